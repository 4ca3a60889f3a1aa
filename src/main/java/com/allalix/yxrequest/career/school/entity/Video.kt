package com.allalix.yxrequest.career.school.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 视频
 */
data class Video (
    //视频作者
    var author: String?,
    //浏览数
    @SerializedName("browse_count")
    var browseCount: Int?,
    //视频标题
    var caption: String?,
    //创建时间
    @SerializedName("create_time")
    var createTime: String?,
    @SerializedName("_id")
    var id: String?,
    //视频综合分数
    var rate: Float = 0f,
    //视频访问url
    var src: String = "",
    //更新时间
    @SerializedName("update_time")
    var updateTime: String?,
    //用户已观看视频的分数
    @SerializedName("user_rate")
    var userRate: Float?,
    //虚拟浏览数
    @SerializedName("virtual_browse_count")
    var virtualBrowseCount: Int?
):Serializable
