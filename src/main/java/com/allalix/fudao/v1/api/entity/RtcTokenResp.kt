/*
 * Single-field response carrying an rtcToken string; Serializable like the other entities here.
 */
package com.allalix.fudao.v1.api.entity

import java.io.Serializable

data class RtcTokenResp(val rtcToken: String) : Serializable
