/*
 * Takes a supervisor from a timetable lesson into its live classroom through a chain of
 * asynchronous steps: a network check, a server-side permission check, a token fetch, local
 * permission, storage and network checks, then starting a supervise class call and opening
 * SuperviseActivity. Each step starts only from the previous step's success callback. On failure
 * the progress indicator is dismissed and a dialog or toast is shown. Rx subscriptions are added
 * to the activity's composite disposable. An invalid-cookie start error leads to a relogin dialog
 * that clears local session state and routes to the login page in a fresh task.
 */
package com.allalix.fudaoagora.core.supervise

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.base.YxBaseActivity
import com.allalix.base.subListenerOnUI
import com.allalix.fudao.ClassCallStartError
import com.allalix.fudao.ClassCallStartErrorCode
import com.allalix.fudao.YxFudao
import com.allalix.fudao.api.entity.JoinRoomResp
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.check.CheckItem
import com.allalix.fudao.check.Permission
import com.allalix.fudao.check.SingleClick
import com.allalix.fudao.check.runChecks
import com.allalix.fudao.classcall.ClassCall
import com.allalix.fudao.util.HardwareInfo
import com.allalix.fudao.util.NetworkUtils
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.exception.ExternalStorageToLowException
import com.allalix.fudao.exception.NotSatisfiedNetWorkException
import com.allalix.fudaoagora.core.ClassCallErrorMsg
import com.allalix.hfs.fudao.datasource.subscribeResult
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SupervisePermissionCheckReq
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SuperviseToken
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.TimeTableLesson
import com.allalix.hfs.fudao.datasource.repositories.toolre.SuperviseClassroomDataSource
import com.allalix.hfs.fudao.datasource.repositories.toolre.UserDataSource
import com.allalix.hfs.fudao.mvp.helper.ActivityContainer
import com.allalix.yxdnaui.alertDialog
import com.allalix.yxsp.YxSP
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

class SuperviseLauncherImpl : ISuperviseLauncher {

    private val classroomDataSource: SuperviseClassroomDataSource = kodein().direct.instance()
    /**
     * Base codes that reportStartError adds to server error codes to tell the failing step apart.
     * For example, a permission failure with code 5001 becomes 95001, and a token failure with no
     * code (-1) becomes 100000 + 9999 = 109999.
     */
    private val permissionErrorCode = 90000
    private val tokenErrorCode = 100000

    private val yxSp: YxSP = kodein().direct.instance()

    /**
     * Entry point. It fails fast with a toast when there is no connection, before any progress
     * indicator is shown.
     */
    override fun launch(activity: YxBaseActivity, info: TimeTableLesson) {
        if (!isNetworkAvailable(activity)) {
            ToastUtil.showError(activity, "网络已经断开，请检查网络后重试~")
            return
        }
        // This progress indicator stays up until a later step dismisses it on success or failure.
        activity.showProgress("正在进入监课课堂.")
        checkPermissionAndEnter(activity, info)
    }

    private fun checkPermissionAndEnter(activity: YxBaseActivity, lesson: TimeTableLesson) {
        classroomDataSource.checkSupervisePermission(SupervisePermissionCheckReq(lesson.lessonId))
                .subscribeResult({
                    activity.dismissProgress()
                    reportStartError(activity, permissionErrorCode, -1)
                }, onFail = { e ->
            activity.dismissProgress()
            when (e.code) {
                // Codes 1004, 1006 and 1008 get fixed messages. Every other code goes through the
                // room-error mapping in reportStartError.
                1004, 1006 -> showFailedDialog(activity, "抱歉，您没有访问权限")
                1008 -> showFailedDialog(activity, "抱歉，监课人数已达上限")
                else -> reportStartError(activity, permissionErrorCode, e.code)
            }
        }, onSuc = {
            fetchSuperviseToken(activity, lesson)
        })
                .addTo(activity.compositeDisposable())
    }

    private fun fetchSuperviseToken(activity: YxBaseActivity, lesson: TimeTableLesson) {
        // The token step runs only after the permission check succeeds. Its failures use the
        // 100000 base, so they can be told apart from permission failures.
        classroomDataSource.getSuperviseToken(lesson.lessonId)
                .subscribeResult({
                    activity.dismissProgress()
                    reportStartError(activity, tokenErrorCode, -1)
                }, onFail = { e ->
                    activity.dismissProgress()
                    reportStartError(activity, tokenErrorCode, e.code)
        }, onSuc = {
            enterSuperviseClassroom(activity, lesson, it)
        })
                .addTo(activity.compositeDisposable())
    }

    private fun enterSuperviseClassroom(activity: YxBaseActivity, lesson: TimeTableLesson, token: SuperviseToken) {
        checkPermission(activity) {
            // ClassBasicInfo mixes timetable fields with token fields. id comes from lesson.id,
            // while timetableId comes from lesson.lessonId. The token string is later used to
            // create the class call.
            val info = ClassBasicInfo(lesson.studentId, lesson.teacherId,
                    lesson.startTime, lesson.endTime, id = lesson.id).apply {
                subject = token.lessonSubject
                lessonName = token.lessonName
                teacherFamilyName = token.teacherFamilyName
                lessonToken = token.token
                timetableId = lesson.lessonId
            }
            joinClassCall(activity, info)
        }
    }

