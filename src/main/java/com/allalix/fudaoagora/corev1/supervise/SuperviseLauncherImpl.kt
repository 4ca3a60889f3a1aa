/*
 * Starts a supervision session for a timetable lesson through a chain of steps: a network check, a
 * server permission check, a token request, local permission, storage and network checks, and then
 * joining the class call and opening SuperviseActivity. Each server or call step is added to the
 * activity's compositeDisposable, which ties its callbacks to that activity. The progress
 * indicator shown at the start is dismissed on each failure branch and before the join. Permission
 * and token failures become ClassCallStartError reasons offset by separate bases, so the message
 * shows which step failed. An invalid-cookie join error opens a relogin dialog that clears session
 * state and routes to login.
 */
package com.allalix.fudaoagora.corev1.supervise

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.base.YxBaseActivity
import com.allalix.base.subscribeHfs
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.check.CheckItem
import com.allalix.fudao.check.Permission
import com.allalix.fudao.check.SingleClick
import com.allalix.fudao.check.checkItems
import com.allalix.fudao.exception.ExternalStorageToLowException
import com.allalix.fudao.exception.NotSatisfiedNetWorkException
import com.allalix.fudao.util.HardwareInfo
import com.allalix.fudao.util.NetworkUtils
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v1.ClassCallStartError
import com.allalix.fudao.v1.ClassCallStartErrorCode
import com.allalix.fudao.v1.YxFudao
import com.allalix.fudao.v1.api.entity.JoinRoomResp
import com.allalix.fudao.v1.classcall.ClassCall
import com.allalix.fudaoagora.corev1.ClassCallErrorMsg
import com.allalix.hfs.fudao.datasource.autoSubscribe
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SupervisePermissionCheckReq
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SuperviseToken
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.TimeTableLesson
import com.allalix.hfs.fudao.datasource.repositories.toolre.SuperviseClassroomDataSource
import com.allalix.hfs.fudao.datasource.repositories.toolre.UserDataSource
import com.allalix.hfs.fudao.mvp.helper.ActivityContainer
import com.allalix.yxdnaui.createNewDialog
import com.allalix.yxsp.YxSP
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

class SuperviseLauncherImpl : ISuperviseLauncher {
    // 监课权限相关错误的错误码base
    private val permissionErrorBase = 90000
    // 监课token相关错误的错误码base
    private val tokenErrorBase = 100000
    private val preferences: YxSP = kodeinConfig().direct.instance()
    /**
     * Both collaborators are resolved from the kodein container when the launcher is constructed;
     * this data source serves both the permission check and the token request.
     */
    private val classroomDataSource: SuperviseClassroomDataSource = kodeinConfig().direct.instance()

    /**
     * Returns at once; the outcome reaches the user later as a toast, a dialog or a started
     * SuperviseActivity.
     */
    override fun startSupervise(activity: YxBaseActivity, info: TimeTableLesson) {

        // Checked before showProgress, so this early return has no progress indicator to dismiss.
        if (!isNetworkAvailable(activity)) {
            ToastUtil.showError(activity, "网络已经断开，请检查网络后重试~")
            return
        }

        activity.showProgress("正在进入监课课堂.")

        // 校验权限
        permissionCheck(activity, info)
    }

    /**
     * 校验权限
     */
    private fun permissionCheck(activity: YxBaseActivity, lesson: TimeTableLesson) {
        // On success the progress stays visible and control passes to the token request, so the
        // next step owns dismissing it.
        classroomDataSource.checkSupervisePermission(SupervisePermissionCheckReq(lesson.lessonId))
                .autoSubscribe({
                    activity.dismissProgress()
                    // A code of -1 means no server code was available; showStartError turns it
                    // into reason 90000 + 9999 = 99999.
                    showStartError(activity, permissionErrorBase, -1)
                }, onNext = {
                    getSuperviseToken(activity, lesson)
                }, onFail = {
                    activity.dismissProgress()
                    when (it.code) {
                        // Codes 1004 and 1006 give the same message; any code not listed here goes
                        // through showStartError, for example 5002 gives reason 95002 with
                        // ROOM_CLOSED.
                        1004 -> {
                            showFailedDialog(activity, "抱歉，您没有访问权限")
                        }
                        1006 -> {
                            showFailedDialog(activity, "抱歉，您没有访问权限")
                        }
                        1008 -> {
                            showFailedDialog(activity, "抱歉，监课人数已达上限")
                        }
                        else -> {
                            showStartError(activity, permissionErrorBase, it.code)
                        }
                    }
                }).addTo(activity.compositeDisposable())
    }

