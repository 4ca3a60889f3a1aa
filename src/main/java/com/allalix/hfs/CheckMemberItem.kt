/*
 * Decides, through a chain of network requests, whether a member-related dialog should appear
 * before a CheckReply may continue. check first looks for an unpaid order, then for a goods
 * recommendation or a raise notice, and last for a payment popup that opens a renew dialog or a
 * coupon dialog. Each request is registered with the activity's disposables, and each step that
 * gets an error or an empty reply moves on to the next step. The popup step fills the aid and cid
 * fields, which later navigation and action-key reports read. The coupon countdown sends each tick
 * from an Rx interval through a main-thread Handler that runs the pendingAction lambda.
 */
package com.allalix.hfs

import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.check.CheckItem
import com.allalix.hfs.check.CheckReply
import com.allalix.hfs.feed.HomeConfigsTask
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs.membercenter.enums.Good
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.networkmodule.rx.YxSchedulers
import com.allalix.networkmodule.rx.YxSubscriber
import com.allalix.utils.CommonUtils
import com.allalix.utils.extensions.onSingleClick
import com.allalix.yxdnaui.CustomDialogView
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.showCustomDialog
import com.allalix.yxrequest.ServiceCreator
import com.allalix.yxrequest.action.ActionKeyReq
import com.allalix.yxrequest.lives.LiveService
import com.allalix.yxrequest.lives.entity.Coupon
import com.allalix.yxrequest.lives.entity.LatestRaiseInfo
import com.allalix.yxrequest.lives.entity.OriginOrder
import com.allalix.yxrequest.lives.entity.PaymentPopupV2
import com.allalix.yxrequest.lives.entity.RecommendGoodsResponse
import com.allalix.yxrequest.lives.entity.Renew
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

/**
 * The activity is reached only through a WeakReference; each method that needs it does nothing
 * once the reference has been cleared.
 */
class CheckMemberItem(activity: BaseActivity) : CheckItem {

    /**
     * Holds the dialog most recently built by showCouponDialog or showRenewDialog; cancel() calls
     * applyBottom on it, and each show method calls applyTop on it.
     */
    private var dialog: NewDialog? = null
    private var activityRef: WeakReference<BaseActivity> = WeakReference(activity)
    /**
     * Set from the popup response or by an unpaid-order action callback, then appended to
     * member-page URLs and action-key reports.
     */
    private var aid: String = ""
    /**
     * Falls back to "sy_tc", the same key the popup request uses, when the response has no cid.
     */
    private var cid: String = ""
    private var goodType: Int = 0

    /**
     * The coupon countdown's interval subscription; it is disposed when the coupon dialog closes.
     */
    private var countdownDisposable: Disposable? = null

