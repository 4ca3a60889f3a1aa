package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

//课消数，级别，礼品
data class Refund(
    val classCount: Int = 0,
    val level: Int = 1,
    val gift: Int = 0
    ):java.io.Serializable
