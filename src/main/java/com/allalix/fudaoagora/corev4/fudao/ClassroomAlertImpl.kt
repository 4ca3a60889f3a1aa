/*
 * Shows the exit and end-of-class confirmation dialogs for a classroom activity and sends the
 * request that ends a lesson. Exit requests branch on role: students get one confirmation, while
 * teachers get either a choice between a short exit and ending the class, or only the short-exit
 * prompt. Which teacher path appears depends on heartBeatInterval, which the QoS and heartbeat
 * callbacks overwrite, compared against the scheduled lesson length. Ending the class needs a
 * second confirmation before the backend call and the session close.
 */
package com.allalix.fudaoagora.corev4.fudao

import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v4.classroom.ServerQoS
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.ClassroomDataSource
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.afdDialog
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

class ClassroomAlertImpl(private val activity: FudaoActivity,
                         private val startTime: Long,
                         private val endTime: Long,
                         private val lessonToken: String,
                         private val lessonKey: String) : IAlert {
    private val dataSource: ClassroomDataSource = kodeinConfig.direct.instance()
    private val userInfo: UserInfoCache by lazy { kodeinConfig.direct.instance<UserInfoCache>() }

    /**
     * Short-exit dialog is built once and then redisplayed, so its positive button keeps the
     * action passed on the first call.
     */
    private var dialog: NewDialog? = null
    /**
     * Fixed at construction and compared directly with heartBeatInterval, so both must use the
     * same time unit.
     */
    private val duration = endTime - startTime

    /**
     * Stays 0 until a QoS or heartbeat callback arrives, so before then teachers see the end-class
     * choice only if duration is zero or negative. Example: a duration of 2700000 and a heartbeat
     * duration of 2700 give 2700000, which shows the end-class choice.
     */
    private var heartBeatInterval = 0L


    private fun showStudentExitDialog(action: (() -> Unit)?) {
        activity.afdDialog {
            setDialogTitle("退出课堂")
            positiveButton("确认") { action?.invoke() }
            negativeButton("取消")
            setContent("确认退出课堂？")
        }.show()
    }

    private fun showSureDialog(action: (() -> Unit)?) {
        activity.afdDialog {
            setDialogTitle("关闭课堂")
            // Confirming goes through finishClass, so secondAction runs only after the backend
            // call completes.
            positiveButton("确认要下课") { finishClass(action) }
            negativeButton("我再想一想")
            setContent("选择下课后，本节课将被终止，不能再进入课堂，请确认是否要下课？")
        }.show()
    }

    private fun showFirstDialog(firstAction: (() -> Unit)?, secondAction: (() -> Unit)?) {
        activity.afdDialog {
            setDialogTitle("退出课堂")
            positiveButton("下课") { showSureDialog(secondAction) }
            negativeButton("短暂退出") { firstAction?.invoke() }
            setContent("请选择并确认退出方式？")
        }.show()
    }

    private fun showExitDialog(firstAction: (() -> Unit)?, secondAction: (() -> Unit)?) {
        // Ending the class is only offered once the scheduled duration has been reached
        if (duration <= heartBeatInterval) {
            showFirstDialog(firstAction, secondAction)
        } else {
            showShortExitDialog(firstAction)
        }
    }

    override fun exitFudao(firstAction: (() -> Unit)?, secondAction: (() -> Unit)?) {
        if (activity.isTeacher()) {
            showExitDialog(firstAction, secondAction)
        } else {
            // Students confirm with secondAction, and firstAction is not used on this path.
            showStudentExitDialog(secondAction)
        }
    }

    private fun showShortExitDialog(action: (() -> Unit)?) {
        if (dialog == null) {
            dialog = activity.afdDialog {
                setDialogTitle("提示")
                setCancelable(false)
                setContent("选择退出后，本节课还可再进入，请确认是否要退出")
                negativeButton("取消")
                positiveButton("确定", true) {
                    ToastUtil.showShortToast(activity, "成功退出课堂")

                    action?.invoke()
                }
            }
        }
        dialog?.display()
    }


    override fun showQosAlert(qos: ServerQoS) {
        // Converts the reported duration by multiplying by 1000, replacing any earlier value from
        // either callback.
        heartBeatInterval = qos.duration.toLong() * 1000
    }

    override fun showHeartBeatAlert(heartBeat: RoomHeartBeatResp) {
        // Same conversion as the QoS callback; whichever callback arrived last decides the exit
        // dialog.
        heartBeatInterval = heartBeat.duration * 1000
    }

    override fun showTimeoutAlert() {

    }

    override fun dismissAlert() {

    }

    private fun finishClass(action: (() -> Unit)?) {
        activity.showProgress("正在下课...")
        // Trial users end the lesson by posting a software check instead of calling exitClassroom.
        val finishFlowable = if (userInfo.isTrialUser()) {
            kodeinConfig.direct.instance<SoftwareCheckDataSource>()
                    .postSoftwareCheck(lessonToken)
        } else {
            // The subscription below is added to activity.disposables, so disposing them cancels a
            // pending finish request.
            dataSource.exitClassroom(lessonToken)
        }
        // The progress view closes on either outcome; the session closes and the caller's action
        // runs only on success.
        finishFlowable.fdUiSubscribeBy(
                onFinish = { activity.dismissProgress() },
                onError = { ToastUtil.showLongToast(activity, "下课失败") },
                onComplete = {
                    activity.classSession.close()
                    action?.invoke()
                    ToastUtil.showLongToast(activity, "下课成功")
                }
        ).addTo(activity.disposables)
    }
}
