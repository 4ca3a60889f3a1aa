/*
 * Decides how a user leaves the supervise classroom and, when the class may be ended, ends it
 * through a software-check request. Heartbeat and QoS callbacks keep the elapsed duration.
 * exitFudao compares that duration with the scheduled class length: a broadcaster past that length
 * gets a two-step end-class confirmation, and everyone else gets a short-exit dialog.
 */
package com.allalix.fudaoagora.corev4.supervise

import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v4.classroom.ServerQoS
import com.allalix.fudaoagora.corev4.fudao.IAlert
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.afdDialog2a
import io.reactivex.rxkotlin.addTo
import org.jetbrains.anko.toast
import org.kodein.di.direct
import org.kodein.di.generic.instance

class SuperviseClassroomAlertImpl(
    private val activity: SuperviseActivity,
    private val startTime: Long,
    private val endTime: Long,
    private val lessonToken: String
) : IAlert {
    /**
     * This holds the value from the latest heartbeat or QoS update, whichever arrived last,
     * multiplied by 1000.
     */
    private var heartBeatDurationMs = 0L
    /**
     * Example: startTime 1000 and endTime 3700 give 2700, so a heartbeat duration of 3 (stored as
     * 3000) selects the end-class path.
     */
    private val classDuration = endTime - startTime
    private var dialog: NewDialog? = null
    private fun finishClass(closeAction: (() -> Unit)?) {
        activity.showProgress("正在下课...")
        // On success the session is closed before closeAction runs. The subscription is added to
        // activity.disposables, and onFinish hides the progress shown above.
        kodeinConfig().direct.instance<SoftwareCheckDataSource>().postSoftwareCheck(lessonToken).fdUiSubscribeBy(
            onFinish = {
                activity.hideProgress()
            }, onError = {
                ToastUtil.showLongToast(activity, "下课失败")
            }, onNext = {
                activity.classSession.close()
                closeAction?.invoke()
                ToastUtil.showLongToast(activity, "下课成功")
            }).addTo(activity.disposables)
    }

    private fun showSureDialog(closeAction: (() -> Unit)?) {
        afdDialog2a(activity) {
            positiveButton("确认下课") {
                finishClass(closeAction)
            }
            negativeButton("取消")
            content = ("选择下课后，本节课不能再进入，请确认是否要下课？")
        }.show()
    }

    private fun showFirstDialog(leaveAction: (() -> Unit)?, closeAction: (() -> Unit)?) {
        afdDialog2a(activity) {
            positiveButton("下课") {
                showSureDialog(closeAction)
            }
            negativeButton("短暂退出") {
                leaveAction?.invoke()
            }
            content = ("请选择并确认退出方式？")
        }.show()
    }

    private fun showShortExitDialog(leaveAction: (() -> Unit)?) {
        // The dialog is built once and reused, so every later confirmation invokes the leaveAction
        // from the first call.
        if (dialog == null) {
            dialog = afdDialog2a(activity) {
                setCancelable(false)
                content = ("选择退出后，本节课还可再进入，确认退出课堂？")
                negativeButton("取消")
                positiveButton("确定", true) {
                    activity.toast("成功退出课堂")
                    leaveAction?.invoke()
                }
            }
        }
        dialog?.display()
    }

    override fun exitFudao(leaveAction: (() -> Unit)?, closeAction: (() -> Unit)?) {
        // Until a heartbeat or QoS update arrives the stored duration is 0, so only a class length
        // of zero or less selects the end-class dialogs.
        if (activity.isBroadcaster() && classDuration <= heartBeatDurationMs) {
            showFirstDialog(leaveAction, closeAction)
        } else {
            showShortExitDialog(leaveAction)
        }
    }

    override fun showTimeoutAlert() {

    }

    /**
     * This does nothing, so the manager's destroy leaves any open dialog showing.
     */
    override fun dismissAlert() {

    }

    override fun showQosAlert(qos: ServerQoS) {
        heartBeatDurationMs = qos.duration.toLong() * 1000
    }

    override fun showHeartBeatAlert(heartBeat: RoomHeartBeatResp) {
        heartBeatDurationMs = heartBeat.duration * 1000
    }
}
