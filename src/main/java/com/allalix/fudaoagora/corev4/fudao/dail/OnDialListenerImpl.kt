/*
 * Handles an incoming class call. When a call is accepted, it opens the request screen and then
 * waits on RxBus for an Agree or Refuse event. Agree starts the call and posts the room info as a
 * Success event, and Refuse stops the call. The bus subscriptions and the start call share one
 * CompositeDisposable. That set is cleared on each new acceptance and whenever the start succeeds
 * or fails. Failures are posted as a Fail event and, when the context is an Activity, shown in one
 * reused dialog.
 */
package com.allalix.fudaoagora.corev4.fudao.dail

import android.app.Activity
import android.content.Context

import com.allalix.fudao.ClassSystem
import com.allalix.fudao.v4.ClassCallStartError
import com.allalix.fudao.v4.ClassCallStartErrorCode
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudao.v4.classcall.ClassCall
import com.allalix.fudaoagora.corev4.ClassCallErrorMsg
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.dialog1b

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

class OnDialListenerImpl(val context: Context) : YxFudao.OnReceiveDialListener {
    private var dialog: NewDialog? = null
    private val disposables = CompositeDisposable()
    override fun onCallAccepted(classCall: ClassCall, s: String?) {
        // The call is ignored while the current state is 900002; otherwise the state becomes
        // 900001 before any subscription is made.
        if (ClassSystem.currentState() == 900002) return
        ClassSystem.instance.setStatus(900001)
        // Drops subscriptions left from an earlier call, so only this classCall reacts to the next
        // Agree or Refuse event.
        disposables.clear()
        RxBus.add(DialEvent.Agree::class.java).subscribe {
                classCall.start(60000, object : ClassCall.StartCallback {
                    override fun onError(error: ClassCallStartError) {
                        disposables.clear()
                        // An invalid-cookie error gets no Fail event or dialog, but the status is
                        // still set to 900003 like every other error.
                        if (error.errorCode != ClassCallStartErrorCode.CREATE_CLASS_INVALID_COOKIE)
                            showDialFail(error)
                        ClassSystem.instance.setStatus(900003)
                    }

                    override fun onSuccess(roomInfo: JoinRoomResp) {
                        disposables.clear()
                        // Listeners on RxBus receive the joined room's info through this event.
                        RxBus.post(DialEvent.Success(roomInfo))
                    }
                }).addTo(disposables)
            }.addTo(disposables)
        RxBus.add(DialEvent.Refuse::class.java).subscribe {
                classCall.stop()
                ClassSystem.instance.setStatus(900003)
            }.addTo(disposables)
        // Closes any failure dialog still showing from an earlier call before the request screen
        // opens.
        dialog?.let {
            if (it.dialog.isShowing) {
                it.dismiss()
            }
        }
        // A null s is passed on as an empty string.
        DialRequestActivity.start(context, s ?: "")
    }

    override fun onCallStartError(classCall: ClassCall, error: ClassCallStartError) {
        disposables.clear()
        showDialFail(error)
        ClassSystem.instance.setStatus(900003)
    }

    /**
     * The Fail event is posted even for an empty message. A dialog appears only when the message
     * is non-empty and the context is an Activity, because dialog1b is called on that Activity.
     */
    private fun showDialFail(e: ClassCallStartError) {
        val s = ClassCallErrorMsg.buildErrorMessage(e)
        RxBus.post(DialEvent.Fail(s))
        if (s.isEmpty()) {
            return
        }
        if (context is Activity) {
            // Only one dialog reference is kept, so a dialog that is still showing is dismissed
            // before it is replaced.
            dialog?.let {
                if (it.dialog.isShowing) {
                    it.dismiss()
                }
            }
            dialog = context.dialog1b {
                dialogTitle = "提示"
                content = s
                setPositiveButton("知道了")
            }
            dialog?.show()
        }
    }
}
