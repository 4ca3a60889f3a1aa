/*
 * Starts a supervision session for a timetable lesson through a fixed chain: network check,
 * progress dialog, server permission check, supervise token fetch, runtime permission and hardware
 * checks, then joining the call room and opening SuperviseActivity. Each asynchronous stage hides
 * the progress dialog and shows a dialog or toast when it fails, and its subscription is added to
 * the activity's disposables. Server error codes are offset by a per-stage base, so the displayed
 * code shows which request failed. An invalid cookie during the join forces a relogin that first
 * clears all stored login state.
 */
package com.allalix.fudaoagora.corev4.supervise

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.base.YxBaseActivity
import com.allalix.base.fdSubscribeBy
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.common.check.Permission
import com.allalix.fudao.common.check.SingleClick
import com.allalix.fudao.common.check.checkAll
import com.allalix.fudao.common.exception.ExternalStorageToLowException
import com.allalix.fudao.common.exception.NotSatisfiedNetWorkException
import com.allalix.fudao.util.HardwareInfo
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v4.ClassCallStartError
import com.allalix.fudao.v4.ClassCallStartErrorCode
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudao.v4.classcall.ClassCall
import com.allalix.fudaoagora.corev4.ClassCallErrorMsg
import com.allalix.fudaobase.mvp.helper.ActivityContainer
import com.allalix.fudaoutil.util.NetworkUtils
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SupervisePermissionCheckReq
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SuperviseToken
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.TimeTableLesson
import com.allalix.hfs.fudao.datasource.repositories.toolre.SuperviseClassroomDataSource
import com.allalix.hfs.fudao.datasource.repositories.toolre.UserDataSource
import com.allalix.yxdnaui.createDialog1b
import com.allalix.yxsp.YxSP
import io.reactivex.rxkotlin.addTo
import org.jetbrains.anko.toast
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Holds no per-launch state; the lesson and activity travel through method parameters from stage
 * to stage.
 */
class SuperviseLauncherImpl : ISuperviseLauncher {

    private val superviseClassroomDataSource = appKodein().direct.instance<SuperviseClassroomDataSource>()

    /**
     * Base added to permission-check failure codes before display; for example, server code 5001
     * is shown as 95001.
     */
    private val permissionErrorCode = 90000

    /**
     * Base added to token-fetch failure codes; for example, server code 5002 is shown as 105002.
     */
    private val tokenErrorCode = 100000

    private val preferences = appKodein().direct.instance<YxSP>()

    /**
     * Returns before any request or progress dialog when offline, so an offline tap leaves no
     * progress dialog to hide.
     */
    override fun startSupervise(activity: YxBaseActivity, info: TimeTableLesson) {
        if (!isNetworkAvailable(activity)) {
            ToastUtil.showLongToast(activity, "网络已经断开，请检查网络后重试~")
            return
        }
        activity.showProgressWithCancel("正在进入监课课堂.", false)
        permissionCheck(activity, info)
    }

    private fun isNetworkAvailable(context: Context): Boolean {
        return NetworkUtils.isConnected(context)
    }

    private fun showReloginDialog() {
        val topActivity = ActivityContainer.getInstance().topActivity
        AlertDialog.Builder(topActivity)
                .setMessage("登录状态已过期，请重新登录")
                .setPositiveButton("重新登录") { di, _ ->
                    di.dismiss()
                    appKodein().direct.instance<UserDataSource>().checkUserLogin().fdSubscribeBy { }
                    // Login state is cleared before navigating, so the login screen starts without
                    // old cookies or cached user data; the intent flags also discard the current
                    // task's activities.
                    logout()
                    ARouter.getInstance().build("/fudao_tool/login")
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
                }
                .setCancelable(false)
                .show()
    }

    /**
     * The lesson's id becomes lessonKey and its lessonId becomes timetableId, while subject, names
     * and token come from the server token response.
     */
    private fun enterSuperviseClassroom(activity: YxBaseActivity, info: TimeTableLesson, token: SuperviseToken) {
        checkPermission(activity) {
            val classInfo = ClassBasicInfo(info.studentId, info.teacherId,
                    info.startTime, info.endTime, lessonKey = info.id)
            with(classInfo) {
                subject = token.lessonSubject
                lessonName = token.lessonName
                teacherFamilyName = token.teacherFamilyName
                lessonToken = token.token
                timetableId = info.lessonId
            }
            // joinRoom reads lessonToken, so it must run after the with block above has filled
            // classInfo.
            this.joinRoom(activity, classInfo)
        }
    }

    private fun joinRoom(activity: YxBaseActivity, info: ClassBasicInfo) {
        // Progress is hidden before the call starts, so no progress dialog is shown while the join
        // is pending.
        activity.hideProgress()
        YxFudao.createSuperviseClassCall(info.lessonToken)
                .start(60000, object : ClassCall.StartCallback {
                    override fun onError(error: ClassCallStartError) {
                        activity.hideProgress()
                        // Three outcomes: an invalid cookie forces relogin, reason 21003 asks for
                        // an app upgrade, and anything else shows the built error message.
                        if (error.errorCode == ClassCallStartErrorCode.JOIN_INVALID_COOKIE) {
                            showReloginDialog()
                        } else if (error.reason == 21003) {
                            showFailedDialog(activity, "当前版本过低，需要升级到最新版本")
                        } else {
                            showFailedDialog(activity, ClassCallErrorMsg.buildErrorMessage(error, true, true))
                        }

                    }

                    override fun onSuccess(roomInfo: JoinRoomResp) {
                        activity.hideProgress()
                        ToastUtil.showShortToast(activity, "进入课堂")
                        if (GlobalConfig.instance.isDebugMode) {
                            // in debug mode a stored flag swaps in an invalid RTC token to provoke a join error
                            if (preferences.getBoolean("JoinRoomErrorKey", false)) {
                                roomInfo.rtcToken = "test"
                                SuperviseActivity.start(activity, roomInfo, info)
                            } else {
                                SuperviseActivity.start(activity, roomInfo, info)
                            }
                        } else {
                            // Every branch opens SuperviseActivity; only the debug branch with the
                            // stored flag set first alters the token.
                            SuperviseActivity.start(activity, roomInfo, info)
                        }
                    }

                }).addTo(activity.disposables)
    }

