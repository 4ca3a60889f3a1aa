/*
 * Decides which exit dialog a classroom user sees and, when a teacher ends the lesson, sends the
 * end-of-class request. exitFudao sends students to a single confirmation dialog and teachers to
 * showExitDialog. showExitDialog compares the lesson length with the duration last reported by
 * onQoSUpdate or onHeartBeat. Once that duration reaches the lesson length, a teacher can pick
 * ending the class (a second confirmation, then finishClass) or leaving briefly; before that, only
 * the brief-leave dialog is offered. heartBeatTime is the state shared between the update
 * callbacks and the dialog choice.
 */
package com.allalix.fudaoagora.corev3.fudao

import com.allalix.fudao.v3.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v3.classroom.ServerQoS
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.ClassroomDataSource
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.showAlert
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

class ClassroomAlertImpl(private val activity: FudaoActivity,
                         private val startTime: Long,
                         private val endTime: Long,
                         private val lessonToken: String,
                         private val lessonKey: String) : IAlert {
    private val classroomDataSource: ClassroomDataSource = kodein().direct.instance()

    private val userInfo by lazy { kodein().direct.instance<UserInfoCache>() }


    /**
     * Fixed at construction; together with heartBeatTime it decides whether a teacher may end the
     * class.
     */
    private val lessonLength = endTime - startTime

    /**
     * Stays 0 until the first QoS or heartbeat update, so a teacher who exits before then only
     * gets the brief-leave dialog, unless lessonLength is 0 or negative.
     */
    private var heartBeatTime: Long = 0

    override fun dismissAlert() {

    }

    private fun showStudentExitDialog(closeCallback: (() -> Unit)?) {
        activity.showAlert {
            setDialogTitle("退出课堂")
            setPositiveButton("确认") { closeCallback?.invoke() }
            setNegativeButton("取消")
            setContent("确认退出课堂？")
        }.show()
    }

    private fun showSureDialog(closeCallback: (() -> Unit)?) {
        activity.showAlert {
            setDialogTitle("关闭课堂")
            setPositiveButton("确认要下课") {
                finishClass(closeCallback)
            }
            setNegativeButton("我再想一想")
            setContent("选择下课后，本节课将被终止，不能再进入课堂，请确认是否要下课？")
        }.show()
    }

    /**
     * 老师在下课前的弹框
     */
    private fun showFirstDialog(leaveCallback: (() -> Unit)?, closeCallback: (() -> Unit)?) {
        activity.showAlert {
            setDialogTitle("退出课堂")
            setPositiveButton("下课") {
                showSureDialog(closeCallback)
            }
            setNegativeButton("短暂退出") {
                leaveCallback?.invoke()
            }
            setContent("请选择并确认退出方式？")
        }.show()
    }


    private fun showExitDialog(leaveCallback: (() -> Unit)?, closeCallback: (() -> Unit)?) {
        // Example: with a lessonLength of 2,700,000 and a reported duration of 2700, heartBeatTime
        // becomes 2,700,000 and the end-class choice appears. A duration of 2699 gives 2,699,000,
        // so only the brief-leave dialog is shown.
        if (lessonLength <= heartBeatTime) {
            showFirstDialog(leaveCallback, closeCallback)
        } else {
            showShortExitDialog(leaveCallback)
        }
    }

    override fun exitFudao() {

    }

    override fun exitFudao(leaveCallback: (() -> Unit)?, closeCallback: (() -> Unit)?) {
        if (activity.isTeacher) {
            showExitDialog(leaveCallback, closeCallback)
        } else {
            // Students only ever receive closeCallback; leaveCallback is ignored for them.
            showStudentExitDialog(closeCallback)
        }
    }

    /**
     * Cached so repeated exits reuse one dialog. That dialog keeps the leaveCallback from the
     * first call, so callbacks passed later are not used.
     */
    private var fShortExitDialog: NewDialog? = null
    /**
     * 老师短暂退出课堂的弹框
     */
    private fun showShortExitDialog(leaveCallback: (() -> Unit)?) {
        if (fShortExitDialog == null) {
            fShortExitDialog = activity.showAlert {
                setDialogTitle("提示")
                setCancelable(false)
                setContent("选择退出后，本节课还可再进入，请确认是否要退出")
                setNegativeButton("取消")
                setPositiveButton("确定", true) {
                    com.allalix.fudao.util.ToastUtil.showShortToast(activity, "成功退出课堂")
                    leaveCallback?.invoke()
                }
            }
        }
        fShortExitDialog?.display()
    }

    override fun onQoSUpdate(qos: ServerQoS) {
        //心跳时间
        heartBeatTime = qos.duration.toLong() * 1000
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        // Both update paths overwrite the same field, so whichever arrives last decides the next
        // dialog.
        heartBeatTime = heartBeat.duration * 1000
    }


    private fun finishClass(closeCallback: (() -> Unit)?) {
        activity.showProgress("正在下课...")
        // Trial users end the class through a software-check post instead of the classroom exit
        // request. Both branches use lessonToken and share the progress, error and success
        // handling chained below.
        if (userInfo.isTrialUser()) {
            val source: SoftwareCheckDataSource = kodein().direct.instance()
            source.postSoftwareCheck(lessonToken)
        } else {
            classroomDataSource.exitClassroom(lessonToken)
        }.fdUiSubscribeBy(onFinish = {
            activity.dismissProgress()
        }, onError = {
            com.allalix.fudao.util.ToastUtil.showLongToast(activity, "下课失败")
        }) {
            // The session closes and the callback runs only when the request succeeds.
            activity.classSession.close()
            closeCallback?.invoke()
            com.allalix.fudao.util.ToastUtil.showLongToast(activity, "下课成功")
        }.addTo(activity.compositeDisposable())
    }
}
