/*
 * Handles an incoming class call: unless the shared ClassSystem.status is 900002, it sets the
 * status to 900001, subscribes to DialEvent.Agree and DialEvent.Refuse on RxBus and then opens
 * DialRequestActivity. Agree starts the call and either posts DialEvent.Success with the room info
 * or ends in showDialFail, while Refuse stops the call. Each failure path sets the status to
 * 900003. showDialFail always posts DialEvent.Fail and, when there is a message and the context is
 * an Activity, also shows a dialog.
 */
package com.allalix.fudaoagora.core.fudao.dail

import android.app.Activity
import android.content.Context

import com.allalix.fudao.ClassCallStartError
import com.allalix.fudao.ClassCallStartErrorCode
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.YxFudao
import com.allalix.fudao.api.entity.JoinRoomResp
import com.allalix.fudao.classcall.ClassCall
import com.allalix.fudaoagora.core.ClassCallErrorMsg
import com.allalix.hfs.fudao.RxBus
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.dialog1b

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

internal class OnDialListenerImpl(val context: Context) : YxFudao.OnReceiveDialListener {

    private val disposables = CompositeDisposable()
    /**
     * Last failure dialog shown; it is kept so that a later dial or failure can dismiss it before
     * showing anything new.
     */
    private var dialog: NewDialog? = null

    override fun onReceiveDial(classCall: ClassCall, content: String?) {
        // In this state the dial is dropped entirely: nothing is subscribed and no screen opens.
        if (ClassSystem.status == 900002) {
            return
        }
        ClassSystem.status = 900001
        disposables.a()
        RxBus.register(disposables).on(DialEvent.Agree::class.java) {
            // 60 * 1000 evaluates to 60000 and is passed as the first argument of startCall; the
            // returned handle joins disposables.
            classCall.startCall(60 * 1000, object : ClassCall.StartCallback {
                override fun onStartError(error: ClassCallStartError) {
                    disposables.a()
                    // Invalid-cookie errors get no Fail event and no dialog, but the status still
                    // becomes 900003.
                    if(error.errorCode != ClassCallStartErrorCode.CREATE_CLASS_INVALID_COOKIE) {
                        showDialFail(error)
                    }
                    ClassSystem.status = 900003
                }

                override fun onStartSuccess(roomInfo: JoinRoomResp) {
                    disposables.a()
                    RxBus.post(DialEvent.Success(roomInfo))
                }
            }).addTo(disposables)
        }.on(DialEvent.Refuse::class.java) {
            classCall.stop()
            ClassSystem.status = 900003
        }
        // A failure dialog still on screen from an earlier call is closed so it does not sit over
        // the new request screen.
        dialog?.let {
            if (it.dialog.isShowing) {
                it.dismiss()
            }
        }
        // A null content is passed on as an empty string.
        DialRequestActivity.start(context, content ?: "")
    }

    /**
     * Takes the same failure path as onStartError, except that invalid-cookie errors are not
     * filtered out here.
     */
    override fun onCallError(classCall: ClassCall, error: ClassCallStartError) {
        disposables.a()
        showDialFail(error)
        ClassSystem.status = 900003
    }

    private fun showDialFail(e: ClassCallStartError) {
        val msg = ClassCallErrorMsg.errorMessage(e)
        RxBus.post(DialEvent.Fail(msg))
        // The Fail event is posted even when the message is empty; only the dialog is skipped.
        if (msg.isEmpty()) {
            return
        }

        // A non-Activity context gets the Fail event but no dialog.
        if (context is Activity) {
            dialog?.let {
                if (it.dialog.isShowing) {
                    it.dismiss()
                }
            }
            dialog = context.dialog1b {
                this.setDialogTitle("提示")
                this.setContent(msg)
                this.cancelBtn(text = "知道了")
            }
            dialog?.show()
        }
    }

}
