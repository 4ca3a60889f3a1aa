/*
 * Runs one step of a check chain that offers a coupon. check() requests a payment popup and, on a
 * zero code with a coupon, shows the exam history fragment's coupon panel; any other result calls
 * reply.proceed() at once. The panel holds a countdown refreshed once per second, and its dismiss
 * or coupon taps hide the panel, stop the countdown and proceed the reply. Both the request and
 * the countdown subscriptions go to the activity through addDisposable, and cancel() hides the
 * panel.
 */
package com.allalix.exam.history

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.exam.R
import com.allalix.exam.history.view.HistoryExamActivity
import com.allalix.exam.history.view.HistoryExamFragment
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.check.CheckItem
import com.allalix.hfs.check.CheckReply
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.networkmodule.rx.YxSchedulers
import com.allalix.networkmodule.rx.YxSubscriber
import com.allalix.utils.CommonUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxrequest.ServiceCreator
import com.allalix.yxrequest.lives.LiveService
import com.allalix.yxrequest.lives.entity.PaymentPopup

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

class CheckYhItem(activity: BaseActivity) : CheckItem {

    /**
     * Held weakly so this item does not keep the activity alive; every use re-reads it and returns
     * quietly once it is cleared.
     */
    private val activityRef: WeakReference<BaseActivity> = WeakReference<BaseActivity>(activity)

    private var dialog: NewDialog? = null


    /**
     * Only hides the panel; it neither disposes the countdown nor calls the reply.
     */
    override fun cancel() {
        hideBottomYhDialog()
    }

    override fun check(reply: CheckReply) {
        loadCoupon(reply)
    }

    private fun loadCoupon(reply: CheckReply) {
        // With the activity gone, no request is made and the reply is neither proceeded nor
        // interrupted here.
        val activity = activityRef.get() ?: return
        val d = ServiceCreator.create(LiveService::class.java).getPaymentPopup(1)
                .compose(YxSchedulers.ioToMain())
                .subscribeWith(object : YxSubscriber<YxHttpResult<PaymentPopup>>() {
                    override fun onValue(pop: YxHttpResult<PaymentPopup>) {
                        // Only a zero code with a coupon can show the panel; any other result ends
                        // the check through reply.proceed().
                        if (pop.code == 0 && pop.data?.coupon != null) {
                            pop.data?.coupon?.let {
                                showBottomYhDialog(it, reply)
                            }
                        } else {
                            reply.proceed()
                        }
                    }
                })
        activity.addDisposable(d)
    }


    /**
     * Left-pads a single character with a zero: 5 gives "05", 12 stays "12", 100 stays "100", and
     * -3 stays "-3" because it is already two characters long.
     */
    fun formatTwoDigits(l: Long): String = if (l.toString().length < 2) {
        "0$l"
    } else {
        l.toString()
    }

    fun showBottomYhDialog(coupon: PaymentPopup.Coupon, reply: CheckReply) {
        // Seconds left, captured by the countdown subscriber and lowered by one on every tick.
        var time = coupon.remainSec
        val pInterval = 1L
        val MINUTE = 60
        // In seconds: HOUR is 60 * 60 = 3600, DAY is 3600 * 24 = 86400.
        val HOUR = MINUTE * MINUTE
        val DAY = HOUR * 24
        // The panel is the exam history list's (HistoryExamFragment hosted in HistoryExamActivity);
        // another activity or host, or a cleared reference, returns without showing anything.
        val activity = activityRef.get() as? HistoryExamActivity
        val clYhRoot = (activity?.contentFragment as? HistoryExamFragment)?.yhView
        if (clYhRoot == null) {
            return
        }
        clYhRoot.apply {
            findViewById<TextView>(R.id.tvYhTip).text = coupon.title
            val tvYhDes: TextView = findViewById(R.id.tvYhDes)
            val tvYhCash: TextView = findViewById(R.id.tvYhCash)
            val tvDay: TextView = findViewById(R.id.tvDay)
            val tvHour: TextView = findViewById(R.id.tvHour)
            val tvMin: TextView = findViewById(R.id.tvMin)
            val tvSecond: TextView = findViewById(R.id.tvSecond)
            val ivYhDes: ImageView = findViewById(R.id.ivYhDes)
            val ivYhCash: ImageView = findViewById(R.id.ivYhCash)
            tvYhDes.text = coupon.name
            tvYhCash.text = CommonUtils.formatNumber(coupon.discountValue)
            // Ticks once per second, counting down the coupon's remaining time
            val d = Flowable.interval(1, TimeUnit.SECONDS).onBackpressureDrop()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object : YxSubscriber<Long>() {
                        override fun onValue(l: Long?) {
                            l?.let {
                                // The value is lowered before it is shown, so the first tick,
                                // after one second, shows remainSec - 1. Until then the labels
                                // keep their earlier text.
                                time -= pInterval
                                if (time >= 0) {
                                    // Splits the seconds into fields, for example 90061: 1 day,
                                    // remainder 3661 gives 1 hour, remainder 61 gives 1 minute and
                                    // 1 second, so the labels show "01" four times.
                                    tvDay.text = formatTwoDigits(time / DAY)
                                    tvHour.text = formatTwoDigits((time % DAY) / HOUR)
                                    tvMin.text = formatTwoDigits((time % DAY % HOUR) / MINUTE)
                                    tvSecond.text = formatTwoDigits((time % DAY % HOUR % MINUTE))
                                }
                                // The interval emits 0, 1, 2 and so on, and tick index k leaves
                                // time at remainSec - 1 - k. Index remainSec is therefore the tick
                                // after the display reached zero, and it ends the subscription.
                                if (it >= coupon.remainSec) {
                                    if (!isDisposed) {
                                        dispose()
                                    }
                                }

                            }
                        }
                    })
            // Closing the panel stops the countdown and lets the check chain continue.
            findViewById<ImageView>(R.id.ivDismiss).onClick {
                visibility = View.GONE
                if (!d.isDisposed) {
                    d.dispose()
                }
                reply.proceed()
            }
            // Shared by both coupon images. It interrupts the reply with true, routes to the
            // recharge screen, then hides the panel, stops the countdown and also proceeds the
            // reply.
            val f: (View) -> Unit = {
                reply.interrupt(true)
                ARouter.getInstance()
                        .build("/user/activity/RechargeActivity")
                        .navigation()

                visibility = View.GONE
                if (!d.isDisposed) {
                    d.dispose()
                }
                reply.proceed()
            }
            ivYhDes.onClick(f)
            ivYhCash.onClick(f)
            activityRef.get()?.addDisposable(d)
            // Shown only after the texts, countdown and click handlers are in place.
            visibility = View.VISIBLE
        }


    }

    /**
     * Looks up the host and fragment the same way as showBottomYhDialog, and stops quietly at any
     * missing step.
     */
    private fun hideBottomYhDialog() {
        dialog?.dismiss()
        val activity = activityRef.get() as? HistoryExamActivity

        val clYhRoot = (activity?.contentFragment as? HistoryExamFragment)?.yhView

        clYhRoot?.apply {
            visibility = View.GONE
        }
    }
}
