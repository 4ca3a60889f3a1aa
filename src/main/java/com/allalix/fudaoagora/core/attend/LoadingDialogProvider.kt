/*
 * Builds a non-cancelable alert shown while board history is restored, offering to leave or skip
 * the restore, and updates its text with progress from board sync events.
 */
package com.allalix.fudaoagora.core.attend

import com.allalix.fudaoagora.core.fudao.FudaoSyncBoardEvent
import com.allalix.hfs.fudao.RxBus
import com.allalix.hfs.fudao.tools.addTo
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.lazyAlert
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.math.roundToInt

internal class LoadingDialogProvider(private val activity: FudaoAttendActivity) : () -> NewDialog {
    override fun invoke(): NewDialog {
        return activity.lazyAlert {
            setDialogTitle("提示")
            setContent("正在恢复本节课画板历史内容，请等待...")
            setLeftButton("退出旁听", true) {
                activity.leaveFudao()
            }
            setRightButton("无需恢复", true) {
                activity.getClassSession().cancelBoardSync()
            }
            // Events come through RxBus and are observed on the main thread, so setContent runs on
            // the UI thread.
            RxBus.add(FudaoSyncBoardEvent::class.java).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Percent is offsetX over offsetY times 100, rounded: 30 of 120 gives 25%.
                    setContent("正在恢复本节课画板的历史内容，请等待...(${(it.offsetX.toFloat() / it.offsetY * 100).roundToInt()}%)")
                }.addTo(activity)
            // Back presses and outside taps don't dismiss it, so a button must be chosen.
            setCancelable(false)
        }
    }
}
