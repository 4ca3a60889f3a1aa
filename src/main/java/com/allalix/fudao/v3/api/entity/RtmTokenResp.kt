/*
 * Serializable response wrapping a single required RTM token string.
 */
package com.allalix.fudao.v3.api.entity

import java.io.Serializable

data class RtmTokenResp(val rtmToken: String) : Serializable
