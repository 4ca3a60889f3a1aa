/*
 * Implements the classroom's IAlert for exiting a lesson. Teachers and students take different
 * dialog paths. Heartbeat and QoS updates keep the elapsed lesson duration, which decides whether
 * a teacher may end the class or only leave briefly. Ending the class shows progress, calls a
 * finish request on one of two data sources and ties that request's subscription to the activity's
 * disposables.
 */
package com.allalix.fudaoagora.core.fudao

import com.allalix.fudao.api.entity.RoomHeartBeatResp
import com.allalix.fudao.classroom.ServerQoS
import com.allalix.fudao.util.ToastUtil
import com.allalix.hfs.fudao.datasource.subscribeResult
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.ClassroomDataSource
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import com.allalix.yxdnaui.createDialog1a
import com.allalix.yxdnaui.NewDialog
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

    private val dataSource: ClassroomDataSource = appKodein().direct.instance()
    private var dialog: NewDialog? = null
    /**
     * Elapsed time in milliseconds, starting at 0. Until the first QoS or heartbeat arrives,
     * teachers get only the short-exit dialog unless endTime is not after startTime.
     */
    private var durationMillis: Long = 0
    private val userInfo: UserInfoCache by lazy {
        appKodein().direct.instance<UserInfoCache>()
    }

    /**
     * 课程总时长（结束时间减开始时间）
     */
    private val remainingTime: Long = endTime - startTime

    override fun exitFudao(closeAction: (() -> Unit)?, leaveAction: (() -> Unit)?) {
        if (activity.isTeacher()) {
            showExitDialogByTime(closeAction, leaveAction)
        } else {
            // Students get a single confirm dialog, and the caller's leaveAction runs only on
            // "确认".
            showStudentExitDialog(closeAction = leaveAction)
        }
    }

    override fun onQosChanged(qos: ServerQoS) {
        // Converts the server's duration from seconds to milliseconds, e.g. 3600 becomes
        // 3,600,000.
        durationMillis = qos.duration * 1000L
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        durationMillis = heartBeat.duration * 1000L
    }

    private fun showStudentExitDialog(closeAction: (() -> Unit)?) {
        activity.createDialog1a {
            this.setDialogTitle("退出课堂")
            this.setPositiveButton("确认") {
                closeAction?.invoke()
            }
            this.setNegativeButton("取消")
            this.setContent("确认退出课堂？")
        }.display()
    }

    private fun showExitDialogByTime(closeAction: (() -> Unit)?, leaveAction: (() -> Unit)?) {
        // For example, if endTime - startTime is 3,600,000 and the last heartbeat reported 3600,
        // the two values are equal, so the dialog that offers ending the class is shown.
        if (remainingTime <= durationMillis) {
            showFirstDialog(closeAction, leaveAction)
        } else {
            // The caller's closeAction is handed on as this dialog's leaveAction.
            showShortExitDialog(closeAction)
        }
    }

    private fun showFirstDialog(closeAction: (() -> Unit)?, leaveAction: (() -> Unit)?) {
        activity.createDialog1a {
            this.setDialogTitle("退出课堂")
            this.setPositiveButton("下课") {
                // Ending the class needs a second confirmation; "短暂退出" runs closeAction right
                // away.
                showSureDialog(leaveAction)
            }
            this.setNegativeButton("短暂退出") {
                closeAction?.invoke()
            }
            this.setContent("请选择并确认退出方式？")
        }.display()
    }

    private fun showSureDialog(closeAction: (() -> Unit)?) {
        activity.createDialog1a {
            this.setDialogTitle("关闭课堂")
            this.setPositiveButton("确认要下课") {
                finishClass(closeAction)
            }
            this.setNegativeButton("我再想一想")
            this.setContent("选择下课后，本节课将被终止，不能再进入课堂，请确认是否要下课？")
        }.display()
    }

    private fun finishClass(closeAction: (() -> Unit)?) {
        activity.showProgress("正在下课...")
        // The software-check data source is resolved on each call rather than held in a field.
        val ds = if (userInfo.isSoftwareCheck()) {
            appKodein().direct.instance<SoftwareCheckDataSource>().finishClass(lessonToken)
        } else {
            dataSource.finishClass(lessonToken)
        }
        // onComplete hides the progress shown above. On success, the session is ended before the
        // caller's action runs.
        ds.subscribeResult(onComplete = {
            activity.dismissProgress()
        }, onFail = {
            ToastUtil.show(activity, "下课失败")
        }, onSuccess = {
            activity.classSession.endClass()
            closeAction?.invoke()
            ToastUtil.show(activity, "下课成功")
        }).addTo(activity.compositeDisposable())
    }

    private fun showShortExitDialog(leaveAction: (() -> Unit)?) {
        // The dialog is built once and then reused, so later calls keep the leaveAction captured
        // on the first call.
        if (dialog == null) {
            dialog = activity.createDialog1a {
                this.setDialogTitle("提示")
                // Not cancelable, so the user must press one of the two buttons.
                this.setCancelable(false)
                this.setContent("选择退出后，本节课还可再进入，请确认是否要退出")
                this.setNegativeButton("取消")
                this.setPositiveButton("确定", true) {
                    activity.toast("成功退出课堂")
                    leaveAction?.invoke()
                }
            }
        }
        dialog?.showDialog()
    }

    override fun hideAlert() {

    }

    override fun dismissAlert() {

    }
}
