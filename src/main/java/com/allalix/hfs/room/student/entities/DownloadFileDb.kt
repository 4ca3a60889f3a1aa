/*
 * Defines the Room row kept in download_file_table, holding a download's url, status, byte
 * progress and local path.
 */
package com.allalix.hfs.room.student.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * The id string is the primary key, so each row needs a distinct id; every other column is
 * nullable and starts as null.
 */
@Entity(tableName = "download_file_table", indices = [])
data class DownloadFileDb(
        @PrimaryKey
        var id: String,             // 键值
        var name: String? = null,
        var size: Long? = null,
        var attribute: Int? = null,
        var url: String? = null,
        var status: Int? = null,
        var currentSize: Long? = null,
        var totalSize: Long? = null,
        var localPath: String? = null, // 本地路径
        var lastModifyTime: Long? = null

) : Serializable {

}
