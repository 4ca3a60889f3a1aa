/*
 * Decides how a supervised classroom is left when the user asks to exit. Heartbeat and QoS
 * callbacks record how long the class has run. exitFudao compares that elapsed time with the
 * scheduled length to pick a dialog flow. A broadcaster past the scheduled end gets a two-step
 * choice that can end the class on the server. Everyone else gets a single confirm that only
 * leaves.
 */
package com.allalix.fudaoagora.core.supervise

import com.allalix.fudao.api.entity.RoomHeartBeatResp
import com.allalix.fudao.classroom.ServerQoS
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudaoagora.core.fudao.IAlert
import com.allalix.hfs.fudao.datasource.di.globalKodein
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import com.allalix.hfs.fudao.datasource.subscribeResult
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.afdDialog
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

class SuperviseClassroomAlertImpl(
    private val activity: SuperviseActivity,
    private val startTime: Long,
    private val endTime: Long,
    private val lessonToken: String
) : IAlert {

    private var dialog: NewDialog? = null
    /**
     * Computed once at construction. Example: startTime 0 and endTime 2,700,000 give 2,700,000 ms,
     * so the end-class path opens after a reported duration of 2700 s.
     */
    private val durationMillis = endTime - startTime
    /**
     * Starts at 0, so until the first update the end-class path is chosen only if the scheduled
     * duration is zero or negative.
     */
    private var heartBeatMillis = 0L

    override fun exitFudao(leaveAction: (() -> Unit)?, closeAction: (() -> Unit)?) {
        // Only the broadcaster may end the class, and only once the scheduled duration has passed
        if (activity.isBroadcaster && durationMillis <= heartBeatMillis) {
            showFirstDialog(leaveAction, closeAction)
        } else {
            showShortExitDialog(leaveAction)
        }
    }

    override fun onQosChanged(qos: ServerQoS) {
        // The reported duration is in seconds and is scaled to milliseconds to match
        // durationMillis.
        heartBeatMillis = qos.duration.toLong() * 1000
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        heartBeatMillis = heartBeat.duration.toLong() * 1000
    }

    /**
     * Confirming here leads to a second confirmation before anything is sent, because ending the
     * class cannot be undone for this lesson.
     */
    private fun showFirstDialog(leaveAction: (() -> Unit)?, closeAction: (() -> Unit)?) {
        afdDialog(activity, {
            positiveButton("确认下课") {
                showSureDialog(closeAction)
            }
            negativeButton("短暂退出") {
                leaveAction?.invoke()
            }
            setContent("请选择并确认退出方式")
        }).display()
    }

    private fun showSureDialog(closeAction: (() -> Unit)?) {
        afdDialog(activity, {
            positiveButton("确认下课") {
                finishClass(closeAction)
            }
            negativeButton("取消")
            setContent("选择下课后，本节课不能再进入，请确认是否要下课")
        }).display()
    }

    private fun finishClass(closeAction: (() -> Unit)?) {
        activity.showProgress("正在下课...")
        globalKodein().direct.instance<SoftwareCheckDataSource>().endClass(lessonToken)
            .subscribeResult(
                onComplete = { activity.dismissProgress() },
                onFail = { ToastUtil.showToast(activity, "下课失败") }
            ) {
                closeAction?.invoke()
                ToastUtil.showToast(activity, "下课成功")
            }.addTo(activity.compositeDisposable())
        // This runs right after subscribing, so the local session stops without waiting for the
        // server result.
        activity.classSession.stopClass()
    }

    private fun showShortExitDialog(leaveAction: (() -> Unit)?) {
        // The dialog is built once and reused, so its button keeps the leaveAction from the first
        // call; later arguments are ignored.
        if (dialog == null) {
            dialog = afdDialog(activity, {
                setCancelable(false)
                setContent("选择退出后，本节课还可再进入，确认退出课堂？")
                negativeButton("取消")
                positiveButton("确定", true) {
                    activity.toast("成功退出课堂")
                    leaveAction?.invoke()
                }
            })
        }
        dialog?.show()
    }

    override fun dismissAlert() {}

    override fun hideAlert() {}
}
