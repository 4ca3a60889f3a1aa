package com.allalix.yxrequest.career.school.entity

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * 工具实体
 */
data class Tool(
    //生涯产品交付物说明
    var caption: String?,
    //生涯产品交付物的图标
    var icon: String?,
    // 产品id
    @SerializedName("_id")
    var id: String = "",
    //生涯产品交付物的名称
    var name: String?,
    @SerializedName("power_id")
    var powerId: Int?,
    //生涯产品交付物的标识（小程序路径）
    @SerializedName("xcx_path")
    var xcxPath: String?,
    //交付物的跳转结果
    var result: List<Result> = emptyList(),
    //交付物拓展属性
    var data: Data?
):Serializable
