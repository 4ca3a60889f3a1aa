/*
 * Drives the lottery details screen by turning each view request into a network call on
 * Lottery1DetailsTask and sending the reply back to the view. Every method has the same shape:
 * show progress, read inputs from the view and switch schedulers. Progress is hidden when the
 * stream ends, whether it succeeds or fails. On success a view method is called, and on failure
 * the server message is shown as a toast. Each subscription is passed to addDisposable, which the
 * base class ties to the view's rxManager.
 */
package com.allalix.lottery.presenter

import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.base.BasePresenter
import com.allalix.lottery.Lottery1DetailsTask
import com.allalix.lottery.activity.DrawCode
import com.allalix.lottery.activity.LotteryDetailsBean
import com.allalix.lottery.activity.VirtualGoodType
import com.allalix.lottery.contract.LotteryDetailsContract
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.networkmodule.rx.YxSchedulers
import com.allalix.networkmodule.rx.YxSubscriber
import com.allalix.yxrequest.userRegister.entity.BindWeChatUserInfo

class LotteryDetailsPresenter(var view: LotteryDetailsContract.LotteryDetailsView) : BasePresenter(view.rxManager), LotteryDetailsContract.IntelligentFillPresent {

    /**
     * Built on first use and then reused for every later call.
     */
    private val lottery1DetailsTask: Lottery1DetailsTask by lazy { Lottery1DetailsTask() }

    /**
     * 提升中奖概率
     */
    override fun raiseProbability() {
        view.showProgress()
        // Sends the lottery code together with the view's count. A success shows a fixed
        // confirmation text rather than the server message.
        addDisposable(lottery1DetailsTask.receivePrize(view.getLotteryCode(),view.getCount())
                .compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate { view.dismissProgress() }
                .subscribeWith(object : YxSubscriber<YxHttpResult<Unit?>>() {
                    override fun onValue(t: YxHttpResult<Unit?>) {
                        if (t.isSuccess()){
                            view.showSuccess("当前中奖概率已提升")

                        }else{
                            view.showToast(t.msg.orEmpty())
                        }
                    }

                })
        )
    }

    override fun revokeProbability() {
        view.showProgress()
        // Only the lottery code is sent here. On success the server's own message is shown, or an
        // empty string if it is null.
        addDisposable(lottery1DetailsTask.confirmReceipt(view.getLotteryCode())
                .compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate { view.dismissProgress() }
                .subscribeWith(object : YxSubscriber<YxHttpResult<Unit?>>() {
                    override fun onValue(t: YxHttpResult<Unit?>) {
                        if (t.isSuccess()){
                            view.showSuccess(t.msg.orEmpty())
                        }else{
                            view.showToast(t.msg.orEmpty())
                        }

                    }

                })
        )
    }

    /**
     * 加载抽奖详情
     */
    override fun loadDetails() {
        view.showProgress()
        addDisposable(lottery1DetailsTask.getLotteryDetails(view.getLotteryCode())
                .compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate { view.dismissProgress() }
                .subscribeWith(object : YxSubscriber<YxHttpResult<LotteryDetailsBean?>>(){
                    override fun onValue(t: YxHttpResult<LotteryDetailsBean?>) {
                        if (t.isSuccess){
                            // A successful reply is expected to carry data, because the !! throws
                            // if it is null.
                            view.showDetails(t.data!!)
                        }else {
                            view.showToast(t.msg.orEmpty())
                        }
                    }
                }))
    }

    override fun loadDrawCode() {
        view.showProgress()
        addDisposable(lottery1DetailsTask.getDrawCode(view.getLotteryCode())
                .compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate { view.dismissProgress() }
                .subscribeWith(object : YxSubscriber<YxHttpResult<DrawCode>>() {
                    override fun onValue(t: YxHttpResult<DrawCode>) {
                        if (t.isSuccess){
                            // The server message and the returned drawcode are passed together, so
                            // the view gets both the text and the code from one reply.
                            view.showDrawCode(t.msg.orEmpty(), t.data!!.drawcode)
                        }else{
                            view.showToast(t.msg.orEmpty())
                        }
                    }
                })
        )
    }

    override fun loadVirtualGoodType() {
        view.showProgress()
        addDisposable(lottery1DetailsTask.getVirtualGoodType(view.getLotteryCode())
                .compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate { view.dismissProgress() }
                .subscribeWith(object : YxSubscriber<YxHttpResult<VirtualGoodType>>() {
                    override fun onValue(t: YxHttpResult<VirtualGoodType>) {
                        if (t.isSuccess){
                            // The award text shown comes from the view, not the server. Only the
                            // virtualGoodType number is taken from the reply.
                            view.showVirtualGoodType(view.getAward(), t.data!!.virtualGoodType)
                        }else{
                            view.showToast(t.msg.orEmpty())
                        }
                    }
                })
        )
    }
    /**
     * 绑定微信号
     */
    override fun bindWeChat(code: String, isCheckValidity: Boolean) {
        view.showProgress()
        addDisposable(lottery1DetailsTask.bindWeChat(code,isCheckValidity)
                .compose(YxSchedulers.switchSchedulers())
                .doAfterTerminate { view.dismissProgress() }
                .subscribeWith(object : YxSubscriber<YxHttpResult<BindWeChatUserInfo>>() {
                    override fun onValue(t: YxHttpResult<BindWeChatUserInfo>) {
                        if (t.isSuccess) {
                            // The flag is written before onBindResult is called, so any read made
                            // from that callback happens after the write.
                            HfsCommonPref.setUserFlag(true)
                            view.onBindResult(true)
                        } else when (t.code) {
                            4098 -> {
                                view.showToast("您的账号已经绑定微信，不支持重复绑定")
                            }
                            4099 -> {
                                view.showToast("您的微信号已绑定其他帐号，不支持重复绑定")
                            }
                            else -> t.showMessage(view.getContext())
                        }
                    }
                }))
    }
}