    /**
     * action runs only after the single-click guard passes, all five permissions are granted and
     * both hardware checks return without throwing. A permission denial only hides the progress.
     */
    private fun checkPermission(activity: YxBaseActivity, action: () -> Unit) {
        checkAll(listOf(
                SingleClick,
                Permission(permissions = arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.READ_PHONE_STATE
                ), deniedAction = {
                    activity.hideProgress()
                })
        )) {
            try {
                val hardwareInfo = HardwareInfo()
                hardwareInfo.checkMemory()
                hardwareInfo.checkNetwork(activity)
                // Placed after both checks, so a low-storage or weak-network exception skips
                // entering the room.
                action.invoke()
            } catch (e: ExternalStorageToLowException) {
                activity.hideProgress()
                activity.toast("很抱歉，手机内存不足，请先清理内存")
            } catch (e: NotSatisfiedNetWorkException) {
                activity.hideProgress()
                activity.toast("很抱歉，您的网络环境无法支持良好的在线辅导体验.请使用WIFI或者4G网络.")
            }
        }
    }

    private fun showFailedDialog(activity: YxBaseActivity, msg: String) {
        // An empty message shows nothing, and because callers have already hidden the progress,
        // the user then gets no feedback.
        if (msg.isEmpty()) return
        val oneBtnDialog = createDialog1b(activity) {
            dialogTitle = "提示"
            content = msg
            setPositiveButton("我知道了")
        }
        oneBtnDialog.dialog.setCanceledOnTouchOutside(false)
        oneBtnDialog.show()
    }

    /**
     * Maps a server code to an error kind and adds it to the stage base. For example, base 90000
     * with code 5003 gives ROOM_TIME_ERROR 95003. Base 100000 with code -1 gives JOIN_ROOM_ERROR
     * 109999. An unlisted code such as 1234 gives JOIN_ROOM_ERROR 91234.
     */
    private fun showJoinError(activity: YxBaseActivity, baseCode: Int, code: Int) {
        // -1 stands for a request that failed before the server returned a code
        val error = when (code) {
            -1 -> ClassCallStartError(ClassCallStartErrorCode.JOIN_ROOM_ERROR, baseCode + 9999)
            5001 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_NOT_EXIST, baseCode + code)
            5002 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_CLOSED, baseCode + code)
            5003 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_TIME_ERROR, baseCode + code)
            5004 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_STUDENT_BLOCK, baseCode + code)
            5005 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_TEACHER_BLOCK, baseCode + code)
            5006 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_NOT_BIND, baseCode + code)
            else -> ClassCallStartError(ClassCallStartErrorCode.JOIN_ROOM_ERROR, baseCode + code)
        }
        showFailedDialog(activity, ClassCallErrorMsg.buildErrorMessage(error, true, true))
    }

    /**
     * Clears cookies, the crash-report user id and its sid entry, SuperviseInit's session and the
     * cached login state.
     */
    private fun logout() {
        NetConfig.clearCookies()
        CrashReport.setUserId("")
        CrashReport.removeUserData(appKodein().direct.instance<Context>(), "sid")
        SuperviseInit.logout()
        appKodein().direct.instance<UserInfoCache>().clearLoginState()
    }

    private fun getAppVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }

    /**
     * Second stage, run only after the permission check succeeds. The first handler, which has no
     * name, passes -1 to signal that no server code exists. A failure with a code passes that code
     * with the token base. Success moves to the runtime checks and the room join.
     */
    private fun getSuperviseToken(activity: YxBaseActivity, info: TimeTableLesson) {
        superviseClassroomDataSource.getSuperviseToken(info.lessonId)
                .fdUiSubscribeBy(
                        { activity.hideProgress(); showJoinError(activity, tokenErrorCode, -1) },
                        onFail = {
                            activity.hideProgress()
                            showJoinError(activity, tokenErrorCode, it.code)
                        },
                        onNext = {
                            enterSuperviseClassroom(activity, info, it)
                        }
                ).addTo(activity.disposables)
    }

    /**
     * First network stage. Codes 1004 and 1006 mean no access and 1008 means the supervisor limit
     * is reached; both get fixed messages. Other codes are offset by permissionErrorCode. Success
     * goes on to getSuperviseToken.
     */
    private fun permissionCheck(
            activity: YxBaseActivity,
            info: TimeTableLesson
    ) {
        superviseClassroomDataSource.checkSupervisePermission(
                SupervisePermissionCheckReq(
                        info.lessonId
                )
        )
                .fdUiSubscribeBy(
                        onError = { activity.hideProgress(); showJoinError(activity, permissionErrorCode, -1) },
                        onFail = {
                            activity.hideProgress()
                            when (it.code) {
                                1004, 1006 -> showFailedDialog(activity, "抱歉，您没有访问权限")
                                1008 -> showFailedDialog(activity, "抱歉，监课人数已达上限")
                                else -> showJoinError(activity, permissionErrorCode, it.code)
                            }
                        },
                        onNext = { getSuperviseToken(activity, info) }
                ).addTo(activity.disposables)
    }


}
