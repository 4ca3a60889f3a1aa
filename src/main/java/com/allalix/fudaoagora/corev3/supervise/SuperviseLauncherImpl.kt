/*
 * Starts a supervision session for a timetable lesson by chaining asynchronous steps: a network
 * check, a server permission check, a token fetch, local permission and hardware checks, and
 * finally a class call join that opens SuperviseActivity. Each step runs only from the success
 * callback of the one before it, and the token fetched midway supplies the lesson details and call
 * token used later. A cancellable progress indicator is shown at the start, and each failure path
 * hides it before showing a toast or dialog. Rx subscriptions are added to the activity's
 * disposables.
 */
package com.allalix.fudaoagora.corev3.supervise

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent

import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.base.YxBaseActivity
import com.allalix.base.fdSubscribeBy
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.common.check.CheckItem
import com.allalix.fudao.common.check.Permission
import com.allalix.fudao.common.check.SingleClick
import com.allalix.fudao.common.check.checkAll
import com.allalix.fudao.common.exception.ExternalStorageToLowException
import com.allalix.fudao.common.exception.NotSatisfiedNetWorkException
import com.allalix.fudao.util.HardwareInfo
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v3.ClassCallStartError
import com.allalix.fudao.v3.ClassCallStartErrorCode
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.api.entity.JoinRoomResp
import com.allalix.fudao.v3.classcall.ClassCall
import com.allalix.fudaoagora.corev3.ClassCallErrorMsg
import com.allalix.fudaobase.mvp.helper.ActivityContainer
import com.allalix.fudaoutil.util.NetworkUtils
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SupervisePermissionCheckReq
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SuperviseToken
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.TimeTableLesson
import com.allalix.hfs.fudao.datasource.repositories.toolre.SuperviseClassroomDataSource
import com.allalix.hfs.fudao.datasource.repositories.toolre.UserDataSource
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.createDialog1b
import com.allalix.yxsp.YxSP

import io.reactivex.rxkotlin.addTo
import org.jetbrains.anko.toast

import org.kodein.di.direct
import org.kodein.di.generic.instance

class SuperviseLauncherImpl : ISuperviseLauncher {

    /**
     * Source of both server calls in the chain: the supervise permission check and the supervise
     * token fetch.
     */
    private val superviseDataSource: SuperviseClassroomDataSource = appKodein().direct.instance()

    /**
     * Base added to the server's code when the permission check fails, e.g. 90000 + 5003 gives
     * reported code 95003.
     */
    private val permissionErrorCode = 90000

    /**
     * Base for token fetch failures, e.g. a failed request maps to 100000 + 9999 = 109999.
     */
    private val tokenErrorCode = 100000

    /**
     * Read only in the debug branch of joinRoom.
     */
    private val prefs: YxSP = appKodein().direct.instance()


    /**
     * Entry point. When offline it toasts and returns before any progress indicator appears, so no
     * hide is needed on that path.
     */
    override fun launch(activity: YxBaseActivity, info: TimeTableLesson) {
        if (!isNetworkAvailable(activity)) {
            ToastUtil.showLongToast(activity, "网络已经断开，请检查网络后重试~")
            return
        }
        activity.showProgressWithCancel("正在进入监课课堂.", false)
        checkSupervisePermission(activity, info)
    }

    /**
     * 是否有可用网络
     */
    private fun isNetworkAvailable(context: Context): Boolean {
        return NetworkUtils.isConnected(context)
    }

    /**
     * 显示重新登录对话框
     */
    private fun showReloginDialog() {
        // The dialog attaches to whichever activity is on top of the container, not to an activity
        // passed by the caller.
        val container = ActivityContainer.getInstance()
        val activity = container.topActivity
        val builder = AlertDialog.Builder(activity)
        builder.setMessage("登录状态已过期，请重新登录")
                .setPositiveButton("重新登录") { dialog, _ ->
                    dialog.dismiss()
                    // The login check is subscribed with an empty handler, so its result is
                    // ignored and local logout proceeds regardless.
                    val userRepository: UserDataSource = appKodein().direct.instance()
                    userRepository.checkUserLogin().fdSubscribeBy { }
                    logout()
                    // NEW_TASK together with CLEAR_TASK starts login as the root of a fresh task,
                    // removing the existing back stack.
                    ARouter.getInstance().build("/fudao_tool/login").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
                }
                .setCancelable(false)
                .show()
    }


