package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * Every count defaults to zero, so an absent field reads as zero classes.
 */
data class Classes(
        val monthlyClassCount: Int = 0,
        val keepCount: Int = 0,//本月赠送
        val consumeClassCount: Int = 0,//本月消耗数
        val totalCount: Int = 0,//当前可用课时
        val classLength: Int = 0, // 一节课的长度
        val level: Int = 0//账号状态 1：金牌续报VIP服务  2：服务结束 现存课时 1: 普通服务
) : Serializable
