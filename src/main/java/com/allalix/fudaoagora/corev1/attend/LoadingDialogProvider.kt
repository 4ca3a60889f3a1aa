/*
 * Builds a dialog shown while board history is restored, with buttons to leave or to resume the
 * session without restoring. As soon as it is built, it follows FudaoSyncBoardEvent on the main
 * thread and rewrites its text with a percentage.
 */
package com.allalix.fudaoagora.corev1.attend

import com.allalix.fudaoagora.corev1.fudao.FudaoSyncBoardEvent
import com.allalix.hfs.fudao.RxBus
import com.allalix.hfs.fudao.tools.autoDispose
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.createDialog1a

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

import kotlin.math.roundToInt

internal class LoadingDialogProvider(private val activity: FudaoAttendActivity) : () -> NewDialog {
    override fun invoke(): NewDialog {
        return createDialog1a(activity) {
            setDialogTitle("提示")
            setContent("正在恢复本节课画板历史内容，请等待...")
            setNegativeButton("退出旁听", true) {
                activity.leaveFudao()
            }
            setPositiveButton("无需恢复", true) {
                activity.classSession.resumeSession()
            }

            // Shows the board sync progress as a percentage
            val disposable = RxBus.add(FudaoSyncBoardEvent::class.java)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {
                    // The percentage is boardWidth / boardHeight × 100, rounded; for example, 30
                    // and 60 give 50%.
                    setContent("正在恢复本节课画板的历史内容，请等待...(${(it.boardWidth.toFloat() / (it.boardHeight) * 100).roundToInt()}%)")
                })

            // The subscription is passed to autoDispose with the activity as its owner.
            disposable.autoDispose(activity)

            // The dialog cannot be cancelled, so the user must choose one of the two buttons.
            setCancelable(false)
        }
    }
}
