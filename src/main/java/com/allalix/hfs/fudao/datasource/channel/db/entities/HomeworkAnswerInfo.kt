package com.allalix.hfs.fudao.datasource.channel.db.entities

import android.arch.persistence.room.Entity
import java.io.Serializable

/**
 * 作业答案保存实体类
 */

@Entity(primaryKeys = ["homeworkId", "position", "homeworkQuestionId", "homeworkType"], tableName = "homeworkinfo")
data class HomeworkAnswerInfo(
        var homeworkId: String = "",//作业id
        var homeworkType: Int = 2,//作业类型
        var position: Int = 0,//作业块位置
        var homeworkQuestionId: String = "",//作业题目id
        var homeworkDetail: String = "",//作业内容
        var tempAnswer: String = ""//临时答案
) : Serializable
