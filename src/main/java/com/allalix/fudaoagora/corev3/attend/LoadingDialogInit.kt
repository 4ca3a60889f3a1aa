/*
 * Sets up the board-recovery loading dialog with a title, a waiting message, two buttons and live
 * progress taken from FudaoSyncBoardEvent posts on RxBus.
 */
package com.allalix.fudaoagora.corev3.attend

import com.allalix.fudaoutil.util.bindToLifeCycle
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.yxdnaui.DialogView1a

import io.reactivex.android.schedulers.AndroidSchedulers

import com.allalix.fudaoagora.corev3.fudao.FudaoSyncBoardEvent

internal class LoadingDialogInit(private val factory: LoadingDialogFactory) : (DialogView1a) -> Unit {
    override fun invoke(dialog: DialogView1a) {
        // The activity is the receiver here, so leaveFudao and bindToLifeCycle(this) both refer to
        // the activity.
        factory.activity.run {
            dialog.setDialogTitle("提示")
            dialog.setContent("正在恢复本节课画板历史内容，请等待...")
            // The negative button leaves the class entirely.
            dialog.setNegativeButton("退出旁听", true) {
                leaveFudao()
            }
            // The v3 session has no call that skips the board recovery: the button only closes the dialog.
            dialog.setPositiveButton("无需恢复", true) {
            }
            // Progress events move to the main thread before they touch the dialog, and the
            // subscription is bound to the activity's lifecycle.
            RxBus.add(FudaoSyncBoardEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SyncProgressConsumer(dialog))
                    .bindToLifeCycle(this)
            dialog.setCancelable(false)
        }
    }
}
