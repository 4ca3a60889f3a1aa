/*
 * Declares the room session calls: joining the room and its RTC channel, heartbeats, fetching RTC
 * tokens and user role info, opening and closing a microphone, and leaving. Each method returns a
 * Flowable of the YxHttpResult wrapper, so the request is made only when it is subscribed. Every
 * call attaches an RT-ClientInfo header whose default comes from the shared YxFudao config. That
 * default is evaluated anew on each call, so a change to the config reaches the next request.
 */
package com.allalix.fudao.v3.api

import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.api.entity.JoinRoomReq
import com.allalix.fudao.v3.api.entity.JoinRoomResp
import com.allalix.fudao.v3.api.entity.JoinRtcReq
import com.allalix.fudao.v3.api.entity.LeaveRoomReq
import com.allalix.fudao.v3.api.entity.MicOperateResp
import com.allalix.fudao.v3.api.entity.RoomHeartBeatReq
import com.allalix.fudao.v3.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v3.api.entity.RtcTokenReq
import com.allalix.fudao.v3.api.entity.RtcTokenResp
import com.allalix.fudao.v3.api.entity.UserRoleInfoReq
import com.allalix.fudao.v3.api.entity.UserRoleInfoResp
import com.allalix.network.YxHttpResult
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 *
 * - 进房间/离开房间
 * - 房间内心跳
 * - 获取token
 * - 禁麦/开麦
 * - 获取用户角色信息
 */
interface RoomService {

    /**
     * Returns a typed JoinRoomResp. Among the other calls here, only heartbeat, rtcToken and
     * getUserInfoByRtc also return typed payloads, and the rest return Any.
     */
    @POST("room/join")
    fun joinRoom(@Body req: JoinRoomReq, @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.clientInfo()): Flowable<YxHttpResult<JoinRoomResp>>

    @POST("room/join-rtc")
    fun joinRtcRoom(@Body req: JoinRtcReq, @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.clientInfo()): Flowable<YxHttpResult<Any>>

    @POST("room/leave")
    fun leaveRoom(@Body req: LeaveRoomReq, @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.clientInfo()): Flowable<YxHttpResult<Any>>

    /**
     * Posts a MicOperateResp body; openMic sends the same body type to room/open-mc.
     */
    @POST("room/close-mc")
    fun closeMic(@Body resp: MicOperateResp, @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.clientInfo()): Flowable<YxHttpResult<Any>>

    @POST("room/heartbeat")
    fun roomHeartbeat(@Body req: RoomHeartBeatReq, @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.clientInfo()): Flowable<YxHttpResult<RoomHeartBeatResp>>

    @POST("room/rtc-token")
    fun rtcToken(@Body req: RtcTokenReq, @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.clientInfo()): Flowable<YxHttpResult<RtcTokenResp>>

    @POST("room/user-info")
    fun getUserInfoByRtc(@Body req: UserRoleInfoReq, @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.clientInfo()): Flowable<YxHttpResult<UserRoleInfoResp>>

    @POST("room/open-mc")
    fun openMic(@Body resp: MicOperateResp, @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.clientInfo()): Flowable<YxHttpResult<Any>>

}
