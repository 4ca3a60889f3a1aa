/*
 * Handles incoming class-call dial requests and the result of starting the call, sharing progress
 * through ClassSystem.state and RxBus events. onReceiveDial opens DialRequestActivity and waits on
 * RxBus for DialEvent.Agree or DialEvent.Refuse. Agreeing starts the call, which then publishes
 * Success or sends its error to showDialFail. The success and failure paths clear disposables, so
 * no handler or pending call outlives the dial.
 */
package com.allalix.fudaoagora.corev1.fudao.dail

import android.app.Activity
import android.content.Context
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.v1.ClassCallStartError
import com.allalix.fudao.v1.ClassCallStartErrorCode
import com.allalix.fudao.v1.YxFudao
import com.allalix.fudao.v1.api.entity.JoinRoomResp
import com.allalix.fudao.v1.classcall.ClassCall
import com.allalix.fudaoagora.corev1.ClassCallErrorMsg
import com.allalix.hfs.fudao.RxBus
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.afdDialog1b
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

class OnDialListenerImpl(val context: Context) : YxFudao.OnReceiveDialListener {
    private var dialog: NewDialog? = null
    private val disposables = CompositeDisposable()

    override fun onReceiveDial(classCall: ClassCall, message: String?) {
        // A dial that arrives while state is 900002 is ignored entirely: the state is not changed,
        // no handlers are registered and no activity opens.
        if (ClassSystem.state == 900002) {
            return
        }
        ClassSystem.state = 900001
        // Drops whatever an earlier dial left in disposables before the new handlers are
        // registered.
        disposables.clear()
        RxBus.register(disposables)
                .on(DialEvent.Agree::class.java, {
                    val callObs = classCall.startCall(60000, object : ClassCall.StartCallback {
                        override fun onError(error: ClassCallStartError) {
                            disposables.clear()
                            // An invalid-cookie error ends the dial silently, with no Fail event
                            // and no dialog, though the state still becomes 900003.
                            if (error.errorCode != ClassCallStartErrorCode.CREATE_CLASS_INVALID_COOKIE) {
                                showDialFail(error)
                            }
                            ClassSystem.state = 900003
                        }

                        override fun onSuccess(roomInfo: JoinRoomResp) {
                            disposables.clear()
                            RxBus.publish(DialEvent.Success(roomInfo))
                        }
                    })
                    callObs.addTo(disposables)
                })
                .on(DialEvent.Refuse::class.java, {
                    classCall.cancel()
                    ClassSystem.state = 900003
                })
        // Closes a failure dialog left from a previous dial before the request screen opens.
        dialog?.let {
            if (it.dialog.isShowing) {
                it.dismiss()
            }
        }
        DialRequestActivity.start(context, message ?: "")
    }

    override fun onCallStartFailed(classCall: ClassCall, error: ClassCallStartError) {
        // Unlike the Agree path, every error code reaches showDialFail here, including an invalid
        // cookie.
        disposables.clear()
        showDialFail(error)
        ClassSystem.state = 900003
    }

    private fun showDialFail(e: ClassCallStartError) {
        val s = ClassCallErrorMsg.getMsg(e)
        // Fail is published even for an empty message, so listeners always hear of the failure;
        // only the dialog is skipped.
        RxBus.publish(DialEvent.Fail(s))
        if (s.isEmpty()) {
            return
        }
        // With a non-Activity Context no dialog is built, and the failure is only published.
        if (context is Activity) {
            dialog?.let {
                if (it.dialog.isShowing) {
                    it.dismiss()
                }
            }
            dialog = context.afdDialog1b {
                dialogTitle = "提示"
                content = s
                positiveText("知道了")
            }.apply { show() }
        }
    }
}
