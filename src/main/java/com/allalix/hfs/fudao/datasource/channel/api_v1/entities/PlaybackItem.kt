/*
 * Holds one playback record: session, student and teacher, start and end times, media URLs,
 * ratings and lesson details, with status defaulting to "lessonNotExist". It implements
 * MultiItemEntity so a multi-type list adapter reads the row type from listItemType, and
 * Serializable so it can be serialized as a whole.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class PlaybackItem(
    val sessionId: String = "",
    var type: Int = 1,
    val studentId: String = "",
    val studentName: String = "",
    val teacherId: String = "",
    val teacherFamilyName: String = "",
    val startTime: Long = 0L,
    val endTime: Long = 0L,
    var url: String = "",
    val imageUrl: String = "",
    var status: String = "lessonNotExist",
    var playbackUrl: String = "",
    var studentJudgementScore: Float = 0f,
    var studentJudgementComment: String = "",
    var teacherJudgementScore: Float = 0f,
    var teacherJudgementComment: String = "",
    val lessonId: String = "",
    val lessonName: String = "",
    val teacherAvatar: String = "",
    val subject: Int = 1,
    val subjectText: String = "",
    val courceClassfiy: String = "精准同步课"
) : MultiItemEntity, Serializable {
    /**
     * Body properties like this one are left out of the data class equals, hashCode, copy and
     * toString. getItemType returns this value, 0 unless set.
     */
    var listItemType = 0
    override fun getItemType(): Int {
        return listItemType
    }

    @Volatile
    var name: String = ""

    var itemDateType: String = ""

    //是否是此中标记的第一个
    var isFirstShowDate = true
}
