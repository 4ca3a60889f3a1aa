/*
 * Pairs the lottery details screen with its presenter. The presenter side starts loads and
 * actions, and the view renders the results. The view also supplies inputs the presenter reads
 * back, such as the lottery code, award text and count.
 */
package com.allalix.lottery.contract

import com.allalix.hfs.base.BaseView
import com.allalix.lottery.activity.LotteryDetailsBean

interface LotteryDetailsContract {

    interface LotteryDetailsView : BaseView {
        fun showDetails(lotteryDetailsBean: LotteryDetailsBean)
        fun showDrawCode(msg: String, drawCode: String)
        fun showVirtualGoodType(awardDesc: String,virtualGoodType:Int)
        fun onBindResult(success: Boolean)
        fun showSuccess(msg: String)
        fun getLotteryCode(): String
        fun getAward():String
        fun getCount():Int
    }

    interface IntelligentFillPresent{
        fun loadDetails()
        fun loadDrawCode()
        fun loadVirtualGoodType()
        fun bindWeChat(code: String, isCheckValidity: Boolean)
        fun raiseProbability()
        fun revokeProbability()
    }
}
