package com.allalix.hfs

import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.hfs.base.BaseActivity
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.networkmodule.rx.YxSchedulers
import com.allalix.networkmodule.rx.YxSubscriber
import com.allalix.yxdnaui.afdDialog
import com.allalix.yxrequest.ServiceCreator
import com.allalix.yxrequest.lives.LiveService
import com.allalix.yxrequest.lives.entity.LatestRaiseInfo
import com.allalix.yxrequest.lives.entity.OriginOrder
import com.allalix.yxrequest.lives.entity.RecommendGoodsResponse

/**
 * The member popups of the home screen: an unpaid (or subsidised) order, recommended goods and the
 * score-raise offer after an exam release. Order actions get the order id and its aid.
 *
 * @param cancelable whether the popups may be dismissed with back or a touch outside.
 */
class V2WaitPayOrder @JvmOverloads constructor(
    private val activity: BaseActivity,
    private val cancelable: Boolean = false
) {

    /**
     * Fetches the pending order and, if there is one, shows its popup; paying goes to onPay(id, aid).
     */
    fun fetchOrderAndShow(onPay: (String, String) -> Unit) {
        activity.addDisposable(
            ServiceCreator.create(LiveService::class.java).getDegradeTip().compose(YxSchedulers.ioToMain())
                .subscribeWith(object : YxSubscriber<YxHttpResult<OriginOrder>>() {
                    override fun onValue(result: YxHttpResult<OriginOrder>) {
                        val data = result.data
                        if (result.code != 0 || data == null || data.id.isEmpty()) return
                        if (data.isDegrade == false && data.degradeType == 0 || data.isNew) {
                            showPendingPaymentDialog(data, onPay)
                        } else {
                            showSubsidyPaymentDialog(data, onPay)
                        }
                    }
                })
        )
    }

    fun showPendingPaymentDialog(order: OriginOrder, onPay: (String, String) -> Unit) {
        if (activity.isFinishing) return
        activity.afdDialog {
            setDialogTitle("您有一笔待支付订单")
            setContent("${order.name} ￥${order.cost}")
            dialog.setCancelable(cancelable)
            cancelButton("稍后再说")
            okButton("去支付") { onPay(order.id, order.aid) }
        }.display()
    }

    fun showSubsidyPaymentDialog(order: OriginOrder, onPay: (String, String) -> Unit) {
        if (activity.isFinishing) return
        activity.afdDialog {
            setDialogTitle("您有一笔订单可享补贴")
            setContent("${order.name} 立减￥${order.minus}，原价￥${order.original}")
            dialog.setCancelable(cancelable)
            cancelButton("稍后再说")
            okButton("去支付") { onPay(order.id, order.aid) }
        }.display()
    }

    /**
     * Offers the recommended membership; buying opens the recharge page tagged with the offer's aid and cid.
     */
    fun handleRecommendation(data: RecommendGoodsResponse) {
        if (activity.isFinishing) return
        val product = data.recommendation?.recommendProduct ?: data.recommendation?.product ?: ""
        activity.afdDialog {
            setDialogTitle("为您推荐")
            setContent(product)
            dialog.setCancelable(cancelable)
            cancelButton("稍后再说")
            okButton("去看看") {
                ARouter.getInstance().build("/user/activity/RechargeActivity")
                    .withString("extra_action_key_id", "aid=${data.aid ?: ""}&cid=${data.cid ?: ""}").navigation()
            }
        }.display()
    }

    fun showExamReleaseDialog(info: LatestRaiseInfo, onConfirm: () -> Unit, onCancel: () -> Unit) {
        if (activity.isFinishing) return
        activity.afdDialog {
            setDialogTitle("考试成绩已发布")
            setContent("预计可提分${info.baseRaiseScoreS}")
            dialog.setCancelable(cancelable)
            cancelButton("取消") { onCancel() }
            okButton("去查看") { onConfirm() }
        }.display()
    }
}
