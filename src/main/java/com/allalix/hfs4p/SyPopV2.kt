/*
 * Requests a home-screen popup configuration and shows a countdown dialog for an unpaid order,
 * from which the user can continue paying in a recharge web page. The constructor picks project
 * and slot identifiers depending on whether the app runs as the student client, and it keeps the
 * activity in a weak reference that the dialog, action reporting and recharge launch all read.
 * showPendingOrderDialog turns the order's remaining milliseconds into seconds and builds the
 * dialog. An interval on an io thread then posts one message per second to a main-looper Handler,
 * which runs countdownTask to refresh the time fields. Dismissing the dialog disposes the interval
 * and clears any pending messages.
 */
package com.allalix.hfs4p

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.allalix.hfs.Constants
import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.feed.HomeConfigsTask
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.networkmodule.rx.YxSchedulers
import com.allalix.networkmodule.rx.YxSubscriber
import com.allalix.user.recharge.activity.RechargeActivity
import com.allalix.utils.CommonUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxdnaui.CustomDialogView
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.showCustomDialog
import com.allalix.yxrequest.ServiceCreator
import com.allalix.yxrequest.action.ActionKeyReq
import com.allalix.yxrequest.ad.entity.AdTypeId
import com.allalix.yxrequest.lives.LiveService
import com.allalix.yxrequest.lives.entity.NoPayOrder
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref

class SyPopV2(dataActivity: BaseActivity? = null) : PopV3Contact.PopV3Present {
    private var appVersion: String = ""
    private var slotId: String = ""
    private var projectId: String = ""
    private var dialog: NewDialog? = null
    /**
     * buildPendingPaymentDialog sets this task; until then, handler messages do nothing.
     */
    private var countdownTask: (() -> Unit)? = null
    private val liveService: LiveService = ServiceCreator.create(LiveService::class.java)
    /**
     * This is assigned only when the constructor receives a non-null activity, and sendActionKey,
     * openRecharge and showPendingOrderDialog read it, so they rely on that precondition.
     */
    private lateinit var weakReference: WeakReference<BaseActivity>
    private var activity: BaseActivity? = null
    private var handler: Handler? = null
    /**
     * This holds the current one-second interval subscription, which the dismiss listener disposes
     * and which is also registered with the activity.
     */
    private var timerDisposable: Disposable? = null
    /**
     * aid and cid are sent with the click action and appended to the recharge URL.
     */
    private var aid = ""
    private var cid = ""

