/*
 * Serializable model of one capsule evaluation that Gson reads from JSON. Its "report" key fills a
 * nullable field, which a computed property exposes as non-null. Every constructor parameter has a
 * default, so Kotlin emits a no-argument constructor, and Gson keeps these defaults for keys
 * missing from the JSON.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CapsuleEvaluationDetail(
    val capsuleId: Long = 0,
    val completeNum: Int = 0,
    val createTime: Long = 0,
    val grade: Int = 21,
    val id: String = "",
    val local: String = "",
    val localText: String = "",
    val name: String = "",
    val period: String = "",
    val questionDuration: Int = 0,
    val questions: List<QuestionBp> = emptyList(),
    val refId: String = "",
    @SerializedName("report")
    val originReport: Report? = null,
    val reportRedDot: Boolean = false,
    val reportTime: Long = 0,
    val score: Float = 0f,
    val smartPlanId: String = "",
    val status: Int = 0,
    val studentId: String = "",
    val subject: String = "",
    val teacherId: String = "",
    val totalScore: Float = 0f,
    val type: Int = 1,
    val updateTime: Long = 0
) : Serializable {
    // Falls back to an empty report when none was delivered
    val report: Report
        get() {
            // When no report is stored, each read builds a new Report, so changes made to the
            // returned object are not kept between reads.
            return originReport ?: Report()
        }
}
