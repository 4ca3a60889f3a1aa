/*
 * Drives a student from a lesson entry into a software-check classroom in stages: a network check,
 * a server-side supervise-permission check, a classroom-token fetch, device permission and
 * hardware checks, and finally a class-call join that opens SoftwareCheckActivity. Each stage
 * starts the next one only from its success callback, so the order is fixed by the nesting of the
 * callbacks. The progress dialog shown in launch must be hidden on every path that ends the flow,
 * success or failure. Rx subscriptions are added to the activity's disposables, so they are tied
 * to that activity's lifetime. Failures become error dialogs, toasts or a forced re-login.
 */
package com.allalix.fudaoagora.corev3.softwarecheck

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.base.YxBaseActivity
import com.allalix.base.uiSubscribeBy
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.common.check.Permission
import com.allalix.fudao.common.check.SingleClick
import com.allalix.fudao.common.check.checkAll
import com.allalix.fudao.common.exception.ExternalStorageToLowException
import com.allalix.fudao.common.exception.NotSatisfiedNetWorkException
import com.allalix.fudao.common.rtlog.RTLogParamsHolder
import com.allalix.fudao.util.HardwareInfo
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v3.ClassCallStartError
import com.allalix.fudao.v3.ClassCallStartErrorCode
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.api.entity.JoinRoomResp
import com.allalix.fudao.v3.classcall.ClassCall
import com.allalix.fudaoagora.corev3.ClassCallErrorMsg
import com.allalix.fudaoagora.corev3.softwarecheck.im.FudaoToolIMDataImpl
import com.allalix.fudaoagora.corev3.supervise.SuperviseInit
import com.allalix.fudaobase.mvp.helper.ActivityContainer
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.fudaoutil.util.NetworkUtils
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassroomToken
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SoftwareCheckTimeTableLesson
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SupervisePermissionCheckReq
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import com.allalix.hfs.fudao.datasource.repositories.toolre.UserDataSource
import com.allalix.yxdnaui.createDialog1b
import com.allalix.yxsp.YxSP
import io.reactivex.rxkotlin.addTo
import org.jetbrains.anko.toast
import org.kodein.di.direct
import org.kodein.di.generic.instance

class SoftwareCheckLauncherImpl: ISoftwareCheckLauncher {
    /**
     * Resolved from Kodein lazily on first use, whereas yxSp below is resolved when the launcher
     * is constructed.
     */
    private val classroomDataSource: SoftwareCheckDataSource by lazy { fudaoKodein().direct.instance<SoftwareCheckDataSource>() }

    private val yxSp: YxSP = fudaoKodein().direct.instance()

    companion object {
        // Base codes added to the server code so the dialog shows which stage failed: a
        // permission-check failure with server code 5002 becomes 90000 + 5002 = 95002, and a token
        // failure with no server code becomes 100000 + 9999 = 109999.
        private const val enterErrorCode = 90000
        private const val tokenErrorCode = 100000
    }

    /**
     * Second stage. onError carries no server code, so it passes -1, while onFail passes the
     * server's code. On success the response is converted to a ClassroomToken and handed on to the
     * device checks and the join.
     */
    private fun fetchClassroomToken(lesson: SoftwareCheckTimeTableLesson, activity: YxBaseActivity) {
        classroomDataSource.getSoftwareCheckClassToken(lesson.lessonId)
            .fdUiSubscribeBy(
                onError = {
                    activity.hideProgress()
                    showJoinErrorByCode(activity, tokenErrorCode, -1)
                },
                onFail = {
                    activity.hideProgress()
                    showJoinErrorByCode(activity, tokenErrorCode, errorCode = it.code)
                }
            ) { info ->
                FudaoRTLog.logClassTokenSuccess(RTLogParamsHolder.rtLogParams)
                enterSoftwareCheckClassroom(activity, lesson, info.toClassroomToken())
            }
            .addTo(activity.disposables)
    }