    /**
     * The tick lambda from showCouponDialog. While it is null, tick messages do nothing.
     */
    private var pendingAction: (() -> Unit)? = null
    /**
     * The interval emits on a background scheduler, and posting through this main-looper Handler
     * moves each tick onto the UI thread, where it may change TextViews.
     */
    private var handler: Handler? = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            pendingAction?.invoke()
        }
    }

    private fun hideDialog() {
        dialog?.applyBottom()
    }

    /**
     * Always starts the chain at the unpaid-order lookup; every later step is reached only from
     * its predecessor's callbacks.
     */
    override fun check(reply: CheckReply) {
        checkWaitPayOrder(reply)
    }

    override fun cancel() {
        hideDialog()
    }

    /**
     * Fire-and-forget: runs on the io scheduler, ignores the result and only registers the
     * subscription with the activity.
     */
    private fun reportActionKey(actionKeyReq: ActionKeyReq) {
        activityRef.get()?.apply {
            addDisposable(
                HomeConfigsTask().submitActionKey(actionKeyReq).subscribeOn(Schedulers.io()).subscribe()
            )
        }
    }

    /**
     * Last step of the chain. It asks for the "sy_tc" popup, and type 3 shows the renew dialog,
     * type 2 shows the coupon dialog and any other type proceeds.
     */
    private fun checkPaymentsPopup(reply: CheckReply) {
        val item = this
        activityRef.get()?.apply {
            addDisposable(
                ServiceCreator.create(LiveService::class.java)
                    .getPopupV2("sy_tc")
                    .compose(YxSchedulers.ioToMain()).subscribeWith(object : YxSubscriber<YxHttpResult<PaymentPopupV2>>() {
                        override fun onValue(result: YxHttpResult<PaymentPopupV2>) {

                            val data = result.data
                            // A non-zero code or missing data ends the chain here with proceed().
                            if (result.code != 0 || data == null) {
                                reply.proceed()
                                return
                            }
                            item.aid = data.aid ?: ""
                            item.cid = data.cid ?: "sy_tc"
                            //2：领券，3：复购
                            when (data.type) {
                                3 -> {
                                    val renew = data.renew
                                    item.goodType = Good.MEMBERSHIP.value
                                    item.showRenewDialog(renew, reply)
                                }
                                2 -> {
                                    val coupon = data.coupon
                                    item.goodType = Good.MEMBERSHIP.value
                                    // The third argument picks the title icon: receiveNow 1 gives
                                    // type 1 (the "get" icon), any other value gives type 2.
                                    item.showCouponDialog(
                                        coupon, reply,
                                        if (coupon.receiveNow == 1) 1 else 2
                                    )
                                }
                                else -> reply.proceed()
                            }
                        }

                        // Errors also proceed, so a failed popup request does not hold the reply.
                        override fun onError(error: Throwable) {
                            super.onError(error)
                            reply.proceed()
                        }
                    })
            )
        }
    }

    /**
     * Second step. show is tested before showRaise, so when both are true only the recommendation
     * is handled. In that branch the reply is not called here.
     */
    private fun checkRecommendGoods(reply: CheckReply) {
        val item = this
        activityRef.get()?.apply {
            addDisposable(
                ServiceCreator.create(LiveService::class.java).getRecommendGoods().compose(YxSchedulers.ioToMain())
                    .subscribeWith(object : YxSubscriber<YxHttpResult<RecommendGoodsResponse>>() {
                        override fun onValue(result: YxHttpResult<RecommendGoodsResponse>) {
                            val data = result.data
                            // Failure or empty data skips straight to the payment popup.
                            if (result.code != 0 || data == null) {
                                item.checkPaymentsPopup(reply)
                                return
                            }
                            when {
                                data.show == true -> {
                                    V2WaitPayOrder(this@apply).handleRecommendation(data)
                                }
                                data.showRaise == true -> {
                                    item.getLatestRaiseInfo(reply)
                                }
                                else -> {
                                    item.checkPaymentsPopup(reply)
                                }
                            }
                        }

                        override fun onError(error: Throwable) {
                            super.onError(error)
                            item.checkPaymentsPopup(reply)
                        }
                    })
            )
        }
    }


    /**
     * First step. A non-empty order id shows one of two unpaid-order dialogs and returns without
     * touching the reply; an empty id, an error or empty data moves on to checkRecommendGoods.
     */
    private fun checkWaitPayOrder(reply: CheckReply) {
        val item = this
        activityRef.get()?.apply {
            addDisposable(
                ServiceCreator.create(LiveService::class.java).getDegradeTip().compose(YxSchedulers.ioToMain())
                    .subscribeWith(object : YxSubscriber<YxHttpResult<OriginOrder>>() {
                        override fun onValue(result: YxHttpResult<OriginOrder>) {

                            val data = result.data
                            if (result.code != 0 || data == null) {
                                item.checkRecommendGoods(reply)
                                return
                            }

                            if (data.id.isNotEmpty()) {
                                val v2WaitPayOrder = V2WaitPayOrder(this@apply)

                                // Parsed as (isDegrade == false && degradeType == 0) || isNew. For
                                // example, isDegrade false with degradeType 1 and isNew true still
                                // gives the pending dialog, while isDegrade true with isNew false
                                // gives the subsidy dialog.
                                if (data.isDegrade == false && data.degradeType == 0 || data.isNew) {
                                    v2WaitPayOrder.showPendingPaymentDialog(data, ::onDegradeOrderAction)
                                } else {
                                    v2WaitPayOrder.showSubsidyPaymentDialog(data, ::onNormalOrderAction)
                                }
                                return
                            }
                            item.checkRecommendGoods(reply)
                        }

                        override fun onError(error: Throwable) {
                            super.onError(error)
                            item.checkRecommendGoods(reply)
                        }

                        // Both callbacks do the same thing, so swapping which one a dialog
                        // receives does not change the effect. Inside item.apply, this is item, so
                        // aid is written to the field before openMemberPage reads it.
                        private fun onNormalOrderAction(id: String, aid: String) {
                            item.apply {
                                this.aid = aid
                                openMemberPage(id)
                            }
                        }

                        private fun onDegradeOrderAction(id: String, aid: String) {
                            item.apply {
                                this.aid = aid
                                openMemberPage(id)
                            }
                        }
                    })
            )
        }
    }

    /**
     * Left-pads to two digits: 5 becomes "05", 12 stays "12" and 123 stays "123".
     */
    private fun Long.formatTimeUnit(): String {
        return this.toString().run {
            if (length < 2) {
                "0$this"
            } else {
                this
            }
        }
    }


    /**
     * Drops tick messages already queued, so no queued tick runs pendingAction after the coupon
     * dialog is dismissed.
     */
    private fun clearHandlerCallbacks() {
        handler?.removeCallbacksAndMessages(null)
    }

    /**
     * Reached when the recommendation response has showRaise set. Confirming interrupts the reply
     * and opens the exam page; cancelling proceeds.
     */
    private fun getLatestRaiseInfo(reply: CheckReply) {
        val item = this
        activityRef.get()?.apply {
            addDisposable(
                ServiceCreator.create(LiveService::class.java).getLatestRaiseInfo()
                    .compose(YxSchedulers.ioToMain()).subscribeWith(object : YxSubscriber<YxHttpResult<LatestRaiseInfo>>() {
                        override fun onValue(result: YxHttpResult<LatestRaiseInfo>) {
                            val data = result.data
                            // A failed or empty response falls through to the payment popup.
                            if (result.code != 0 || data == null) {
                                item.checkPaymentsPopup(reply)
                                return
                            }
                            V2WaitPayOrder(this@apply).showExamReleaseDialog(data, ::onRaiseConfirm, ::onRaiseCancel)
                        }

                        override fun onError(error: Throwable) {
                            super.onError(error)
                            item.checkPaymentsPopup(reply)
                        }

                        private fun onRaiseConfirm() {
                            // interrupt(true) is called before the page opens, so the chain stops
                            // at this dialog.
                            reply.interrupt(true)
                            item.openExamPage()
                        }

                        private fun onRaiseCancel() {
                            reply.proceed()
                        }
                    })
            )
        }
    }

    /**
     * The route is completed through LogisticsCenter to get its destination class, so an explicit
     * Intent can carry the "url" extra. With order id 42, the URL ends in
     * unpayId=42&aid=<aid>&cid=<cid>, using whatever cid the field holds at that moment, initially
     * empty.
     */
    private fun openMemberPage(orderId: String) {
        activityRef.get()?.apply {
            val postcard = ARouter.getInstance().build("/user/activity/RechargeActivity")
            LogisticsCenter.completion(postcard)
            val intent = Intent(this, postcard.destination)
            intent.putExtra("url", "${Constants.mobileWebUrl("uni_modules/hfs-fe-uni-module/memberPages/member/member?unpayId=")}$orderId&aid=$aid&cid=$cid")
            startActivity(intent)
        }
    }


    /**
     * remainSec goes into a LongRef so the tick lambda can decrement it; the divisions by 86400,
     * 3600 and 60 treat it as seconds. A value of zero or less proceeds at once without a dialog.
     */
    fun showCouponDialog(coupon: Coupon, reply: CheckReply?, type: Int) {
        val item = this
        val milliTime = Ref.LongRef()
        milliTime.element = coupon.remainSec
        if (milliTime.element <= 0L) {
            reply?.proceed()
            return
        }
        val isGetCoupon = coupon.type
        // intervalRange emits this many values, starting at once. With remainSec N, N+1 ticks
        // bring the counter from N-1 down to -1, and the last tick dismisses the dialog about N
        // seconds after it was shown.
        val countDown = (milliTime.element + 1)

        activityRef.get()?.apply {
            dialog = showCustomDialog {
                // Tapping outside does not close it, so the dialog ends only through the close
                // button, the use button or the end of the countdown.
                dialog.setCanceledOnTouchOutside(false)
                val view = LayoutInflater.from(this@apply).inflate(R.layout.dialog_get_coupon, null, false)
                with(view) {
                    val dayTv: TextView = findViewById(R.id.tvDay)
                    val daySuffix: TextView = findViewById(R.id.tvDayUnit)
                    val hourTv: TextView = findViewById(R.id.tvHour)
                    val minTv: TextView = findViewById(R.id.tvMin)
                    val secondTv: TextView = findViewById(R.id.tvSecond)
                    val titleIcon: ImageView = findViewById(R.id.descIconIv)
                    titleIcon.setImageResource(
                        if (type == 1) R.drawable.icon_dialog_title_coupon_get else R.drawable.icon_dialog_title_coupon_overdue
                    )
                    val couponValue: TextView = findViewById(R.id.discountNumTv)
                    couponValue.text = CommonUtils.formatNumber(coupon.discountValue)
                    val couponTitle: TextView = findViewById(R.id.couponNameTv)
                    couponTitle.text = coupon.name
                    val couponRange: TextView = findViewById(R.id.discountDailyTv)
                    couponRange.text = coupon.promotionText
                    val close: View = findViewById(R.id.ivClose)
                    close.onSingleClick {
                        closeOnClick(this@showCustomDialog, it)
                    }
                    // Sets only the first day visibility; the digits are filled by the first tick,
                    // which the zero initial delay fires almost at once.
                    val remainDay = milliTime.element / 86400L
                    if (remainDay > 0) {
                        dayTv.visibility = View.VISIBLE
                        daySuffix.visibility = View.VISIBLE
                    } else {
                        dayTv.visibility = View.GONE
                        daySuffix.visibility = View.GONE
                    }
                    // Ticks once per second via the handler until the countdown runs out
                    val pendingAction = {
                        milliTime.element -= 1
                        if (milliTime.element >= 0) {
                            val remainDay = milliTime.element / 86400L
                            if (remainDay > 0) {
                                dayTv.text = remainDay.formatTimeUnit()
                            } else {
                                dayTv.visibility = View.GONE
                                daySuffix.visibility = View.GONE
                            }
                            hourTv.text = (milliTime.element % 86400L / 3600).formatTimeUnit()
                            minTv.text = (milliTime.element % 86400L % 3600L / 60).formatTimeUnit()
                            secondTv.text = (milliTime.element % 86400L % 3600L % 60).formatTimeUnit()
                        } else {
                            // Ending the countdown dismisses the dialog, which runs the dismiss
                            // listener below and so proceeds the reply.
                            dialog.dismiss()
                        }
                    }
                    item.pendingAction = pendingAction
                    val useCoupon: (View) -> Unit = {
                        onCouponUseClick(item, reply, this@showCustomDialog, it)
                    }
                    val useCouponBtn: View = findViewById(R.id.useCouponBtn)
                    useCouponBtn.onSingleClick {
                        useCoupon(view)
                    }

                    // Runs on every way this dialog closes, after the use button's interrupt as
                    // well as after the close button or the countdown.
                    setOnDismissListener {
                        onCouponDialogDismissed(item, reply, it)
                    }


                    item.countdownDisposable =
                        Flowable.intervalRange(0, countDown, 0, 1, TimeUnit.SECONDS)
                            .subscribeOn(Schedulers.io())
                            .subscribeWith(object : YxSubscriber<Long>() {
                                override fun onValue(value: Long) {
                                    item.handler?.sendEmptyMessage(0)
                                }
                            })
                    // Also given to the activity, so the interval is disposed with it if the
                    // dialog is still open.
                    item.countdownDisposable?.apply {
                        activityRef.get()?.addDisposable(this)
                    }
                    setContentView(view)
                    // The parent of the dialog's container gets a transparent background, so only
                    // the inflated layout is drawn.
                    val parent = this@showCustomDialog.findViewById<FrameLayout>(R.id.container).parent
                    (if (parent is ViewGroup) parent else null)?.background =
                        ColorDrawable(ContextCompat.getColor(this@apply, R.color.transparent))
                }

                dialog.setOnShowListener {
                    onCouponDialogShown(it)

                }
            }
            // Applied after showCustomDialog returns and dialog has been assigned.
            dialog?.applyTop()
        }
    }

    /**
     * remainDay 0 selects the buy-membership images and event id; any other value selects the
     * renew images and event id.
     */
    fun showRenewDialog(renew: Renew, reply: CheckReply) {
        val item = this
        activityRef.get()?.apply {

            dialog = showCustomDialog {
                dialog.setCanceledOnTouchOutside(false)
                val view = LayoutInflater.from(this@apply).inflate(R.layout.dialog_custom_member_remain, null, false)
                with(view) {
                    val title = findViewById<TextView>(R.id.tvRemainTitle)
                    val introduce = findViewById<ImageView>(R.id.ivEquityIntroduce)
                    val equity = findViewById<TextView>(R.id.tvEquity)
                    val memberName = findViewById<TextView>(R.id.tvMemberName)
                    val renewImage = findViewById<ImageView>(R.id.ivBtnRenew)
                    val btnRenew = findViewById<View>(R.id.ivBtnRenew)
                    btnRenew.onSingleClick {
                        closeDialogOnClick(this@showCustomDialog, it)
                    }
                    title.setText(renew.title)
                    equity.text = renew.subTitle
                    memberName.text = renew.good
                    introduce.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@apply,
                            if (renew.remainDay == 0f) R.drawable.icon_equity_introduce else R.drawable.icon_equity_introduce_1
                        )
                    )
                    renewImage.setImageDrawable(
                        ContextCompat.getDrawable(
                            this@apply,
                            if (renew.remainDay == 0f) R.drawable.icon_bug_member_btn else R.drawable.icon_renew_btn
                        )
                    )
                    renewImage.onSingleClick {
                        onRechargeClick(item, reply, renew, this@showCustomDialog, it)
                    }
                    val close: View = findViewById(R.id.ivClose)
                    close.onSingleClick {
                        dismissDialogOnClick(this@showCustomDialog, it)
                    }

                    setContentView(view)
                    // Each close of this dialog proceeds the reply, including after
                    // onRechargeClick has interrupted it.
                    setOnDismissListener {
                        onDialogDismissed(reply, it)
                    }
                    dialog.setOnShowListener {
                        onMemberDialogShown(it)

                    }
                    val parent = this@showCustomDialog.findViewById<FrameLayout>(R.id.container).parent
                    (if (parent is ViewGroup) parent else null)?.background =
                        ColorDrawable(ContextCompat.getColor(this@apply, R.color.transparent))
                }
            }
            dialog?.applyTop()
        }
    }

    private fun openExamPage() {
        activityRef.get()?.apply {
            val intent = Intent(this, WebViewActivity::class.java)
            // cid here is the fixed value "sytc", not the cid field.
            intent.putExtra("url", "${Constants.mobileWebUrl("uni_modules/hfs-fe-uni-module/examPages/index/index")}?cid=sytc")
            startActivity(intent)
        }
    }

    companion object {
        @JvmStatic
        private fun onCouponDialogShown(it: DialogInterface) {
        }

        @JvmStatic
        private fun onMemberDialogShown(it: DialogInterface?) {
        }

        /**
         * Disposes the countdown first, then proceeds the reply, then clears queued ticks so no
         * late tick touches the dismissed views.
         */
        @JvmStatic
        private fun onCouponDialogDismissed(item: CheckMemberItem, reply: CheckReply?, it: DialogInterface) {
            item.countdownDisposable?.apply {
                if (!isDisposed) {
                    dispose()
                }
            }
            reply?.proceed()
            item.clearHandlerCallbacks()
        }

        @JvmStatic
        private fun onDialogDismissed(reply: CheckReply, it: DialogInterface?) {
            reply.proceed()
        }

        /**
         * Reports the click, interrupts the chain, opens the recharge route with the aid and cid
         * pair, and only then dismisses. Dismissing fires onCouponDialogDismissed.
         */
        @JvmStatic
        private fun onCouponUseClick(item: CheckMemberItem, reply: CheckReply?, dialogView: CustomDialogView, it: View) {
            item.reportActionKey(ActionKeyReq("click", item.aid, "", item.cid))
            reply?.interrupt(true)
            ARouter.getInstance().build("/user/activity/RechargeActivity")
                .withString("extra_action_key_id", "aid=${item.aid}&cid=${item.cid}").navigation()
            dialogView.dialog.dismiss()
        }

        /**
         * Like onCouponUseClick, but it also passes an event id: "sy_viptc_ljkt_pay" when
         * remainDay is 0, otherwise "sy_viptc_qxf_pay".
         */
        @JvmStatic
        private fun onRechargeClick(item: CheckMemberItem, reply: CheckReply, renew: Renew, dialogView: CustomDialogView, it: View?) {
            item.reportActionKey(ActionKeyReq("click", item.aid, "", item.cid))
            reply.interrupt(true)
            ARouter.getInstance().build("/user/activity/RechargeActivity")
                .withString(
                    "extra_event_id",
                    if (renew.remainDay == 0f) "sy_viptc_ljkt_pay" else "sy_viptc_qxf_pay"
                )
                .withString("extra_action_key_id", "aid=${item.aid}&cid=${item.cid}").navigation()
            dialogView.dialog.dismiss()
        }

        /**
         * Each of these three handlers only dismisses the dialog; the dismiss listener set by the
         * show method then decides what happens to the reply.
         */
        @JvmStatic
        private fun dismissDialogOnClick(dialogView: CustomDialogView, it: View) {
            dialogView.dialog.dismiss()
        }

        @JvmStatic
        private fun closeDialogOnClick(dialogView: CustomDialogView, it: View?) {
            dialogView.dialog.dismiss()
        }

        @JvmStatic
        private fun closeOnClick(dialogView: CustomDialogView, it: View) {
            dialogView.dialog.dismiss()
        }
    }
}
