/*
 * Chooses and shows the exit dialogs for the supervise classroom and runs the end-class request.
 * Heartbeats and QoS updates store the elapsed class time. exitFudao compares that time with the
 * scheduled length to pick between a two-step end-class flow and a short-exit confirmation. Ending
 * the class posts the lesson token through a data source. On success it leaves the session and
 * runs the caller's close callback.
 */
package com.allalix.fudaoagora.corev3.supervise

import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v3.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v3.classroom.ServerQoS
import com.allalix.fudaoagora.corev3.fudao.IAlert
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.afdDialog

import io.reactivex.rxkotlin.addTo

import org.kodein.di.direct
import org.kodein.di.generic.instance

class SuperviseClassroomAlertImpl(
        private val activity: SuperviseActivity,
        private val startTime: Long,
        private val endTime: Long,
        private val lessonToken: String,
) : IAlert {

    private var dialog: NewDialog? = null
    /**
     * Scheduled length, in the same unit as startTime and endTime. It is computed once, at
     * construction.
     */
    private val classDuration = endTime - startTime
    private var durationMillis: Long = 0

    private fun showSureDialog(closeAction: (() -> Unit)?) {
        activity.afdDialog {
            positiveButton("确认下课") {
                finishClass(closeAction)
            }
            negativeButton("取消")
            setContent("选择下课后，本节课不能再进入，请确认是否要下课？")
        }.show()
    }

    /**
     * In this first step, the positive button opens a second confirmation rather than ending the
     * class. The negative button runs leaveAction directly.
     */
    private fun showFirstDialog(closeAction: (() -> Unit)?, leaveAction: (() -> Unit)?) {
        activity.afdDialog {
            positiveButton("下课") {
                showSureDialog(closeAction)
            }
            negativeButton("短暂退出") {
                leaveAction?.invoke()
            }
            setContent("请选择并确认退出方式？")
        }.show()
    }

    override fun exitFudao(closeAction: (() -> Unit)?,leaveAction:(() -> Unit)?) {
        // Only the broadcaster may end the class, and only once the scheduled duration has passed
        if (activity.isBroadcaster() && classDuration <= durationMillis) {
            showFirstDialog(closeAction, leaveAction)
        } else {
            showShortExitDialog(leaveAction)
        }
    }

    private fun showShortExitDialog(leaveAction:(() -> Unit)?) {
        // The dialog is built once and cached, so later calls show the same instance again, and
        // its button runs the leaveAction from the first call.
        if (dialog == null) {
            dialog = activity.afdDialog {
                setCancelable(false)
                setContent("选择退出后，本节课还可再进入，确认退出课堂？")
                negativeButton("取消")
                positiveButton("确定", true) {
                    ToastUtil.showShortToast(activity, "成功退出课堂")
                    leaveAction?.invoke()
                }
            }
        }
        dialog?.show()
    }

    override fun exitFudao() {

    }

    override fun onQoSUpdate(qos: ServerQoS) {
        durationMillis = qos.duration.toLong() * 1000
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        // Heartbeat duration is multiplied by 1000 into durationMillis. QoS updates write the same
        // field, so whichever arrives last wins.
        durationMillis = heartBeat.duration * 1000

    }

    override fun dismissAlert() {

    }

    private fun finishClass(closeAction: (() -> Unit)?) {
        activity.showProgress("正在下课...")
        val dataSource = kodeinConfig().direct.instance<SoftwareCheckDataSource>()
        // onError and onFail both hide the progress indicator. addTo ties the subscription to the
        // activity's disposables so it is disposed along with them.
        dataSource.postSoftwareCheck(lessonToken).fdUiSubscribeBy(
                onError = {
                    activity.hideProgress()
                },
                onNext = {
                    activity.classSession.leave()
                    closeAction?.invoke()
                    ToastUtil.showLongToast(activity, "下课成功")
                },
                onFail = {
                    activity.hideProgress()
                    ToastUtil.showLongToast(activity, "下课失败")
                }).addTo(activity.disposables)
    }
}