    /**
     * 向课堂服务请求监课token
     */
    private fun getSuperviseToken(activity: YxBaseActivity, lesson: TimeTableLesson) {
        // Runs only after the permission check succeeds; its token feeds enterSuperviseClassroom.
        classroomDataSource.getSuperviseToken(lesson.lessonId)
                .autoSubscribe({
                    activity.dismissProgress()
                    // Same -1 convention as the permission step, but with the token base it gives
                    // reason 109999.
                    showStartError(activity, tokenErrorBase, -1)
                }, onNext = {
                    //进入课堂
                    enterSuperviseClassroom(activity, lesson, it)
                }, onFail = {
                    activity.dismissProgress()
                    showStartError(activity, tokenErrorBase, it.code)
                }).addTo(activity.compositeDisposable())
    }

    /**
     * 进入app内部课堂
     */
    private fun enterSuperviseClassroom(activity: YxBaseActivity, lesson: TimeTableLesson, token: SuperviseToken) {
        // The class info is built only if the local checks pass. Note that id comes from lesson.id
        // while timetableId comes from lesson.lessonId.
        checkPermission(activity) {
            val info = ClassBasicInfo(lesson.studentId, lesson.teacherId, lesson.startTime, lesson.endTime, id = lesson.id)
            info.subject = token.lessonSubject
            info.lessonName = token.lessonName
            info.teacherFamilyName = token.teacherFamilyName
            info.lessonToken = token.token
            info.timetableId = lesson.lessonId
            joinRoom(activity, info)
        }
    }

    private fun joinRoom(activity: YxBaseActivity, info: ClassBasicInfo) {
        // The progress is dismissed before startCall, so no indicator shows while the join is
        // pending; the callbacks dismiss it again.
        activity.dismissProgress()
        YxFudao.createSuperviseClassCall(info.lessonToken)
                .startCall(60000L, object : ClassCall.StartCallback {

                    override fun onSuccess(roomInfo: JoinRoomResp) {
                        activity.dismissProgress()
                        ToastUtil.show(activity, "进入课堂")
                        SuperviseActivity.start(activity, roomInfo, info)
                    }

                    override fun onError(error: ClassCallStartError) {
                        activity.dismissProgress()
                        // An invalid cookie leads to relogin rather than an error dialog; reason
                        // 21003 asks for an upgrade; every other error uses the shared message
                        // lookup.
                        if ((error.errorCode == ClassCallStartErrorCode.JOIN_INVALID_COOKIE)) {
                            showReloginDialog()
                        } else if (error.reason == 21003) {
                            showFailedDialog(activity, "当前版本过低，需要升级到最新版本")
                        } else {
                            showFailedDialog(activity, ClassCallErrorMsg.getErrorMessage(error, true, true))
                        }
                    }
                }).addTo(activity.compositeDisposable())

    }

