package com.allalix.fudao.api.entity

import java.io.Serializable

//rtcState :rtc通道 枚举提示 ：DISCONNECTED = 1; CONNECTED = 2;
//rtmState :rtm通道 枚举提示 ：LOGOUT = 1; LOGIN = 2;

data class RoomHeartBeatReq(val rtmState: Int = 2, val rtcState: Int = 2, val sessionId: Int) :
    Serializable