    /**
     * Builds the dialog on the top activity from ActivityContainer rather than on the launching
     * activity, and makes it non-cancelable, so the user can only leave by logging in again.
     */
    private fun showReloginDialog() {
        val container = ActivityContainer.getInstance()
        val activity = container.getTopActivity()
        AlertDialog.Builder(activity)
            .setMessage("登录状态已过期，请重新登录")
            .setPositiveButton("重新登录") { dialog, _ ->
                dialog.dismiss()
                // The result of checkUserLogin is ignored (empty handler). Local login state is
                // cleared right after, whatever the call returns.
                fudaoKodein().direct.instance<UserDataSource>().checkUserLogin().uiSubscribeBy {
                }
                logout()
                // CLEAR_TASK together with NEW_TASK drops the existing back stack, so the user
                // cannot navigate back into the expired session.
                ARouter.getInstance().build("/fudao_tool/login")
                    .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    .navigation()
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Entry point. When the device is offline it returns before the progress dialog is shown, so
     * there is nothing to hide on that path.
     */
    override fun launch(classInfo: SoftwareCheckTimeTableLesson, activity: YxBaseActivity) {
        FudaoRTLog.logClickEnterClassroom()
        if (!isNetworkAvailable(activity)) {
            ToastUtil.showLongToast(activity, "网络已经断开，请检查网络后重试~")
            return
        }
        activity.showProgressWithCancel("正在进入软测课课堂.", false)
        classroomDataSource.checkSupervisePermission(
            SupervisePermissionCheckReq(
                classInfo.lessonId
            )
        )
            .fdUiSubscribeBy(
                onError = {
                    activity.hideProgress()
                    showJoinErrorByCode(activity, enterErrorCode, -1)
                },
                onFail = {
                    activity.hideProgress()
                    showJoinErrorByCode(activity, enterErrorCode, errorCode = it.code)
                }
            ) {
                // The token fetch is only reached after the supervise-permission check succeeds,
                // and it runs inside the same callback as the success log.
                fetchClassroomToken(classInfo, activity)
                FudaoRTLog.logPermissionCheckSuccess(
                    RTLogParamsHolder.rtLogParams
                )
            }
            .addTo(activity.disposables)
    }

    private fun isNetworkAvailable(context: Context): Boolean {
        return NetworkUtils.isConnected(context)
    }

    /**
     * Clears session data in several places: cookies, the crash-report user id, the "sid" user
     * data, the supervise service and the cached login state.
     */
    private fun logout() {
        NetConfig.clearCookies()
        CrashReport.setUserId("")
        CrashReport.removeUserData(fudaoKodein().direct.instance<Context>(), "sid")
        SuperviseInit.shutdownNewFudao()
        fudaoKodein().direct.instance<UserInfoCache>().clearLoginState()
    }

    /**
     * Runs only after checkPermission's checks pass. Note that timetableId comes from
     * lesson.lessonId, while lessonKey comes from lesson.id.
     */
    private fun enterSoftwareCheckClassroom(
        activity: YxBaseActivity,
        lesson: SoftwareCheckTimeTableLesson,
        token: ClassroomToken
    ) {
        checkPermission(activity) {
            val info =
                ClassBasicInfo(lesson.studentId, startTime = lesson.startTime, endTime = lesson.endTime, lessonKey = lesson.id)
            info.subject = token.lessonSubject
            info.lessonName = token.lessonName
            info.teacherFamilyName = token.teacherFamilyName
            info.lessonToken = token.token
            info.timetableId = lesson.lessonId
            // Sets a shared static value before the join, so the IM layer sees the current student
            // when the classroom opens.
            FudaoToolIMDataImpl.studentId = lesson.studentId
            joinRoom(activity, info)
        }
    }

    private fun joinRoom(activity: YxBaseActivity, info: ClassBasicInfo) {
        // Joins using the lesson token taken from ClassroomToken. The StartCallback then either
        // opens the classroom or shows an error; both paths hide progress first.
        YxFudao.createNormalClassCall(info.lessonToken)
            .start(60000, object : ClassCall.StartCallback {
                override fun onSuccess(roomInfo: JoinRoomResp) {
                    activity.hideProgress()
                    ToastUtil.showShortToast(activity, "进入课堂")
                    //模拟进入课堂失败
                    if (GlobalConfig.isDebugMode) {
                        // All three branches open the same activity. Only the debug branch with
                        // the "JoinRoomErrorKey" preference set changes anything: it overwrites
                        // rtcToken before opening.
                        if (yxSp.getBoolean("JoinRoomErrorKey",false)) {
                            roomInfo.rtcToken = "test"
                            SoftwareCheckActivity.start(activity, roomInfo, info)
                        } else {
                            SoftwareCheckActivity.start(activity, roomInfo, info)
                        }
                    } else {
                        SoftwareCheckActivity.start(activity, roomInfo, info)
                    }
                }

                override fun onError(error: ClassCallStartError) {
                    activity.hideProgress()
                    // An invalid cookie means the session has expired, so the user is sent to
                    // re-login instead of seeing an error dialog.
                    if (error.errorCode == ClassCallStartErrorCode.JOIN_INVALID_COOKIE) {
                        showReloginDialog()
                    } else if (error.reason == 21003) {
                        //版本号小于最低版本
                        showFailedDialog(activity, "当前版本过低，需要升级到最新版本")
                    } else {
                        showFailedDialog(
                            activity,
                            ClassCallErrorMsg.buildErrorMessage(error)
                        )
                    }
                    // Reported on every join error, after whichever dialog was chosen above.
                    ClassSystem.reportCode(900003)
                }
            })
            .addTo(activity.disposables)
    }

    /**
     * Maps a server code to a ClassCallStartError so failures before the join share the join's
     * message builder. Codes 5001 to 5006 get specific error types. -1, meaning no server code,
     * becomes JOIN_ROOM_ERROR with reason base + 9999. Any other code becomes JOIN_ROOM_ERROR with
     * base + code, for example 90000 + 4000 = 94000.
     */
    private fun showJoinErrorByCode(
        activity: YxBaseActivity,
        errorBase: Int,
        errorCode: Int
    ) {
        val e = when (errorCode) {
            -1 -> ClassCallStartError(
                ClassCallStartErrorCode.JOIN_ROOM_ERROR,
                errorBase + 9999
            )
            5001 -> ClassCallStartError(
                ClassCallStartErrorCode.ROOM_NOT_EXIST,
                errorBase + errorCode
            )
            5002 -> ClassCallStartError(
                ClassCallStartErrorCode.ROOM_CLOSED,
                errorBase + errorCode
            )
            5003 -> ClassCallStartError(
                ClassCallStartErrorCode.ROOM_TIME_ERROR,
                errorBase + errorCode
            )
            5004 -> ClassCallStartError(
                ClassCallStartErrorCode.ROOM_STUDENT_BLOCK,
                errorBase + errorCode
            )
            5005 -> ClassCallStartError(
                ClassCallStartErrorCode.ROOM_TEACHER_BLOCK,
                errorBase + errorCode
            )
            5006 -> ClassCallStartError(
                ClassCallStartErrorCode.ROOM_NOT_BIND,
                errorBase + errorCode
            )
            else -> ClassCallStartError(
                ClassCallStartErrorCode.JOIN_ROOM_ERROR,
                errorBase + errorCode
            )
        }
        showFailedDialog(
            activity,
            ClassCallErrorMsg.buildErrorMessage(e)
        )
    }

    /**
     * An empty message shows nothing, so if buildErrorMessage returns an empty string the failure
     * passes silently, apart from progress already being hidden.
     */
    private fun showFailedDialog(activity: YxBaseActivity, message: String) {
        if (message.isNotEmpty()) {
            val dialog = createDialog1b(activity) {
                dialogTitle = "提示"
                content = message
                setPositiveButton("我知道了")
            }
            // Touching outside does not close the dialog; only the single button dismisses it.
            dialog.getDialog().setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }

    //获取App版本号
    @Throws(PackageManager.NameNotFoundException::class)
    private fun getAppVersionName(context: Context): String {
        // Reads this app's own version name. NameNotFoundException is declared for the lookup of
        // its own package name.
        return context.packageManager.getPackageInfo(context.packageName,0).versionName
    }

    /**
     * Reports code 900003 each time it is entered, before any check runs.
     */
    private fun checkPermission(activity: YxBaseActivity, function: () -> Unit) {
        ClassSystem.reportCode(900003)
        checkAll(
            listOf(
                SingleClick,
                Permission(
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_PHONE_STATE
                    )
                ) {
                    // The block passed to Permission hides the progress dialog that launch showed.
                    activity.hideProgress()
                }

            )
        ) {
            // Memory is checked before the network. function runs only if neither check throws.
            // Each failure reports 900003, hides progress and toasts its own message, and no
            // classroom info is built in that case.
            try {
                val info = HardwareInfo()
                info.checkMemory()
                info.checkNetwork(activity)
                function()
            } catch (e: ExternalStorageToLowException) {
                ClassSystem.reportCode(900003)
                activity.hideProgress()
                activity.toast("很抱歉，手机内存不足，请先清理内存")
            } catch (e: NotSatisfiedNetWorkException) {
                ClassSystem.reportCode(900003)
                activity.hideProgress()
                activity.toast("很抱歉，您的网络环境无法支持良好的在线辅导体验.请使用WIFI或者4G网络.")
            }
        }
    }

}