    /**
     * onFail receives a server failure code and reports it with the token base; onError means the
     * request itself failed and reports -1. On success the token moves on to
     * enterSuperviseClassroom.
     */
    private fun fetchSuperviseToken(activity: YxBaseActivity, lesson: TimeTableLesson) {
        superviseDataSource.getSuperviseToken(lesson.lessonId).fdUiSubscribeBy(onFail = {
            activity.hideProgress()
            showStartError(activity, tokenErrorCode, it.code)
        }, onNext = {
            enterSuperviseClassroom(activity, lesson, it)
        }, onError = {
            activity.hideProgress()
            showStartError(activity, tokenErrorCode, -1)
        }).addTo(activity.disposables)
    }

    /**
     * First server step. The success value is not read; success only triggers the token fetch.
     */
    private fun checkSupervisePermission(activity: YxBaseActivity, lesson: TimeTableLesson) {
        superviseDataSource.checkSupervisePermission(SupervisePermissionCheckReq(lesson.lessonId))
                .fdUiSubscribeBy(onFail = {
                    activity.hideProgress()
                    when (it.code) {
                        // Codes 1004, 1006 and 1008 get fixed messages. Any other code goes
                        // through showStartError with the permission base, e.g. 5002 becomes
                        // ROOM_CLOSED with 95002.
                        1004, 1006 -> showFailedDialog(activity, "抱歉，您没有访问权限")
                        1008 -> showFailedDialog(activity, "抱歉，监课人数已达上限")
                        else -> showStartError(activity, permissionErrorCode, it.code)
                    }
                }, onNext = {
                    fetchSuperviseToken(activity, lesson)
                }, onError = {
                    activity.hideProgress()
                    showStartError(activity, permissionErrorCode, -1)
                }).addTo(activity.disposables)
    }

    /**
     * Runs only if checkPermission passes. Subject, lesson name, teacher name and call token come
     * from the server token, and timetableId comes from the lesson.
     */
    private fun enterSuperviseClassroom(activity: YxBaseActivity, lesson: TimeTableLesson, token: SuperviseToken) {
        checkPermission(activity) {
            val info = ClassBasicInfo(
                    lesson.studentId, lesson.teacherId,
                    lesson.startTime, lesson.endTime,
                    0, lesson.id
            ).apply {
                this.subject = token.lessonSubject
                this.lessonName = token.lessonName
                this.teacherFamilyName = token.teacherFamilyName
                this.lessonToken = token.token
                this.timetableId = lesson.lessonId
            }
            joinRoom(activity, info)
        }
    }

    /**
     * The ClassBasicInfo lessonToken must be set before this point, because the call is created
     * from it.
     */
    private fun joinRoom(activity: YxBaseActivity, info: ClassBasicInfo) {
        activity.hideProgress()
        YxFudao.createSuperviseClassCall(info.lessonToken)
                .start(60 * 1000L, object : ClassCall.StartCallback {
                    override fun onSuccess(roomInfo: JoinRoomResp) {
                        activity.hideProgress()
                        ToastUtil.showToast(activity, "进入课堂")
                        // In debug mode with the JoinRoomErrorKey flag on, rtcToken is replaced
                        // with "test" before launching. Every other path passes roomInfo
                        // unchanged.
                        if (GlobalConfig.isDebugMode) {
                            if (prefs.getBoolean("JoinRoomErrorKey", false)) {
                                roomInfo.rtcToken = "test"
                                SuperviseActivity.start(activity, roomInfo, info)
                            } else {
                                SuperviseActivity.start(activity, roomInfo, info)
                            }
                        } else {
                            SuperviseActivity.start(activity, roomInfo, info)
                        }
                    }

                    override fun onError(error: ClassCallStartError) {
                        activity.hideProgress()
                        // An invalid cookie leads to the relogin flow. Reason 21003 shows an
                        // upgrade message. Any other error is converted to text by
                        // ClassCallErrorMsg.
                        if (error.errorCode == ClassCallStartErrorCode.JOIN_INVALID_COOKIE) {
                            showReloginDialog()
                        } else if (error.reason == 21003) {
                            showFailedDialog(activity, "当前版本过低，需要升级到最新版本")
                        } else {
                            showFailedDialog(activity, ClassCallErrorMsg.buildErrorMessage(error, true, true))
                        }
                    }
                })
                .addTo(activity.disposables)
    }

