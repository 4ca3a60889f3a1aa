/*
 * Serializable member record with no defaults, so every field must be given; role, device, appName
 * and network are integer codes.
 */
package com.allalix.fudao.api.entity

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
    val systemVersion: String,
) : Serializable
