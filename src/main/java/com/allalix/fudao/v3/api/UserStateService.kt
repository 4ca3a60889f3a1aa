/*
 * Declares the user presence calls: going online, sending heartbeats, fetching an RTM token and
 * going offline. Each call is tagged with the RT-ClientInfo header from config.
 */
package com.allalix.fudao.v3.api

import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.api.entity.OnlineReq
import com.allalix.fudao.v3.api.entity.OnlineResp
import com.allalix.fudao.v3.api.entity.RtmTokenResp
import com.allalix.fudao.v3.api.entity.UserHeartBeatReq
import com.allalix.network.YxHttpResult
import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * 用户状态相关
 * - 登录
 * - 登出
 * - 心跳
 * - RTM token
 */
interface UserStateService {

    @POST("user/online")
    fun online(@Body req: OnlineReq, @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.clientInfo()): Flowable<YxHttpResult<OnlineResp>>

    @POST("user/heartbeat")
    fun userHeartbeat(@Body req: UserHeartBeatReq, @Header("RT-ClientInfo") clientInfo: String = YxFudao.config.clientInfo()): Flowable<YxHttpResult<Any>>

    /**
     * Takes no request body and declares only the RT-ClientInfo header; it is the one GET in this
     * interface.
     */
    @GET("user/rtm-token")
    fun getRtmToken(@Header("RT-ClientInfo") clientInfo: String = YxFudao.config.clientInfo()): Flowable<YxHttpResult<RtmTokenResp>>

    /**
     * Also has no body, only the header, and its result payload is untyped.
     */
    @POST("user/offline")
    fun offline(@Header("RT-ClientInfo") clientInfo: String = YxFudao.config.clientInfo()): Flowable<YxHttpResult<Any>>
}
