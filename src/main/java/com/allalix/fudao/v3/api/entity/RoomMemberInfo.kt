/*
 * Serializable record of one member's client details, with numeric codes and strings; no field has
 * a default, so every value must be given.
 */
package com.allalix.fudao.v3.api.entity

import java.io.Serializable

data class RoomMemberInfo(
        val role: Int,
        val device: Int,
        val appName: Int,
        val appVersion: String,
        val model: String,
        val network: Int,
        val username: String,
        val hardwareID: String,
        val systemVersion: String) : Serializable
