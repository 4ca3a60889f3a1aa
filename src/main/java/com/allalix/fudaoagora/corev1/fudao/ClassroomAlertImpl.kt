/*
 * Picks and shows the exit dialogs when a user leaves a classroom. Students only confirm and
 * close. Teachers branch on whether the elapsed time, last reported by a QoS update or a
 * heartbeat, has reached the scheduled lesson length. The full path goes through two confirmations
 * and then a finish request, and the session ends only once that request succeeds. Until a QoS
 * update or heartbeat arrives, the elapsed time stays zero.
 */
package com.allalix.fudaoagora.corev1.fudao

import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v1.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v1.classroom.ServerQoS
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.hfs.fudao.datasource.repositories.ClassroomDataSource
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import com.allalix.hfs.fudao.datasource.yxSubscribe
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.newDialog
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

class ClassroomAlertImpl(
    private val activity: FudaoActivity,
    private val startTime: Long,
    private val endTime: Long,
    private val lessonToken: String,
    private val lessonKey: String
) : IAlert {

    private val classroomDataSource: ClassroomDataSource = fudaoKodein.direct.instance()

    private val userInfo by lazy { fudaoKodein.direct.instance<UserInfoCache>() }

    //QoS 和心跳回调中记录的时长（毫秒）
    private var durationMillis: Long = 0

    /**
     * Set in init from endTime - startTime and compared directly with durationMillis, so both are
     * treated as milliseconds; for example, 0 to 2,700,000 gives a 45-minute lesson.
     */
    private val lessonDuration: Long

    /**
     * Holds the short-exit dialog after its first build, so later calls show the same instance
     * again.
     */
    private var dialog: NewDialog? = null

    init {
        lessonDuration = endTime - startTime
    }

    override fun exitFudao(leaveAction: (() -> Unit)?, closeAction: (() -> Unit)?) {
        // 区分老师和学生，老师不同逻辑
        if (activity.isTeacher()) {
            showExitDialogByTime(closeAction, leaveAction)
        } else {
            // Students only get closeAction; leaveAction is not used on this path.
            showStudentExitDialog(closeAction)
        }
    }

    private fun showStudentExitDialog(closeAction: (() -> Unit)?) {
        activity.newDialog {
            setDialogTitle("退出课堂")
            positiveButton("确认", action = {
                closeAction?.invoke()
            })
            negativeButton("取消")
            setContent("确认退出课堂？")
        }.showOnce()
    }

    private fun showExitDialogByTime(closeAction: (() -> Unit)?, leaveAction: (() -> Unit)?) {
        // Example: with lessonDuration 2,700,000, a reported duration of 2700 s gives 2,700,000 ms
        // and opens the full choice dialog. At 2699 s only the short-exit dialog appears.
        if (lessonDuration <= durationMillis) {
            showFirstDialog(closeAction, leaveAction)
        } else {
            showShortExitDialog(leaveAction)
        }
    }

    override fun onAlertShow() {
    }

    override fun onAlertHide() {
    }

    override fun onQoSUpdate(qos: ServerQoS) {
        // The reported duration is in seconds and is scaled to milliseconds; whichever of QoS or
        // heartbeat arrived last wins.
        durationMillis = qos.duration * 1000L
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        durationMillis = heartBeat.duration * 1000L
    }

    private fun showFirstDialog(closeAction: (() -> Unit)?, leaveAction: (() -> Unit)?) {
        activity.newDialog {
            setDialogTitle("退出课堂")
            // Ending the class opens a second confirmation instead of finishing right away.
            positiveButton("下课", action = {
                showSureDialog(closeAction)
            })
            negativeButton("短暂退出", action = {
                leaveAction?.invoke()
            })
            setContent("请选择并确认退出方式？")
        }.showOnce()
    }

    private fun showSureDialog(closeAction: (() -> Unit)?) {
        activity.newDialog {
            setDialogTitle("关闭课堂")
            positiveButton("确认要下课", action = {
                finishClass(closeAction)
            })
            negativeButton("我再想一想")
            setContent("选择下课后，本节课将被终止，不能再进入课堂，请确认是否要下课？")
        }.showOnce()
    }

    private fun finishClass(closeAction: (() -> Unit)?) {
        activity.showProgress("正在下课...")
        // 按用户信息选择下课接口
        val flowable = if (userInfo.useSoftwareCheckApi()) {
            fudaoKodein.direct.instance<SoftwareCheckDataSource>().finishClass(lessonToken)
        } else {
            classroomDataSource.finishClass(lessonToken)
        }

        // The session is ended before closeAction runs. The progress indicator is dismissed in
        // onFinally on both success and error. The subscription is added to the activity's
        // composite disposable.
        flowable.yxSubscribe(onNext = {
            activity.classSession.endClass()
            closeAction?.invoke()
            ToastUtil.show(activity, "下课成功")
        }, onFinally = {
            activity.dismissProgress()
        }, onError = {
            ToastUtil.show(activity, "下课失败")
        }).addTo(activity.compositeDisposable())
    }

    private fun showShortExitDialog(leaveAction: (() -> Unit)?) {
        // The dialog is built only on the first call, so its button keeps the leaveAction captured
        // at that time.
        if (dialog == null) {
            dialog = activity.newDialog {
                setDialogTitle("提示")
                setCancelable(false)
                setContent("选择退出后，本节课还可再进入，请确认是否要退出")
                negativeButton("取消")
                positiveButton("确定", true, action = {
                    activity.toast("成功退出课堂")
                    leaveAction?.invoke()
                })
            }
        }
        dialog?.showDialog()
    }
}
