/*
 * Fetches and updates lottery draw data over the network and binds a WeChat account. Every public
 * method passes its arguments to one call on a shared LotteryDetailsService and returns that
 * call's Flowable result unchanged. The methods do not depend on each other, so they can be called
 * in any order. Subscribing to the returned Flowable is left to the caller.
 */
package com.allalix.lottery

import com.allalix.lottery.activity.DrawCode
import com.allalix.lottery.activity.LotteryDetailsBean
import com.allalix.lottery.activity.LotteryDetailsService
import com.allalix.lottery.activity.VirtualGoodType
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.yxrequest.ServiceCreator
import com.allalix.yxrequest.userRegister.entity.BindWeChatUserInfo
import com.allalix.yxrequest.userRegister.request.BindWeChatReq

import io.reactivex.Flowable

class Lottery1DetailsTask {

    /**
     * ServiceCreator builds this service on first use only, and every method below then reuses
     * that one instance.
     */
    private val lotteryDetailsService: LotteryDetailsService by lazy {
        ServiceCreator.create(LotteryDetailsService::class.java)
    }

    fun getVirtualGoodType(drawId: String): Flowable<YxHttpResult<VirtualGoodType>> {
        return lotteryDetailsService.updateVirtualPrizes(drawId)
    }

    fun getDrawCode(drawId: String): Flowable<YxHttpResult<DrawCode>> {
        return lotteryDetailsService.requestDrawCode(drawId)
    }

    fun getLotteryDetails(drawId: String): Flowable<YxHttpResult<LotteryDetailsBean?>> {
        return lotteryDetailsService.fetchDrawDetails(drawId)
    }

    fun confirmReceipt(drawId: String): Flowable<YxHttpResult<Unit?>> {
        return lotteryDetailsService.joinDraw(drawId)
    }

    fun receivePrize(drawId: String, connect: Int): Flowable<YxHttpResult<Unit?>> {
        return lotteryDetailsService.recordTaskProgress(drawId, connect)
    }

    /**
     * Packs code and authorize into a single BindWeChatReq before sending it.
     */
    fun bindWeChat(code: String, authorize: Boolean): Flowable<YxHttpResult<BindWeChatUserInfo>> {
        return lotteryDetailsService.bindWeChat(BindWeChatReq(code, authorize))
    }
}
