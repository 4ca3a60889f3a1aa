/*
 * Retrofit interface for draw endpoints; each returns a cold Flowable of YxHttpResult, so a
 * request is sent only when subscribed, and most take drawId as a path segment.
 */
package com.allalix.lottery.activity

import com.allalix.network.BaseUrl
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.yxrequest.userRegister.entity.BindWeChatUserInfo
import com.allalix.yxrequest.userRegister.request.BindWeChatReq

import io.reactivex.Flowable

import kotlin.Unit

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

@BaseUrl(baseUrl= "https://api.lottery.example")
interface LotteryDetailsService {
    /**
     * Nullable body type: a successful result may still carry no details.
     */
    @GET("v2/mapi/draws/{drawId}")
    fun fetchDrawDetails(@Path("drawId") drawId: String): Flowable<YxHttpResult<LotteryDetailsBean?>>

    @POST("v2/mapi/draws/{drawId}/drawcode")
    fun requestDrawCode(@Path("drawId") drawId: String): Flowable<YxHttpResult<DrawCode>>

    /**
     * PATCH without a body; the reply reports a virtual good type.
     */
    @PATCH("v2/mapi/draws/{drawId}/virtualPrizes")
    fun updateVirtualPrizes(@Path("drawId") drawId: String): Flowable<YxHttpResult<VirtualGoodType>>

    /**
     * taskType goes into the path as decimal text; the reply carries no payload.
     */
    @POST("v2/mapi/draws/{drawId}/task/{taskType}/record")
    fun recordTaskProgress(@Path("drawId") drawId: String,@Path("taskType") taskType:Int): Flowable<YxHttpResult<Unit?>>

    /**
     * 绑定微信接口
     */
    @POST("/v2/native-users/bind-wechat")
    fun bindWeChat(@Body req : BindWeChatReq) :Flowable<YxHttpResult<BindWeChatUserInfo>>


    /**
     * 参加活动接口
     */
    @POST("v2/mapi/draws/{drawId}/joinrecord")
    fun joinDraw(@Path("drawId") drawId: String): Flowable<YxHttpResult<Unit?>>
}
