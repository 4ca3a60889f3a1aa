package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**
 * name	是	真实姓名
 * phone	是	手机号
 * flag	否	默认填 app-one-2-one
 * */
data class Appointment(val name: String, val phone: String, val flag: String = "app-one-2-one") : Serializable
