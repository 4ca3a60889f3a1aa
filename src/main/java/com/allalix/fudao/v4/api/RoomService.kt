/*
 * Retrofit endpoints for the classroom: joining and leaving a room, room heartbeats, opening and
 * closing the microphone, looking up a user's role by RTC id, fetching an RTC token and joining
 * the RTC room. Every method posts a request entity and sends RT-ClientInfo. The header's default
 * comes from YxFudao.config on each Kotlin call, so a caller can pass a different value. With
 * Retrofit's RxJava adapter, no request goes out until the returned Flowable is subscribed.
 */
package com.allalix.fudao.v4.api

import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.entity.JoinRoomReq
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudao.v4.api.entity.JoinRtcReq
import com.allalix.fudao.v4.api.entity.LeaveRoomReq
import com.allalix.fudao.v4.api.entity.MicOperateResp
import com.allalix.fudao.v4.api.entity.RoomHeartBeatReq
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v4.api.entity.RtcTokenReq
import com.allalix.fudao.v4.api.entity.RtcTokenResp
import com.allalix.fudao.v4.api.entity.UserRoleInfoReq
import com.allalix.fudao.v4.api.entity.UserRoleInfoResp
import com.allalix.network.YxHttpResult
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * The paths are relative, so they resolve against the base URL the service was created with.
 */
interface RoomService {

    /**
     * Succeeds or fails through the YxHttpResult wrapper, with JoinRoomResp as its payload.
     */
    @POST("room/join")
    fun joinRoom(
            @Body joinRoomReq: JoinRoomReq,
            @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.getClientInfo()
    ): Flowable<YxHttpResult<JoinRoomResp>>

    /**
     * Each heartbeat is a separate request, and each returns its own RoomHeartBeatResp.
     */
    @POST("room/heartbeat")
    fun roomHeartbeat(
            @Body req: RoomHeartBeatReq,
            @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.getClientInfo()
    ): Flowable<YxHttpResult<RoomHeartBeatResp>>

    /**
     * leaveRoom declares Any as its payload, as do the two mic calls and joinRtcRoom, so those
     * callers get no typed fields back.
     */
    @POST("room/leave")
    fun leaveRoom(
            @Body req: LeaveRoomReq,
            @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.getClientInfo()
    ): Flowable<YxHttpResult<Any>>

    /**
     * 使用此接口改变麦克风的状态
     */
    @POST("room/open-mc")
    fun openMic(
            @Body req: MicOperateResp,
            @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.getClientInfo()
    ): Flowable<YxHttpResult<Any>>

    /**
     * 使用此接口改变麦克风的状态
     */
    @POST("room/close-mc")
    fun closeMic(
            @Body req: MicOperateResp,
            @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.getClientInfo()
    ): Flowable<YxHttpResult<Any>>

    /**
     * 通过RTC id获取用户角色信息
     */
    @POST("room/user-info")
    fun getUserInfoByRtc(
            @Body req: UserRoleInfoReq,
            @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.getClientInfo()
    ): Flowable<YxHttpResult<UserRoleInfoResp>>

    /**
     * 获取RTC token
     */
    @POST("room/rtc-token")
    fun rtcToken(
            @Body req: RtcTokenReq,
            @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.getClientInfo()
    ): Flowable<YxHttpResult<RtcTokenResp>>

    /**
     * Takes a JoinRtcReq body. Its result is untyped, like leaveRoom's.
     */
    @POST("room/join-rtc")
    fun joinRtcRoom(
            @Body joinRoomReq: JoinRtcReq,
            @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.getClientInfo()
    ): Flowable<YxHttpResult<Any>>

}
