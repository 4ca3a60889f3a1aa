package com.allalix.yxrequest.career.school.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/*
*
    "browse_count": 1,
    "title": "标题1",
    "_id": "5c8bd2539cf194d868b7b820",
    "create_time": "2019-03-14 10:59:12",
                "virtual_browse_count": 0,
    "section_id": "5c8bd2439cf194d868b7b81d",
    "source": "来源",
    "update_time": "2019-03-14 13:59:12",
    "author": "作者1",
    "cover_img": "封面图片"
 */
data class Article(
        var author: String?,
        @SerializedName("browse_count")
        var browseCount: Long = 0,
        @SerializedName("cover_img")
        var coverImg: String?,
        @SerializedName("create_time")
        var createTime: String?,
        @SerializedName("_id")
        var id: String?,
        @SerializedName("section_id")
        var sectionId: String?,
        var source: String?,
        var title: String?,
        @SerializedName("update_time")
        var updateTime: String?,
        @SerializedName("virtual_browse_count")
        var virtualBrowseCount: Long = 0
) : Serializable
