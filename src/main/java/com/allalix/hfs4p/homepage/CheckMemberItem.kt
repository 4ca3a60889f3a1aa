/*
 * Decides, as one step of a CheckReply chain, whether to show a member-payment popup and which
 * one. check requests the "sy_tc" popup, stores its aid and cid for click reports and links, then
 * shows a pending-order, coupon or renewal dialog, or calls reply.next() at once. The two
 * countdown dialogs share one mechanism: an interval Flowable posts message 0 each second to a
 * main-looper Handler, which runs the stored callback to decrement the seconds and redraw the
 * clock. The dialog, callback and subscription each live in a single field, so each new dialog
 * replaces the references to the previous one.
 */
package com.allalix.hfs4p.homepage

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.hfs.Constants
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.check.CheckItem
import com.allalix.hfs.check.CheckReply
import com.allalix.hfs.feed.HomeConfigsTask
import com.allalix.hfs.membercenter.enums.Good
import com.allalix.hfs4p.R
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.networkmodule.rx.YxSchedulers
import com.allalix.networkmodule.rx.YxSubscriber
import com.allalix.user.recharge.activity.RechargeActivity
import com.allalix.utils.CommonUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.customDialog
import com.allalix.yxrequest.ServiceCreator
import com.allalix.yxrequest.action.ActionKeyReq
import com.allalix.yxrequest.lives.LiveService
import com.allalix.yxrequest.lives.entity.Coupon
import com.allalix.yxrequest.lives.entity.NoPayOrder
import com.allalix.yxrequest.lives.entity.PaymentPopupV2
import com.allalix.yxrequest.lives.entity.Renew
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class CheckMemberItem (activity: BaseActivity) :CheckItem{

    /**
     * Held weakly, and every step that needs the activity goes through get(). Once it has been
     * collected, nothing is requested, shown, navigated or reported.
     */
    private var activityRef = WeakReference(activity)
    /**
     * Overwritten by each successful popup response. Sent in click reports and appended to the
     * recharge and unpaid-order links.
     */
    private var aid:String=""
    private var cid:String=""


    /**
     * Per-second tick installed by the countdown dialog built last. Replacing it sends every later
     * Handler message to the new dialog's views.
     */
    private var callback: (() -> Unit)? = null

    /**
     * Bound to the main looper so the callback may touch views. The interval timer it serves emits
     * on an RxJava background scheduler.
     */
    private var handler: Handler?  = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Each message runs whatever callback is current. While none has been set, the message
            // does nothing.
            callback?.invoke()
        }
    }
    override fun check(reply: CheckReply) {
        // The reply is captured by the response handler and by the dialog listeners. Dismiss
        // listeners and the non-matching response paths call reply.next(), and taps that act on an
        // offer call onHandled(true) first.
        loadPopup(reply)
    }

    /**
     * Set by loadPopup: the pending order's good for that popup, and Good.MEMBERSHIP.value for the
     * coupon and renewal popups.
     */
    private var type = 0

    /**
     * Interval subscription of the countdown dialog built last. The dismiss listeners read this
     * field when they fire, so they dispose whichever subscription is stored at that moment.
     */
    private var disposable: Disposable? = null

    /**
     * Drops queued what=0 messages, so a tick posted just before dispose does not run the callback
     * after the dialog has gone.
     */
    private fun stopTimer(){
        if(handler!=null){
            handler?.removeMessages(0)
        }
    }

    /**
     * Closes the dialog currently held. When no dialog has been built, dialog is null and nothing
     * happens.
     */
    override fun cancel() {
        dismissDialog()
    }




    /**
     * Last dialog built by any of the three show methods; each show call overwrites it.
     */
    private var dialog: NewDialog? = null

    private fun dismissDialog(){
        dialog?.dismissDialog()
    }



    /**
     * Pads to two digits for the countdown: 5 becomes "05" and 12 stays "12". Values reach it only
     * while remainTime >= 0, so the parts are never negative.
     */
    private fun Long.formatTime():String{
        if (toString().length<2){
            return "0$this"
        }
        return toString()
    }

    private fun loadPopup(reply:CheckReply){
        // The request is made only when the activity is still reachable, and its subscription is
        // registered on that activity through addDisposable.
        activityRef.get()?.addDisposable(ServiceCreator.create(LiveService::class.java).getPaymentPopup("sy_tc").compose(YxSchedulers.switchSchedulers())
                .subscribeWith(object :YxSubscriber<YxHttpResult<PaymentPopupV2>>(){
                    override fun call(pop: YxHttpResult<PaymentPopupV2>) {
                        // A non-zero code or missing data means there is no popup, so the chain
                        // moves on at once.
                        if (pop.code==0&&pop.data!=null){
                            pop.data?.run {
                                this@CheckMemberItem.aid= this.aid?:""
                                // Falls back to "sy_tc", the same key the popup is requested with,
                                // when the response carries no cid.
                                this@CheckMemberItem.cid=this.cid?:"sy_tc"
                                // Branch value 1 shows the pending-order dialog, 2 the coupon
                                // dialog and 3 the renewal dialog. Any other value passes on
                                // without a popup.
                                when(type){
                                    1-> {
                                        noPayOrder.run {
                                            // Records the order's good before the dialog is built.
                                            this@CheckMemberItem.type=this.good
                                            pop.data?.noPayOrder?.run { showWaitPayDialog(this,reply) }
                                        }
                                    }
                                    2-> {
                                        coupon.run {
                                            this@CheckMemberItem.type= Good.MEMBERSHIP.value
                                            pop.data?.coupon?.run {
                                                // receiveNow == 1 selects the newly-received coupon
                                                // artwork (state 1). Any other value selects the
                                                // use-coupon artwork (state 2).
                                                showGetCouponDialog(coupon,reply,if (receiveNow==1) 1 else 2)
                                            }
                                        }

                                    }
                                    3-> {
                                        renew.run {
                                            this@CheckMemberItem.type= Good.MEMBERSHIP.value
                                            pop.data?.renew?.run { showRenewDialog(this,reply) }
                                        }
                                    }
                                    else-> reply.next()
                                }

                            }
                        }
                        else{
                            reply.next()
                        }

                    }

                }))
    }


    private fun openUnpaidPage(id:String){
        activityRef.get()?.run {
            // Opens RechargeActivity with an explicit Intent, passing the unpaid-order page as its
            // "url" extra. The other dialogs route through ARouter instead.
            val intent= Intent(this, RechargeActivity::class.java)
            // The query is appended after Constants.buildUrl's result. For example, id "42" yields
            // ...unpaid?id=42&aid=<aid>&cid=<cid>, using the values stored by the last popup
            // response.
            intent.putExtra("url",Constants.buildUrl("uni_modules/hfs-fe-uni-module/memberPages/member/unpaid?id=")+"$id&aid=$aid&cid=$cid")
            startActivity(intent)
        }
    }

    /**
     * 会员剩余信弹框
     */
    fun showRenewDialog(renew:Renew,reply: CheckReply){
        // The dialog is kept in the shared field so cancel can close it; nothing is built if the
        // activity is gone.
        activityRef.get()?.let { activity ->
            dialog=customDialog(activity){
                // Outside touches do not close it. The close image and the action button do, and
                // each dismissal runs the listener that calls reply.next().
                dialog.setCanceledOnTouchOutside(false)
                val layoutView = LayoutInflater.from(activity).inflate(R.layout.dialog_custom_member_remain,null,false)
                val tvRemainTitle = layoutView.findViewById<TextView>(R.id.tvRemainTitle)
                val ivEquityIntroduce = layoutView.findViewById<ImageView>(R.id.ivEquityIntroduce)
                val tvEquity = layoutView.findViewById<TextView>(R.id.tvEquity)
                val tvMemberName = layoutView.findViewById<TextView>(R.id.tvMemberName)
                val ivBtnRenew = layoutView.findViewById<ImageView>(R.id.ivBtnRenew)
                layoutView.findViewById<ImageView>(R.id.ivBtnRenew).onClick {
                    dialog.dismiss()
                }
                tvRemainTitle.text=renew.title
                tvEquity.text=renew.subTitle
                tvMemberName.text=renew.good
                // A remainDay of exactly 0 picks the buy-membership artwork. Any other value,
                // fractional days included, picks the renewal artwork.
                ivEquityIntroduce.setImageDrawable((ContextCompat.getDrawable(activity,if (renew.remainDay==0f) R.drawable.icon_equity_introduce else R.drawable.icon_equity_introduce_1)))
                ivBtnRenew.setImageDrawable(ContextCompat.getDrawable(activity,if (renew.remainDay==0f) R.drawable.icon_bug_member_btn else R.drawable.icon_renew_btn))
                ivBtnRenew.onClick {
                    reportAction(ActionKeyReq("click", aid, "", cid))
                    // Marks the reply handled before navigating. The dismiss below still triggers
                    // reply.next() through the listener.
                    reply.onHandled(true)
                    // Both branches open the same recharge route; only extra_event_id differs,
                    // depending on whether remainDay is 0.
                    if (renew.remainDay==0f){
                        ARouter.getInstance().build("/user/activity/RechargeActivity")
                            .withString("extra_event_id", "sy_viptc_ljkt_pay")
                            .withString("extra_action_key_id", "aid=$aid&cid=$cid")
                            .navigation()

                    }else{
                        ARouter.getInstance().build("/user/activity/RechargeActivity")
                            .withString("extra_event_id", "sy_viptc_qxf_pay")
                            .withString("extra_action_key_id", "aid=$aid&cid=$cid")
                            .navigation()
                    }
                    dialog.dismiss()
                }
                layoutView.findViewById<View>(R.id.ivClose).onClick {
                    dialog.dismiss()
                }
                setContentView(layoutView)
                setOnDismissListener {
                    reply.next()
                }
                dialog.setOnShowListener {

                }
                // The parent of R.id.container gets the transparent colour as its background. The
                // same step is repeated in the two countdown dialogs.
                val container = findViewById<FrameLayout>(R.id.container)
                (container.parent as? ViewGroup)?.run {
                    background = ColorDrawable(ContextCompat.getColor(activity, R.color.transparent))
                }


            }
            // Shown only after the builder block has set the content and listeners.
            dialog?.showDialog()
        }
    }

    /**
     * 优惠券信息弹框
     * @param state 1 领取新券弹框，2 使用优惠券弹框
     */
    fun showGetCouponDialog(coupon: Coupon,reply: CheckReply?,state:Int){
        // remainSec is used as seconds here, with no division. Zero or negative means the coupon
        // has run out, so the chain moves on and no dialog is built.
        var remainTime = coupon.remainSec
        if (remainTime<=0){
            reply?.next()
            return
        }
        val type=coupon.type
        // One emission more than the seconds left. The first tick fires at once and the last takes
        // remainTime to -1, which dismisses. For 3 s: four ticks show 2, 1 and 0, then close.
        val rangTotalTime = remainTime+1
        activityRef.get()?.let { activity ->
            dialog=customDialog(activity){
                dialog.setCanceledOnTouchOutside(false)
                val layoutView = LayoutInflater.from(activity).inflate(R.layout.dialog_get_coupon,null,false)
                val tvDay=layoutView.findViewById<TextView>(R.id.tvDay)
                val tvDayUnit=layoutView.findViewById<TextView>(R.id.tvDayUnit)
                val tvHour=layoutView.findViewById<TextView>(R.id.tvHour)
                val tvMin=layoutView.findViewById<TextView>(R.id.tvMin)
                val tvSecond=layoutView.findViewById<TextView>(R.id.tvSecond)

                layoutView.findViewById<ImageView>(R.id.descIconIv).setImageResource(
                    if (state==1)
                        R.drawable.icon_dialog_title_coupon_get
                    else
                        R.drawable.icon_dialog_title_coupon_overdue)
                layoutView.findViewById<TextView>(R.id.discountNumTv).text= CommonUtils.formatNumber(coupon.discountValue)
                layoutView.findViewById<TextView>(R.id.couponNameTv).text=coupon.name
                layoutView.findViewById<TextView>(R.id.discountDailyTv).text=coupon.promotionText
                layoutView.findViewById<View>(R.id.ivClose).onClick{
                    dialog.dismiss()
                }
                // Day fields start visible only when at least one full day (86,400 s) remains. The
                // callback hides them once the count drops below a day and never shows them again.
                tvDay.visibility = if ((remainTime/(60 * 60 * 24))>0) View.VISIBLE else View.GONE

                tvDayUnit.visibility = if ((remainTime/(60 * 60 * 24))>0) View.VISIBLE else View.GONE
                //倒计时定时器
                callback = {
                    remainTime--
                    if (remainTime>=0){
                        if (remainTime / (60 * 60 * 24)>0) {
                            tvDay.text=(remainTime / (60 * 60 * 24)).formatTime()
                        }
                        else{
                            tvDay.visibility=View.GONE
                            tvDayUnit.visibility=View.GONE
                        }
                        // Splits the seconds left into clock parts. Starting at 90,061 s, the
                        // first tick leaves 90,060, giving day 01, hour 01 (3,660 / 3,600), minute
                        // 01 and second 00.
                        tvHour.text=(remainTime % (60 * 60 * 24) / (60 * 60)).formatTime()
                        tvMin.text= ((remainTime % (60 * 60 * 24) % (60 * 60)) / 60).formatTime()
                        tvSecond.text=(remainTime % (60 * 60 * 24) % (60 * 60) % 60).formatTime()
                    }else{
                        // Once the count passes zero the dialog closes itself, which runs the
                        // dismiss listener and ends the countdown.
                        dialog.dismiss()
                    }

                }

                // Reports the click, marks the reply handled, opens the recharge route with aid
                // and cid, then dismisses so the listener still calls reply.next().
                val useCoupon={->
                    reportAction(ActionKeyReq("click", aid, "", cid))
                    reply?.onHandled(true)
                    ARouter.getInstance().build("/user/activity/RechargeActivity")
                        .withString("extra_action_key_id", "aid=$aid&cid=$cid")
                        .navigation()

                    dialog.dismiss()
                }
                layoutView.findViewById<View>(R.id.useCouponBtn).onClick  { useCoupon() }

                // Runs on any dismissal: disposes the interval, advances the chain, then drops any
                // tick already queued on the handler.
                setOnDismissListener {
                    disposable?.apply {
                        if(!isDisposed){
                            dispose()
                        }
                    }
                    reply?.next()
                    stopTimer()

                }

                // Each emission only posts message 0; the view work happens on the main thread
                // inside callback.
                disposable=Flowable.intervalRange(0, rangTotalTime, 0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object:YxSubscriber<Long>(){
                        override fun call(t: Long?) {
                            handler?.sendEmptyMessage(0)
                        }

                    })
                // Also handed to the activity through addDisposable, alongside the dismiss
                // listener that disposes it.
                activityRef.get()?.addDisposable(disposable)

                setContentView(layoutView)
                (findViewById<FrameLayout>(R.id.container).parent as? ViewGroup)?.run {
                    background = ColorDrawable(ContextCompat.getColor(activity, R.color.transparent))
                }
                dialog.setOnShowListener {

                }

            }
            dialog?.showDialog()
        }
    }

    /**
     * 挂单弹框
     */
    fun showWaitPayDialog(noPayGood: NoPayOrder,reply: CheckReply?){
        // remainSec is divided by 1000 here. For example, 5,400,000 becomes 5,400 s, shown as
        // 01:29:59 after the first tick. Under 1,000 gives 0, which means no dialog and
        // reply.next().
        var remainTime = noPayGood.remainSec/1000
        if (remainTime<=0){
            reply?.next()
            return
        }
        // Same tick-count rule as the coupon dialog: remainTime + 1 emissions, ending with the
        // dismiss at -1.
        val rangTotalTime = remainTime+1
        activityRef.get()?.let { activity ->
            dialog=customDialog(activity){
                dialog.setCanceledOnTouchOutside(false)
                val layoutView = LayoutInflater.from(activity).inflate(R.layout.dialog_pending_payment_order,null,false)
                val tvDay=layoutView.findViewById<TextView>(R.id.tvDay)
                val tvDayUnit=layoutView.findViewById<TextView>(R.id.tvDayUnit)
                val tvHour=layoutView.findViewById<TextView>(R.id.tvHour)
                val tvMin=layoutView.findViewById<TextView>(R.id.tvMin)
                val tvSecond=layoutView.findViewById<TextView>(R.id.tvSecond)

                layoutView.findViewById<TextView>(R.id.goodNameTv).text=noPayGood.goodName
                // amount is converted to Float before formatting.
                layoutView.findViewById<TextView>(R.id.priceTv).text=CommonUtils.formatNumber(noPayGood.amount.toFloat())
                // A zero coupon deduction hides the discount amount and its two side labels. Any
                // other value shows all three, with the formatted deduction.
                if(noPayGood.couponDeduce==0){
                    layoutView.findViewById<TextView>(R.id.discountTv).visibility=View.GONE
                    layoutView.findViewById<TextView>(R.id.discountLeftTv).visibility=View.GONE
                    layoutView.findViewById<TextView>(R.id.discountRightTv).visibility=View.GONE
                }else{
                    layoutView.findViewById<TextView>(R.id.discountTv).visibility=View.VISIBLE
                    layoutView.findViewById<TextView>(R.id.discountTv).text= CommonUtils.formatNumber(noPayGood.couponDeduce)
                    layoutView.findViewById<TextView>(R.id.discountLeftTv).visibility=View.VISIBLE
                    layoutView.findViewById<TextView>(R.id.discountRightTv).visibility=View.VISIBLE

                }
                layoutView.findViewById<View>(R.id.ivClose).onClick {
                    dialog.dismiss()

                }
                tvDay.visibility = if ((remainTime/(60 * 60 * 24))>0) View.VISIBLE else View.GONE

                tvDayUnit.visibility = if ((remainTime/(60 * 60 * 24))>0) View.VISIBLE else View.GONE
                //倒计时定时器
                callback = {
                    remainTime--
                    if (remainTime>=0){
                        if (remainTime / (60 * 60 * 24)>0) {
                            tvDay.text=(remainTime / (60 * 60 * 24)).formatTime()
                        }
                        else{
                            tvDay.visibility=View.GONE
                            tvDayUnit.visibility=View.GONE
                        }
                        tvHour.text=(remainTime % (60 * 60 * 24) / (60 * 60)).formatTime()
                        tvMin.text= ((remainTime % (60 * 60 * 24) % (60 * 60)) / 60).formatTime()
                        tvSecond.text=(remainTime % (60 * 60 * 24) % (60 * 60) % 60).formatTime()
                    }else{
                        dialog.dismiss()
                    }

                }

                // Reports the click, marks the reply handled, opens the unpaid-order page for this
                // order's id, then dismisses so the listener advances the chain.
                val continuePayAction={->
                    reportAction(ActionKeyReq("click", aid, "", cid))
                    reply?.onHandled(true)
                    openUnpaidPage(noPayGood.id)
                    dialog.dismiss()
                }

                layoutView.findViewById<View>(R.id.continuePayBtn).onClick { continuePayAction() }

                setOnDismissListener {
                    disposable?.apply {
                        if(!isDisposed){
                            dispose()
                        }
                    }
                    reply?.next()
                    stopTimer()

                }

                // Unlike the coupon timer, this one buffers ticks under backpressure; otherwise it
                // posts message 0 each second in the same way.
                disposable=Flowable.intervalRange(0, rangTotalTime, 0, 1, TimeUnit.SECONDS)
                    .onBackpressureBuffer()
                    .subscribeOn(Schedulers.io())
                    .subscribeWith(object:YxSubscriber<Long>(){
                        override fun call(t: Long?) {
                            handler?.sendEmptyMessage(0)
                        }

                    })

                activityRef.get()?.addDisposable(disposable)

                setContentView(layoutView)
                (findViewById<FrameLayout>(R.id.container).parent as? ViewGroup)?.run {
                    background = ColorDrawable(ContextCompat.getColor(activity, R.color.transparent))
                }
                dialog.setOnShowListener {

                }

            }
            dialog?.showDialog()
        }

    }


    private fun reportAction(req: ActionKeyReq) {
        // Fire-and-forget: the post is subscribed on the io scheduler with no handlers passed to
        // subscribe, so its result is not observed. The subscription is handed to the activity,
        // and with no activity nothing is sent.
        activityRef.get()?.addDisposable(HomeConfigsTask().postActionKey(req).subscribeOn(Schedulers.io()).subscribe())
    }

}
