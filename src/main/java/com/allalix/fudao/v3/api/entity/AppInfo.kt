package com.allalix.fudao.v3.api.entity

import java.io.Serializable

/**
 * @property appName 应用名称
 */
data class AppInfo(
        val device: Int,
        val appName: Int,
        val appVersion: String,
        val model: String,
        val network: Int,
        val hardwareID: String,
        val systemVersion: String,
        val userId: String,
        val lessonKey: String): Serializable
