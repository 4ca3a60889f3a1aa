/*
 * Defines what every courseware exposes: identity, order, page count, current page, source type,
 * and the preview and step actions.
 */
package com.allalix.fudaoagora.core.fudao.courseware.data

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceFromType

/**
 *  课件数据实体
 */
interface BaseCourseware {
    val id: String

    val order: Int //课件顺序

    val name: String

    val total: Int

    var currIndex: Int //当前页码下标

    val fromType: ResourceFromType //资源

    // 预览
    fun preview()

    //切换下一步
    fun playNext()

    /**
     * Defaults to an empty string unless an implementation overrides it.
     */
    val url: String
        get() = ""
}
