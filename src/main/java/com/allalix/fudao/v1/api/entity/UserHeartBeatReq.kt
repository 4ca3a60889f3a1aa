package com.allalix.fudao.v1.api.entity

import java.io.Serializable

/**
 * 用户心跳上报请求参数
 * @property rtmState Int rtm通信状态，默认是2
 */
data class UserHeartBeatReq(val rtmState: Int = 2) : Serializable
