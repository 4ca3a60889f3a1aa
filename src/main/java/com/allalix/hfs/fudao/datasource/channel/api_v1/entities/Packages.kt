package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * # 组合课程包
 */
data class Packages(
    val id:String = "",
    val studentPackagePlan:String = ""
) : Serializable{

}
