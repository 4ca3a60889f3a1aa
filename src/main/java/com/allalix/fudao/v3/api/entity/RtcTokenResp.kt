/*
 * Serializable response carrying one RTC token string, with no default value.
 */
package com.allalix.fudao.v3.api.entity

import java.io.Serializable

data class RtcTokenResp(val rtcToken: String) : Serializable
