/*
 * Describes one room member's client; none of its nine fields has a default, so each must be
 * supplied when constructing.
 */
package com.allalix.fudao.v1.api.entity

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
        val systemVersion: String
) : Serializable
