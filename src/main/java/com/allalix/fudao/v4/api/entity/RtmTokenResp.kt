package com.allalix.fudao.v4.api.entity

import java.io.Serializable

/**
 * rtm token 获取  出参
 */
data class RtmTokenResp(val rtmToken:String):Serializable
