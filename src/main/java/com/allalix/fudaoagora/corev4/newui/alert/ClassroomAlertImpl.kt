/*
 * Shows the exit dialogs for a classroom screen and, for a teacher, can end the lesson on the
 * server. exitFudao picks the student or the teacher dialog. The teacher dialog depends on
 * durationMillis, which onQoSUpdate and onHeartBeat overwrite with the latest server-reported
 * duration in milliseconds, compared against the scheduled length endTime - startTime. Ending the
 * class goes through a confirmation dialog and then finishClass, whose request is added to the
 * activity's disposable set.
 */
package com.allalix.fudaoagora.corev4.newui.alert

import android.view.LayoutInflater
import com.aifudaolib.R
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v4.classroom.ServerQoS
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIFudaoActivity
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.ClassroomDataSource
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.afdDialog
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

class ClassroomAlertImpl(
        private val activity: NewUIFudaoActivity,
        private val startTime: Long,
        private val endTime: Long,
        private val lessonToken: String,
        private val lessonKey: String
) : IAlert {

    private val classroomDataSource: ClassroomDataSource = appKodein().direct.instance()
    private val userInfo: UserInfoCache by lazy { appKodein().direct.instance<UserInfoCache>() }
    /**
     * Compared directly with durationMillis, so startTime and endTime are treated as milliseconds.
     */
    private val lessonDuration = endTime - startTime

    /**
     * Stays zero until the first QoS update or heartbeat, so before then a teacher gets the plain
     * exit dialog unless lessonDuration is zero or negative.
     */
    private var durationMillis = 0L

    private var dialog: NewDialog? = null

    override fun dismissAlert() {
    }

    override fun exitFudao(leaveAction: ((Boolean) -> Unit)?, closeAction: (() -> Unit)?) {
        if (activity.isTeacher) {
            showTeacherExitDialog(leaveAction, closeAction)
        } else {
            showStudentExitDialog(closeAction)
        }
    }

    override fun onQoSUpdate(qos: ServerQoS) {
        // The duration is converted to Long before multiplying, so the product cannot overflow
        // Int; for example, 2700 seconds becomes 2,700,000 ms.
        durationMillis = qos.duration.toLong() * 1000
    }

    override fun onHeartBeat(heartBeat: RoomHeartBeatResp) {
        durationMillis = heartBeat.duration * 1000
    }

    override fun onEnterRoom() {

    }

    private fun finishClass(closeAction: (() -> Unit)?) {
        activity.showProgress("正在下课...")
        // Trial users post a software check instead of calling exitClassroom; either call yields
        // the single whose completion closes the class.
        val single = if (userInfo.isTrialUser()) {
            appKodein().direct.instance<SoftwareCheckDataSource>().postSoftwareCheck(lessonToken)
        } else {
            classroomDataSource.exitClassroom(lessonToken)
        }
        // On success the class session is closed before closeAction runs; onFinish dismisses the
        // progress indicator after success or failure.
        single.fdUiSubscribeBy(onComplete = {
            activity.classSession.close()
            closeAction?.invoke()
            ToastUtil.showLongToast(activity, "下课成功")
        }, onError = {
            ToastUtil.showLongToast(activity, "下课失败")
        }, onFinish = {
            activity.dismissProgress()
        }).addTo(activity.compositeDisposable())
    }

    private fun showStudentExitDialog(closeAction: (() -> Unit)?) {
        val view = LayoutInflater.from(activity).inflate(R.layout.layout_new_exit_class_dialog, null)
        activity.afdDialog {
            setDialogTitle("退出课堂")
            setContentView(view)
            okButton("退出课堂") {
                closeAction?.invoke()
            }
            cancelButton("取消")
        }.show()
    }

    private fun showTeacherExitDialog(leaveAction: ((Boolean) -> Unit)?, closeAction: (() -> Unit)?) {
        // Example: a 45-minute lesson is 2,700,000 ms, and a heartbeat duration of 2700 gives
        // 2,700,000 ms. Because the two are equal, and micState is not 1, the teacher may leave
        // briefly or end the class. A micState of 1 always gives the plain dialog.
        val isDismissForever = lessonDuration <= durationMillis && activity.micState != 1

        if (isDismissForever) {
            dialog = activity.afdDialog {
                val view = LayoutInflater.from(activity).inflate(R.layout.layout_new_chose_exit_class_dialog, null)
                setDialogTitle("退出课堂")
                setCancelable(false)
                setContentView(view)
                cancelButton("短暂退出") {
                    activity.toast("成功退出课堂")
                    leaveAction?.invoke(true)
                }
                okButton("下课", true) {
                    showSureDialog(leaveAction, closeAction)
                }
            }
        } else {
            dialog = activity.afdDialog {
                val view = LayoutInflater.from(activity).inflate(R.layout.layout_new_exit_class_dialog, null)
                setDialogTitle("退出课堂")
                setCancelable(false)
                setContentView(view)
                cancelButton("取消")
                okButton("退出课堂", true) {
                    activity.toast("成功退出课堂")
                    // Passes true only when the elapsed time strictly exceeds the scheduled
                    // length, so equal values give false, unlike the <= test above.
                    leaveAction?.invoke(lessonDuration < durationMillis)
                }
            }
        }
        dialog?.display()
    }

    private fun showSureDialog(leaveAction: ((Boolean) -> Unit)?, closeAction: (() -> Unit)?) {
        activity.afdDialog {
            setDialogTitle("下课")
            setCancelable(false)
            setContent("请确认是否下课，选择下课后本节课将被终止，不能再次进入课堂")
            okButton("下课") {
                // Runs before the server request, so leaveAction sees true even if finishing the
                // class then fails.
                leaveAction?.invoke(true)
                finishClass(closeAction)
            }
            cancelButton("取消") {

            }
        }.show()
    }
}
