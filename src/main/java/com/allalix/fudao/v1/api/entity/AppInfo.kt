/*
 * Immutable Serializable value that bundles device, app, network, system, user and lesson fields,
 * with value equality and copy from the data class.
 */
package com.allalix.fudao.v1.api.entity

import java.io.Serializable

data class AppInfo(
        val device: Int,
        val appName: Int,
        val appVersion: String,
        val model: String,
        val network: Int,
        val hardwareID: String,
        val systemVersion: String,
        val userId: String,
        val lessonKey: String
) : Serializable
