package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 类描述：Api V1 预约配置信息
 */
data class AppointmentConfig(
        val isShow: Boolean = false
):Serializable
