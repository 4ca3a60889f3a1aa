package com.allalix.fudao.v4.api.entity

import java.io.Serializable

/**
 * rtc token 获取  出参
 */
data class RtcTokenResp(val rtcToken:String):Serializable