    init {
        activity = dataActivity
        // Runs the countdown step on the main thread for each timer tick
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                countdownTask?.invoke()
            }
        }
        activity?.let {
            weakReference = WeakReference(activity!!)
        }
        val hfsApp = HfsApp.getInstance()
        // If there is no app instance, the project id, slot id and version stay as empty strings.
        if (null != hfsApp) {
            if (HfsApp.getInstance().isStudentClient) {
                projectId = "5eb38ab4770f3c3ea641f59b"
                slotId = AdTypeId.MAINPOP.studentId
            } else {
                projectId = "5eb3a6400aa1fe8930673354"
                slotId = AdTypeId.MAINPOP.parentId
            }
            appVersion = hfsApp.versionCode.toString()
        }
    }

    override fun setContent(cid: String) {
        StudentInfoSPCache.getUserTag()
        activity?.let {
            // The request runs only when an activity was given, and the user id comes from
            // getContent; start and limit are fixed at 0 and 12.
            liveService.getPopupV3(
                mapOf(
                    "appId" to cid,
                    "appVersion" to appVersion,
                    "systemVersion" to Build.VERSION.SDK_INT.toString(),
                    "project_id" to projectId,
                    "userid" to getContent(),
                    "user_tag" to StudentInfoSPCache.getUserTag(),
                    "grade" to StudentInfoSPCache.getStudentGrade(),
                    "schoolid" to StudentInfoSPCache.getSchoolId(),
                    "slot_id" to slotId,
                    "start" to "0",
                    "limit" to "12",
                    "cid" to "sy_tc",
                )
            ).compose(YxSchedulers.switchSchedulers()).subscribeWith(object : YxSubscriber<Any>() {
                override fun onValue(t: Any?) {
                    t.toString()
                }
            })
        }
    }

    /**
     * The user id falls back in three steps: the stored session id if it is non-empty, otherwise
     * the device id followed by projectId once privacy is agreed, otherwise projectId alone.
     */
    override fun getContent(): String {
        return if (!HfsCommonPref.getCommonSessionId().isNullOrEmpty()) {
            HfsCommonPref.getCommonSessionId()!!
        } else if (HfsCommonPref.isAgreedPrivacy) {
            CommonUtils.getDeviceId(HfsApp.getInstance()) + projectId
        } else {
            projectId
        }
    }

    /**
     * The submission is added to the activity's disposables so it is tied to that activity, and
     * nothing is sent once the activity has been collected.
     */
    private fun sendActionKey(param: ActionKeyReq) {
        val activity = weakReference.get()
        if (activity != null) {
            val adTask = HomeConfigsTask()
            val disposable = adTask.submitActionKey(param)
                .subscribeOn(Schedulers.io())
                .subscribe()
            activity.addDisposable(disposable)
        }
    }

    /**
     * The value is padded to two characters, so 5 becomes "05" and 12 stays "12".
     */
    private fun padTwoDigits(value: Long): String {
        return if (value.toString().length < 2)
            "0$value"
        else
            value.toString()
    }

    /**
     * This removes only messages with what 0, which is the kind the timer sends.
     */
    private fun cancelHandlerMessages() {
        if (handler != null) {
            handler!!.removeMessages(0)
        }
    }

    /**
     * The page URL is the mobile web member path with unpayId set to the order id, followed by the
     * aid and cid query values.
     */
    private fun openRecharge(id: String) {
        val context = weakReference.get()
        if (context != null) {
            val intent = Intent(context, RechargeActivity::class.java)
            intent.putExtra(
                "url",
                "${Constants.mobileWebUrl("uni_modules/hfs-fe-uni-module/memberPages/member/member?unpayId=")}${id}&aid=${aid}&cid=${cid}"
            )
            context.startActivity(intent)
        }
    }

    fun showPendingOrderDialog(order: NoPayOrder) {
        // A LongRef lets countdownTask, which is created in the companion, decrement the same
        // counter that this method initialises.
        val effectiveTotalTime = Ref.LongRef()
        val remainSec = order.remainSec
        effectiveTotalTime.element = remainSec / 1000

        // An order with less than one second left, for example 900 ms, which becomes 0, shows no
        // dialog.
        if (effectiveTotalTime.element > 0) {
            // One extra tick is needed so the counter can drop below zero and dismiss the dialog:
            // with 90 seconds there are 91 ticks, the ticks show 89 down to 00, and the last one
            // dismisses.
            val totalSeconds = effectiveTotalTime.element + 1
            val ac = weakReference.get()
            if (ac != null) {
                dialog = ac.showCustomDialog {
                    buildPendingPaymentDialog(
                        ac,
                        order,
                        effectiveTotalTime,
                        this@SyPopV2,
                        totalSeconds,
                        this
                    )
                }
                dialog?.applyTop()
            }
        }
    }

    companion object {

        private fun buildPendingPaymentDialog(
            activity: BaseActivity,
            order: NoPayOrder,
            totalCountdownSeconds: Ref.LongRef,
            pop: SyPopV2,
            totalSeconds: Long,
            view: CustomDialogView
        ) {
            // Tapping outside does not close the dialog, so it ends only through the close button,
            // continuing to pay, or the countdown running out.
            view.dialog.setCanceledOnTouchOutside(false)

            val dialogView =
                LayoutInflater.from(activity).inflate(R.layout.dialog_pending_payment_order_v2, null)

            val dayTextView = dialogView.findViewById<TextView>(R.id.tvDay)
            val dayUnitTv = dialogView.findViewById<TextView>(R.id.tvDayUnit)
            val tvHour = dialogView.findViewById<TextView>(R.id.tvHour)
            val tvMin = dialogView.findViewById<TextView>(R.id.tvMin)
            val tvSecond = dialogView.findViewById<TextView>(R.id.tvSecond)
            dialogView.findViewById<TextView>(R.id.goodNameTv).text = order.goodName
            dialogView.findViewById<TextView>(R.id.priceTv).text =
                CommonUtils.formatPrice(order.amount.toFloat())
            // A coupon deduction of zero hides the discount amount together with both of its
            // surrounding labels.
            if (order.couponDeduce == 0) {
                dialogView.findViewById<TextView>(R.id.discountTv).visibility = View.GONE
                dialogView.findViewById<TextView>(R.id.discountLeftTv).visibility = View.GONE
                dialogView.findViewById<TextView>(R.id.discountRightTv).visibility = View.GONE
            } else {
                dialogView.findViewById<TextView>(R.id.discountTv).visibility = View.VISIBLE
                dialogView.findViewById<TextView>(R.id.discountTv).text =
                    CommonUtils.formatPrice(order.couponDeduce)
                dialogView.findViewById<TextView>(R.id.discountLeftTv).visibility = View.VISIBLE
                dialogView.findViewById<TextView>(R.id.discountRightTv).visibility = View.VISIBLE
            }
            dialogView.findViewById<View>(R.id.ivClose).onClick { dismissDialog(view, it) }
            // The day fields start out visible only when at least 86400 seconds remain.
            if (totalCountdownSeconds.element / (24 * 60 * 60) > 0) {
                dayTextView.visibility = View.VISIBLE
                dayUnitTv.visibility = View.VISIBLE
            } else {
                dayTextView.visibility = View.GONE
                dayUnitTv.visibility = View.GONE
            }
            // Each tick decrements first and then splits the counter into days, hours, minutes and
            // seconds; for example, 90061 becomes 90060, which shows as 01 day, 01 hour, 01 minute
            // and 00 seconds.
            pop.countdownTask = {
                if (--totalCountdownSeconds.element >= 0) {
                    if (totalCountdownSeconds.element / (24 * 60 * 60) > 0) {
                        val day = totalCountdownSeconds.element / (24 * 60 * 60)
                        dayTextView.text = pop.padTwoDigits(day)
                    } else {
                        // Once less than a day remains, the day fields are hidden and nothing
                        // shows them again.
                        dayTextView.visibility = View.GONE
                        dayUnitTv.visibility = View.GONE
                    }
                    tvHour.text =
                        pop.padTwoDigits((totalCountdownSeconds.element % (24 * 60 * 60)) / (60 * 60))
                    tvMin.text = pop.padTwoDigits(
                        ((totalCountdownSeconds.element % (24 * 60 * 60)) % (60 * 60)) / 60
                    )
                    tvSecond.text = pop.padTwoDigits(
                        ((totalCountdownSeconds.element % (24 * 60 * 60)) % (60 * 60)) % 60
                    )
                } else {
                    // Going below zero dismisses the dialog, which runs the dismiss listener that
                    // stops the timer.
                    view.dialog.dismiss()
                }
            }
            // Continuing to pay reports a click action, opens the recharge page for this order and
            // then closes the dialog.
            val continuePayAction: (View) -> Unit = {
                pop.sendActionKey(ActionKeyReq("click", pop.aid, "", pop.cid))
                pop.openRecharge(order.id)
                view.dialog.dismiss()
            }
            dialogView.findViewById<View>(R.id.continuePayBtn).onClick { continuePayAction(dialogView) }

            // Stopping the timer and clearing queued messages keeps countdownTask from running
            // against a dismissed dialog.
            view.setOnDismissListener { _ ->
                if (pop.timerDisposable != null && !pop.timerDisposable!!.isDisposed) {
                    pop.timerDisposable!!.dispose()
                }
                pop.cancelHandlerMessages()
            }

            // The interval emits totalSeconds values one second apart, with the first emitted
            // immediately; each tick only posts a message, so the view updates happen on the main
            // thread.
            pop.timerDisposable = Flowable.intervalRange(
                0,
                totalSeconds,
                0,
                1,
                TimeUnit.SECONDS
            )
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .subscribeWith(object : YxSubscriber<Long>() {
                    override fun onValue(t: Long?) {
                        pop.handler?.sendEmptyMessage(0)
                    }
                })

            // The timer is also registered with the activity's disposables, so it ends along with
            // the activity.
            pop.weakReference.get()?.addDisposable(pop.timerDisposable)

            view.setContentView(dialogView)

            // The parent of the dialog frame's container gets a transparent background so that
            // only the inflated content is visible.
            val parent = view.findViewById<FrameLayout>(R.id.container).parent as? ViewGroup
            parent?.background =
                ColorDrawable(ContextCompat.getColor(activity, R.color.transparent))

            view.dialog.setOnShowListener {
            }
        }

        private fun dismissDialog(view: CustomDialogView, v: View) {
            view.dialog.dismiss()
        }
    }
}
