package com.allalix.hfs.room.student.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * 心理测试答题结果
 */
@Entity(tableName = "psychology_test_table")
data class PsychologyTestDb(
    @PrimaryKey(autoGenerate = true)
    var id: Long? = null,
    //心里测试id
    var no: String? = null,
    var title: String? = null,
    var progress: Int? = null, //进度
    var genTime: Long? = null, //更新时间
    var data: String? = null//答题json结果
) : Serializable
