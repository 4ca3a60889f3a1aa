/*
 * Room entity for one history lesson, stored in table historylessoninfo with lessonId as its
 * primary key. It carries the lesson's name, type, subject, start time, teacher, sort order,
 * playback status, total duration, current progress and session ids. Two fields declared in the
 * class body are marked @Ignore and are not stored in the table.
 */
package com.allalix.hfs.fudao.datasource.channel.db.entities

import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import java.io.Serializable

/**
 * 历史课程的列表
 */

@Entity(primaryKeys = ["lessonId"], tableName = "historylessoninfo")
data class HistoryLessonInfo(
        /* 课程名称 */
        var name: String = "",
        /* 课程类型 */
        var lessonType: Int = 2,
        /* 课程科目 */
        var subject: String = "语文",
        /* 课程id */
        var lessonId: String = "",
        /** 开始时间 */
        var startTime: Long = 0L,
        /** 老师姓名 */
        var teacherFamilyName: String = "",
        /** 排序 */
        var order: Int = 0,
        /** 播放状态 */
        var status: Int = 1,
        /** 总播放时长 */
        var total: Long = 0,
        /** 当前播放进度 */
        var currentProgress: Int = 0,
        /** 回放动作的sessionId */
        var sessionIds: String = ""
): Serializable {
    /**
     * Room does not store isChecked, so a row read from the table starts with it set to false.
     */
    @Ignore
    /** 是否选中 */
    var isChecked: Boolean = false
    /**
     * Room does not store playbackInfos, so it stays null after loading until it is assigned.
     */
    @Ignore
    /** 该课的所有课节信息 */
    var playbackInfos: List<PlaybackRecord>? = null
}