    /**
     * 检查权限
     * @param action 权限检查通过的回调
     */
    private fun checkPermission(activity: YxBaseActivity, action: () -> Unit) {

        // SingleClick is listed before Permission; the lambda given to Permission dismisses the
        // progress.
        val checkPermissions = listOf<CheckItem>(SingleClick, Permission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE)) {
            activity.dismissProgress()
        })
        checkPermissions.checkItems {
            // Storage is checked before network, and action runs only if neither check throws.
            // Only these two exception types are caught here.
            try {
                val hardwareInfo = HardwareInfo()
                hardwareInfo.checkStorage()
                hardwareInfo.checkNetwork(activity)
                action.invoke()
            } catch (e: ExternalStorageToLowException) {
                activity.dismissProgress()
                activity.toast("很抱歉，手机内存不足，请先清理内存")
            } catch (e: NotSatisfiedNetWorkException) {
                activity.dismissProgress()
                activity.toast("很抱歉，您的网络环境无法支持良好的在线辅导体验.请使用WIFI或者4G网络.")
            }
        }

    }

    /**
     * 判断网络是否有效
     */
    private fun isNetworkAvailable(context: Context): Boolean {
        return NetworkUtils.isNetworkAvailable(context)
    }

    private fun showFailedDialog(activity: YxBaseActivity, error: String) {
        // An empty message shows no dialog at all. Because the progress is already dismissed, the
        // user then gets no feedback.
        if (error.isEmpty()) {
            return
        }
        val dialog = createNewDialog(activity, dialogBuilder = {
            setDialogTitle("提示")
            setContent(error)
            certainText("我知道了")
        })
        // Together with the single button, this keeps the dialog open until the user taps it.
        dialog.dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    @Suppress("SameParameterValue")
    private fun showStartError(activity: YxBaseActivity, base: Int, code: Int) {
        // Reason is base plus the server code. For example, with the token base, 5003 maps to
        // ROOM_TIME_ERROR with reason 105003, and an unlisted 4000 maps to JOIN_ROOM_ERROR with
        // reason 104000.
        val error = when (code) {
            -1 -> ClassCallStartError(ClassCallStartErrorCode.JOIN_ROOM_ERROR, base + 9999)
            5001 -> {//课程不存在
                ClassCallStartError(ClassCallStartErrorCode.ROOM_NOT_EXIST, base + code)
            }
            5002 -> {//课程已经结束
                ClassCallStartError(ClassCallStartErrorCode.ROOM_CLOSED, base + code)
            }
            5003 -> {//课程时间不符
                ClassCallStartError(ClassCallStartErrorCode.ROOM_TIME_ERROR, base + code)
            }
            5004 -> {//学生被禁止， 无法进入
                ClassCallStartError(ClassCallStartErrorCode.ROOM_STUDENT_BLOCK, base + code)
            }
            5005 -> {//老师被禁止， 无法进入
                ClassCallStartError(ClassCallStartErrorCode.ROOM_TEACHER_BLOCK, base + code)
            }
            5006 -> {//课程无效,未绑定
                ClassCallStartError(ClassCallStartErrorCode.ROOM_NOT_BIND, base + code)
            }
            else -> ClassCallStartError(ClassCallStartErrorCode.JOIN_ROOM_ERROR, base + code)
        }
        showFailedDialog(activity, ClassCallErrorMsg.getErrorMessage(error, true, true))
    }

    /**
     * 重新登录
     */
    private fun showReloginDialog() {

        // The dialog is built on whatever activity ActivityContainer reports as current, not on
        // the activity that started the supervision.
        val context = ActivityContainer.getInstance().currentActivity() as Context
        AlertDialog.Builder(context)
                .setMessage("登录状态已过期，请重新登录")
                .setPositiveButton("重新登录") { dialog, _ ->
                    dialog.dismiss()
                    val userDataSource: UserDataSource = kodeinConfig().direct.instance()
                    // The server logout result is ignored, so local cleanup and navigation go
                    // ahead without waiting for it.
                    userDataSource.logout().subscribeHfs { }
                    logout()
                    // NEW_TASK with CLEAR_TASK removes the existing back stack, so the login
                    // screen starts a fresh task.
                    ARouter.getInstance().build("/fudao_tool/login")
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .navigation()

                }
                .setCancelable(false)
                .show()
    }

    /**
     * 退出登录
     */
    private fun logout() {
        // Clears network configuration, the crash-report user id and sid data, supervise state and
        // the cached user info, so no session data carries over to the next login.
        NetConfig.reset()
        CrashReport.setUserId("")
        CrashReport.removeUserData(kodeinConfig().direct.instance<Context>(), "sid")
        SuperviseInit.onLogout()

        kodeinConfig().direct.instance<UserInfoCache>().clear()
    }

    /**
     * 获取APP版本信息
     */
    @Throws(PackageManager.NameNotFoundException::class)
    private fun getAppVersion(context: Context): String {
        // Looks up this app's own package with flags 0 and returns its versionName; a missing
        // package surfaces as the declared NameNotFoundException.
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        return packageInfo.versionName
    }
}
