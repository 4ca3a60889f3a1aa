/*
 * Holds a downloadable resource record and turns it into a ResourceItem for display.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities.toolentity

import com.allalix.fudaoutil.extensions.domain.formatDate
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceItem

import java.io.Serializable
import java.util.Date

//id	string	资源编号
//title	string	资源名称
//createTime	long	创建时间
//url	string	下载链接

data class Resource4SoftwareCheck(
        val id: String = "",
        val title: String = "",
        val createTime: Long = 0,
        val url: String = ""
) : Serializable {
    /**
     * Passes "pdf" and 1 positionally and names only createTime.
     */
    fun toResourceItem(): ResourceItem = ResourceItem(id, "pdf", 1, url, title,
            createTime = createTime).apply {
        // Date reads createTime as epoch milliseconds, so the default 0 formats as the epoch
        // instant, with 上传 appended.
        createTimeString = Date(createTime).formatDate("yyyy.MM.dd HH.mm.ss") + "上传"
    }
}
