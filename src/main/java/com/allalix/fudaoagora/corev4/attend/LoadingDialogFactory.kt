/*
 * Builds a dialog that cannot be cancelled and is shown while board history is restored. One
 * button leaves the class and the other pauses the class session. Its text is updated from
 * FudaoSyncBoardEvent progress posted on RxBus, and the subscription is bound to the activity's
 * lifecycle.
 */
package com.allalix.fudaoagora.corev4.attend

import com.allalix.fudaoagora.corev4.fudao.FudaoSyncBoardEvent
import com.allalix.fudaoutil.util.bindToLifeCycle
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.newDialog1a
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.math.roundToInt

class LoadingDialogFactory(private val activity: FudaoAttendActivity) : () -> NewDialog {
    override fun invoke(): NewDialog {
        return newDialog1a(activity) {
            setDialogTitle("提示")
            setContent("正在恢复本节课画板历史内容，请等待...")
            setNegativeButton("退出旁听", true) {
                activity.leaveFudao()
            }

            setPositiveButton("无需恢复", true) {
                activity.classSession.pause()
            }

            RxBus.add(FudaoSyncBoardEvent::class.java)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        // Converting current to Float before dividing keeps the fraction, e.g. 3
                        // of 8 gives 37.5, shown as 38%.
                        setContent("正在恢复本节课画板的历史内容，请等待...(${(it.current.toFloat() / it.total * 100).roundToInt()}%)")
                    }
                    .bindToLifeCycle(activity)

            setCancelable(false)
        }
    }
}
