/*
 * Handles an incoming class call: unless the current state is 900002, it sets status 900001,
 * subscribes to Agree and Refuse events on RxBus, then opens DialRequestActivity with the call
 * info. Agree starts the call with a 60000 ms timeout. Success posts DialEvent.Success, and
 * failure posts DialEvent.Fail, may show a dialog, and sets status 900003. The subscriptions and
 * any pending start share one CompositeDisposable, and the last error dialog is kept in `dialog`.
 */
package com.allalix.fudaoagora.corev3.fudao.dail

import android.app.Activity
import android.content.Context
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.v3.ClassCallStartError
import com.allalix.fudao.v3.ClassCallStartErrorCode
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.api.entity.JoinRoomResp
import com.allalix.fudao.v3.classcall.ClassCall
import com.allalix.fudaoagora.corev3.ClassCallErrorMsg
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.dialog1b
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

class OnDialListenerImpl(val context: Context) : YxFudao.OnReceiveDialListener {
    override fun onCallIncoming(classCall: ClassCall, info: String?) {
        // While in state 900002 the call is ignored, so no subscriptions are made and no screen
        // opens.
        if (ClassSystem.currentState() == 900002) {
            return
        }
        ClassSystem.instance.setStatus(900001)
        // Drops subscriptions from an earlier call, so a late Agree or Refuse cannot act on an old
        // ClassCall.
        disposables.clear()
        RxBus.add(DialEvent.Agree::class.java).subscribe {
                classCall.start(60000L, object:ClassCall.StartCallback{
                    override fun onError(error: ClassCallStartError) {
                        disposables.clear()
                        // Invalid-cookie errors skip showFailDialog, so no Fail event is posted
                        // and no dialog is shown, but the status still becomes 900003.
                        if (error.errorCode != ClassCallStartErrorCode.CREATE_CLASS_INVALID_COOKIE) {
                            showFailDialog(error)
                        }
                        ClassSystem.instance.setStatus(900003)
                    }
                    override fun onSuccess(info: JoinRoomResp) {
                        // Clearing once joined stops a repeated Agree event from starting the call
                        // again.
                        disposables.clear()
                        RxBus.post(DialEvent.Success(info))
                    }
                }).addTo(disposables)
            }.addTo(disposables)
        RxBus.add(DialEvent.Refuse::class.java).subscribe {
                classCall.stop()
                ClassSystem.instance.setStatus(900003)
            }.addTo(disposables)
        if (dialog?.dialog?.isShowing == true) {
            dialog?.dismiss()
        }
        // A null info is passed on as an empty string.
        DialRequestActivity.start(context, info ?: "")
    }

    private fun showFailDialog(e: ClassCallStartError) {
        val errorMsg = ClassCallErrorMsg.buildErrorMessage(e)
        // Fail is posted even for an empty message; only the dialog is skipped then.
        RxBus.post(DialEvent.Fail(errorMsg))
        if(errorMsg.isEmpty()){
            return
        }
        // The dialog needs an Activity context; with any other context only the event is posted.
        if (context is Activity) {
            if (dialog?.dialog?.isShowing == true) {
                dialog?.dismiss()
            }
            dialog = dialog1b(context) {
                dialogTitle = "提示"
                content = errorMsg
                okButton("知道了")
            }
            dialog?.show()
        }
    }

    /**
     * Same ending as the start onError path, but with no invalid-cookie filter.
     */
    override fun onCallStartError(classCall: ClassCall, error: ClassCallStartError) {
        disposables.clear()
        showFailDialog(error)
        ClassSystem.instance.setStatus(900003)
    }

    /**
     * Holds the Agree and Refuse subscriptions and any pending start for the current call; it is
     * cleared on each new call and on each start result.
     */
    private val disposables = CompositeDisposable()

    private var dialog: NewDialog? = null
}
