/*
 * One learning-capsule row for the adapter library's multi-type lists, which choose its layout
 * from the view type it reports. Display text fields are set after construction.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class GrowthCapsuleLearn(
        val id: String = "",
        val name: String = "",
        val learnStatus: String = "done",
        val capsuleType: String= "同步学习胶囊",
        val missionCount: Int = 0,
        val missionFinish: Int = 0,
        val correctRate: Float = 0.0f,
        val knowledgeCount: Int = 0,
        val tags: List<String> = emptyList()
) : Serializable, MultiItemEntity {

    /**
     * This is declared outside the constructor, so data-class equals, copy and toString ignore it.
     * The TYPE constants below give its values 0 to 2.
     */
    var type: Int = 0

    override fun getItemType(): Int = type

    /**
     * These formatted texts are also outside the constructor, so copy drops them and equality
     * skips them.
     */
    var missionDec : CharSequence = ""
    var correctRateDec : CharSequence = ""
    var knowledgeDec : CharSequence = ""

    companion object {
        const val  TYPE_01 = 0
        const val  TYPE_02 = 1
        const val  TYPE_03 = 2
    }
}