    /**
     * The function argument runs only after checkAll passes both the SingleClick and Permission
     * items and the memory and network checks return normally.
     */
    private fun checkPermission(activity: YxBaseActivity, function: () -> Unit) {
        val permission = Permission(arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.READ_PHONE_STATE
        ), {
            // Callback given to Permission hides the progress indicator that was started in
            // launch.
            activity.hideProgress()
        })
        checkAll(listOf<CheckItem>(SingleClick, permission)) {
            try {
                // checkMemory and checkNetwork signal failure by throwing the two exceptions
                // caught below. Any other exception type is not caught here.
                HardwareInfo().apply {
                    checkMemory()
                    checkNetwork(activity)
                }
                function()
            } catch (e: ExternalStorageToLowException) {
                activity.hideProgress()
                activity.toast("很抱歉，手机内存不足，请先清理内存")
            } catch (e: NotSatisfiedNetWorkException) {
                activity.hideProgress()
                activity.toast("很抱歉，您的网络环境无法支持良好的在线辅导体验.请使用WIFI或者4G网络.")
            }
        }
    }

    /**
     * An empty message shows nothing. Callers have already hidden the progress indicator, so the
     * screen is simply left as it was.
     */
    private fun showFailedDialog(activity: YxBaseActivity, msgStr: String) {
        if (msgStr.isEmpty()) {
            return
        }
        val dialog: NewDialog = activity.createDialog1b {
            this.dialogTitle = "提示"
            this.content = msgStr
            setPositiveButton("我知道了")
        }
        // Tapping outside cannot dismiss the dialog; only its button closes it.
        dialog.dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * 按服务端返回码构造错误并弹框，code 为 -1 表示请求本身失败
     */
    private fun showStartError(activity: YxBaseActivity, baseCode: Int, code: Int) {
        // Maps a server code to an error kind. -1 becomes JOIN_ROOM_ERROR with baseCode + 9999, so
        // 99999 for the permission step. Codes 5001 to 5006 get specific kinds with baseCode +
        // code, and anything else is JOIN_ROOM_ERROR with baseCode + code.
        val error = when (code) {
            -1 -> ClassCallStartError(ClassCallStartErrorCode.JOIN_ROOM_ERROR, baseCode + 9999)
            // 未找到房间
            5001 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_NOT_EXIST, baseCode + code)
            // 房间已关闭
            5002 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_CLOSED, baseCode + code)
            // 房间时间错误
            5003 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_TIME_ERROR, baseCode + code)
            // 学生被屏蔽
            5004 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_STUDENT_BLOCK, baseCode + code)
            // 教师被屏蔽
            5005 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_TEACHER_BLOCK, baseCode + code)
            // 房间没有绑定
            5006 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_NOT_BIND, baseCode + code)
            else -> ClassCallStartError(ClassCallStartErrorCode.JOIN_ROOM_ERROR, baseCode + code)
        }
        showFailedDialog(activity, ClassCallErrorMsg.buildErrorMessage(error, true, true))
    }


    /**
     * 登出
     */
    private fun logout() {
        // Clears network cookies, the crash-report identity and the sid data, shuts down via
        // SuperviseInit, then clears the cached login state.
        NetConfig.clearCookies()
        CrashReport.setUserId("")
        CrashReport.removeUserData(appKodein().direct.instance<Context>(), "sid")
        SuperviseInit.shutdownNewFudao()
        appKodein().direct.instance<UserInfoCache>().clearLoginState()
    }

    /**
     * 获取app versionName
     */
    private fun getVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }
}