    private fun joinClassCall(activity: YxBaseActivity, info: ClassBasicInfo) {
        activity.dismissProgress()
        // The call is created from the lesson token with a 60 * 1000L = 60000 argument to
        // startCall. The returned object is added to the activity's composite disposable like the
        // Rx subscriptions.
        YxFudao.instance.createSuperviseClassCall(info.lessonToken).startCall(60 * 1000L, object : ClassCall.StartCallback {
            override fun onStartSuccess(roomInfo: JoinRoomResp) {
                activity.dismissProgress()
                ToastUtil.show(activity, "进入课堂")
                SuperviseActivity.start(activity, roomInfo, info)
            }

            override fun onStartError(error: ClassCallStartError) {
                activity.dismissProgress()
                // An invalid cookie means the login is no longer accepted, so the user is sent to
                // relogin instead of seeing an error. Reason 21003 gets a fixed upgrade message,
                // and every other error uses ClassCallErrorMsg.
                if (error.errorCode == ClassCallStartErrorCode.JOIN_INVALID_COOKIE) {
                    showReloginDialog()
                } else {
                    if (error.reason == 21003) {
                        showFailedDialog(activity, "当前版本过低，需要升级到最新版本")
                    } else {
                        showFailedDialog(activity, ClassCallErrorMsg.errorMessage(error, true, true))
                    }
                }
            }

        })
                .addTo(activity.compositeDisposable())
    }

    private fun checkPermission(activity: YxBaseActivity, action: () -> Unit) {
        // These runtime permissions are checked through the Permission check item. The lambda
        // given to Permission dismisses the progress indicator.
        val permission = Permission(arrayOf(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.RECORD_AUDIO",
                "android.permission.CAMERA",
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.READ_PHONE_STATE"
        )) {
            activity.dismissProgress()
        }
        // SingleClick and the permission item run first. The block below runs only after runChecks
        // lets it through.
        runChecks(listOf<CheckItem>(
                SingleClick, permission
        )) {
            // action runs only when both hardware checks return without throwing. The two listed
            // exceptions dismiss progress and toast. Any other exception is not caught here.
            try {
                val hardwareInfo = HardwareInfo()
                hardwareInfo.checkStorage()
                hardwareInfo.checkNetwork(activity)
                action()
            } catch (e: ExternalStorageToLowException) {
                activity.dismissProgress()
                activity.toast("很抱歉，手机内存不足，请先清理内存")
            } catch (e: NotSatisfiedNetWorkException) {
                activity.dismissProgress()
                activity.toast("很抱歉，您的网络环境无法支持良好的在线辅导体验.请使用WIFI或者4G网络.")
            }
        }
    }

    private fun isNetworkAvailable(context: Context): Boolean {
        return NetworkUtils.isConnected(context)
    }

    private fun showFailedDialog(activity: YxBaseActivity, msg: String) {
        // An empty message shows nothing, so an empty result from ClassCallErrorMsg leaves the
        // user with no dialog.
        if (msg.isEmpty()) return
        val dialog = alertDialog(activity) {
            setDialogTitle("提示")
            setContent(msg)
            setPositiveButton("我知道了")
        }
        // Touching outside the dialog does not close it; the user has to press the button.
        dialog.innerDialog().setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun reportStartError(activity: YxBaseActivity, baseCode: Int, errorCode: Int) {
        // A code of -1 means the server gave no code and maps to JOIN_ROOM_ERROR with base + 9999.
        // Codes 5001–5006 map to specific room errors, and anything else maps to JOIN_ROOM_ERROR
        // with base + code. For example, token failure 5005 gives ROOM_TEACHER_BLOCK with 105005.
        val exception = if (errorCode == -1) {
            ClassCallStartError(ClassCallStartErrorCode.JOIN_ROOM_ERROR, baseCode + 9999)
        } else {
            when (errorCode) {
                5001 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_NOT_EXIST, baseCode + errorCode)//教室未开课
                5002 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_CLOSED, baseCode + errorCode)//教室已关课
                5003 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_TIME_ERROR, baseCode + errorCode)//教室已过有效时间
                5004 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_STUDENT_BLOCK, baseCode + errorCode)//学生被封禁
                5005 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_TEACHER_BLOCK, baseCode + errorCode)//老师被封禁
                5006 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_NOT_BIND, baseCode + errorCode)//学生和老师未绑定
                else -> ClassCallStartError(ClassCallStartErrorCode.JOIN_ROOM_ERROR, baseCode + errorCode)
            }
        }
        showFailedDialog(activity, ClassCallErrorMsg.errorMessage(exception, true, true))
    }

    private fun showReloginDialog() {
        val activityContainer = ActivityContainer.getInstance()
        // The dialog is built on the top activity from ActivityContainer rather than on the
        // launching activity, since this method takes no activity.
        val currentActivity: Context = activityContainer.getTopActivity()
        AlertDialog.Builder(currentActivity)
                .setMessage("登录状态已过期，请重新登录")
                .setPositiveButton("重新登录") { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    // The server logout is subscribed with an empty success handler, and the code
                    // does not wait for it. Local state is cleared and navigation happens right
                    // away.
                    kodein().direct.instance<UserDataSource>().logout().subListenerOnUI(onSuc = {})
                    logout()
                    // NEW_TASK together with CLEAR_TASK clears the existing back stack, so the
                    // user cannot return to screens from the expired session.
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
        // Clears the network session, the crash-report user id and "sid" entry, SuperviseInit's
        // login state and the cached user info.
        NetConfig.instance.clearSession()
        CrashReport.setUserId("")
        CrashReport.removeUserData(kodein().direct.instance<Context>(), "sid")
        SuperviseInit.instance.logout()
        kodein().direct.instance<UserInfoCache>().clear()
    }


    @Throws(PackageManager.NameNotFoundException::class)
    private fun getAppVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }
}
