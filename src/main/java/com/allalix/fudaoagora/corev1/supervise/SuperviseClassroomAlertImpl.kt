package com.allalix.fudaoagora.corev1.supervise

import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v1.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v1.classroom.ServerQoS
import com.allalix.fudaoagora.corev1.fudao.IAlert
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import com.allalix.hfs.fudao.datasource.subscribeResult
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.afdDialog
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Chooses the exit confirmation for the supervise classroom from two things: whether the activity
 * is the broadcaster, and whether the elapsed time reported by the server has reached the
 * scheduled lesson length.
 */
class SuperviseClassroomAlertImpl(
    private val activity: SuperviseActivity,
    private val startTime: Long,
    private val endTime: Long,
    private val lessonToken: String
) : IAlert {

    // 服务端心跳包会过来课程时长
    private var heartBeatMs = 0L
    /**
     * Compared against heartBeatMs, so it is read as milliseconds. For example, startTime 0 and
     * endTime 2,700,000 give a 45-minute lesson.
     */
    private val lessonLengthMs = endTime - startTime
    private var dialog: NewDialog? = null
    override fun exitFudao(leaveAction: (() -> Unit)?, closeAction: (() -> Unit)?) {
        if (activity.isBroadcaster()) {
            // With a 2,700,000 ms lesson, a reported duration of 2700 s gives 2,700,000 ms; the
            // values are equal, so ending the class is offered. Before any update heartBeatMs is
            // 0, so only the short exit is shown.
            if (lessonLengthMs <= heartBeatMs) {
                showFirstDialog(closeAction, leaveAction)
            } else {
                showShortExitDialog(leaveAction)
            }
        } else {
            showShortExitDialog(leaveAction)
        }
    }

    override fun onAlertShow() {

    }

    override fun onAlertHide() {

    }

    override fun onQoSUpdate(qos: ServerQoS) {
        // QoS updates and heartbeats overwrite the same field, so whichever arrives last wins. The
        // duration comes in seconds and is converted here.
        heartBeatMs = qos.duration * 1000L
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        heartBeatMs = heartBeat.duration * 1000L
    }

    private fun showFirstDialog(closeAction: (() -> Unit)?, leaveAction: (() -> Unit)?) {
        afdDialog(activity) {
            positiveButton("确认下课") {
                // Ending the class needs a second confirmation because the lesson cannot be
                // re-entered afterwards.
                showSureDialog(closeAction)
            }
            negativeButton("短暂退出") {
                leaveAction?.invoke()
            }
            setContent("请选择并确认退出方式")
        }.show()
    }

    private fun showSureDialog(closeAction: (() -> Unit)?) {
        afdDialog(activity) {
            positiveButton("确认下课") {
                finishClass(closeAction)
            }
            negativeButton("取消")
            setContent("选择下课后，本节课不能再进入，请确认是否要下课")
        }.show()
    }

    private fun finishClass(closeAction: (() -> Unit)?) {
        activity.showProgress("正在下课...")
        val softwareCheckDataSource =
            kodeinConfig().direct.instance<SoftwareCheckDataSource>()
        // The progress view is dismissed in onFinish. closeAction runs only in the success
        // callback.
        softwareCheckDataSource.finishClass(
            lessonToken
        ).subscribeResult(onFinish = {
            activity.dismissProgress()
        }, onError = {
            ToastUtil.showToast(activity, "下课失败")
        }) {
            closeAction?.invoke()
            ToastUtil.showToast(activity, "下课成功")
        }.addTo(activity.compositeDisposable())
        // This runs right after subscribing, without waiting for the server result.
        activity.getClassSession().endClass()
    }


    private fun showShortExitDialog(leaveAction: (() -> Unit)?) {
        // The dialog is built once and reused, so later calls keep the leaveAction captured on the
        // first call.
        if (dialog == null) {
            dialog = afdDialog(activity) {
                setCancelable(false)
                setContent("选择退出后，本节课还可再进入，确认退出课堂？")
                negativeButton("取消")
                positiveButton("确定", true) {
                    activity.toast("成功退出课堂")
                    leaveAction?.invoke()
                }
            }
        }
        dialog?.display()
    }
}
