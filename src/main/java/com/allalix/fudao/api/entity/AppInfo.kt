/*
 * Serializable record of the client's device, app build, network, hardware, system version,
 * logged-in user and lesson key.
 */
package com.allalix.fudao.api.entity

import java.io.Serializable

/**
 * Data class equality and copy cover all nine constructor properties.
 */
data class AppInfo(
        val device: Int,//设备
        val appName: Int,//App名称
        val appVersion: String,//应用版本
        val model: String,
        val network: Int,
        val hardwareID: String,
        val systemVersion: String,
        val userId: String,//当前登录用户
        val lessonKey: String//课程key
) : Serializable
