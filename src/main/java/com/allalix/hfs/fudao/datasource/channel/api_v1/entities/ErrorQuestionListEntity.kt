/*
 * Describes one error question list row for a multi-type adapter; the view type comes from
 * questionSource, and createTime is formatted as a date.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.allalix.fudaoutil.extensions.domain.formatDate
import java.io.Serializable
import java.util.Date

data class ErrorQuestionListEntity(
        val id: String,
        val type: String,
        val createTime: Long,
        val questionStyle: Int,
        val questionSource: Int,
        val question: KbQuestion,
        val customQuestion: CustomQuestion,
        val hfsQuestion: HFSQuestion

) : Serializable,MultiItemEntity{
    /**
     * Items with the same questionSource share one view type.
     */
    override fun getItemType(): Int = questionSource

    /**
     * Declared outside the constructor, so equals, hashCode, copy and toString ignore it.
     */
    var isShowTime:Boolean=false/*是否展示时间*/
    var titlePos:Int=1/*所在标题的位置*/
    /**
     * Date reads createTime as milliseconds since the epoch.
     */
    fun getDate():String= Date(createTime).formatDate("yyyy-MM-dd")
}
