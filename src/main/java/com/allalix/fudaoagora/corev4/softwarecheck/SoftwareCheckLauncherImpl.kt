/*
 * Runs the steps for entering a software-check classroom: a network check, then a
 * supervise-permission request, a classroom-token request, device permission and hardware checks,
 * and a class call, which on success opens SoftwareCheckActivity. Each step starts the next from
 * its success callback, so the order is fixed and a failure stops the chain. The activity's
 * progress dialog is shown once in launch and stays up across these asynchronous steps; every
 * failure path and the call's success path hide it. All Rx subscriptions are added to the
 * activity's disposables, so they are disposed with the activity.
 */
package com.allalix.fudaoagora.corev4.softwarecheck

import android.Manifest
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.base.YxBaseActivity
import com.allalix.base.subscribeOnUi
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
import com.allalix.fudao.v4.ClassCallStartError
import com.allalix.fudao.v4.ClassCallStartErrorCode
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudao.v4.classcall.ClassCall
import com.allalix.fudaoagora.corev4.ClassCallErrorMsg
import com.allalix.fudaoagora.corev3.softwarecheck.im.FudaoToolIMDataImpl
import com.allalix.fudaoagora.corev4.supervise.SuperviseInit
import com.allalix.fudaobase.mvp.helper.ActivityContainer
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.fudaoutil.util.NetworkUtils
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassroomToken
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SoftwareCheckTimeTableLesson
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SupervisePermissionCheckReq
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import com.allalix.hfs.fudao.datasource.repositories.toolre.UserDataSource
import com.allalix.yxdnaui.dialog1b
import com.allalix.yxsp.YxSP
import org.jetbrains.anko.toast
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

class SoftwareCheckLauncherImpl:ISoftwareCheckLauncher {

    /**
     * Resolved from the Kodein container on first use, which is the first launch call.
     */
    private val classroomDataSource: SoftwareCheckDataSource by lazy {
        appKodein().direct.instance<SoftwareCheckDataSource>()
    }

    /**
     * Unlike the data source, this is resolved eagerly when the launcher is constructed.
     */
    private val yxSp: YxSP = appKodein().direct.instance()

    /**
     * Base values added to server codes in showStartError, so the permission step and the token
     * step map the same server code to different numbers.
     */
    private val ENTER_ERROR_CODE = 90000
    private val TOKEN_ERROR_CODE = 100000

    /**
     * The chain begins here. Returning early on no network means no progress dialog is shown and
     * no request is made.
     */
    override fun launch(classInfo: SoftwareCheckTimeTableLesson, activity: YxBaseActivity) {
        FudaoRTLog.instance.logClickEnterClassroom()
        if (!isNetworkAvailable(activity)) {
            ToastUtil.showLongToast(activity, "网络已经断开，请检查网络后重试~")
            return
        }
        activity.showProgressWithCancel("正在进入软测课课堂.", false)
        // Any error or fail result hides the progress dialog and shows a dialog built from
        // ENTER_ERROR_CODE. Only onNext continues to the token step.
        classroomDataSource
                .checkSupervisePermission(SupervisePermissionCheckReq(classInfo.lessonId))
                .fdUiSubscribeBy(
                        onError = {
                            activity.hideProgress()
                            showStartError(activity, ENTER_ERROR_CODE, -1)
                        },
                        onFail = {
                            activity.hideProgress()
                            showStartError(activity, ENTER_ERROR_CODE, it.code)
                        },
                        onNext = {
                            getClassroomToken(classInfo, activity)
                            FudaoRTLog.instance.logPermissionCheckSuccess(
                                    RTLogParamsHolder.instance.rtLogParams)
                        }
                ).addTo(activity.disposables)
    }

    /**
     * Second step: fetches the classroom token for the lesson's lessonId and converts it with
     * toClassroomToken before entering. Failures map through TOKEN_ERROR_CODE, for example server
     * code 5001 gives 105001.
     */
    private fun getClassroomToken(lesson: SoftwareCheckTimeTableLesson, activity: YxBaseActivity) {
        classroomDataSource
                .getSoftwareCheckClassToken(lesson.lessonId)
                .fdUiSubscribeBy(
                        onError = {
                            activity.hideProgress()
                            showStartError(activity, TOKEN_ERROR_CODE, -1)
                        },
                        onFail = {
                            activity.hideProgress()
                            showStartError(activity, TOKEN_ERROR_CODE, it.code)
                        },
                        onNext = {
                            FudaoRTLog.instance.logClassTokenSuccess(
                                    RTLogParamsHolder.instance.rtLogParams)
                            enterSoftwareCheckClassroom(activity, lesson, it.toClassroomToken())
                        }
                ).addTo(activity.disposables)

    }

    private fun isNetworkAvailable(context: Context): Boolean {
        return NetworkUtils.isConnected(context)
    }

    /**
     * Clears cookies, the crash reporter's user id and its "sid" data, the supervise session and
     * the cached login state, so the relogin route starts without an old session.
     */
    private fun logout() {
        NetConfig.clearCookies()
        CrashReport.setUserId("")
        CrashReport.removeUserData(
                appKodein().direct.instance<Context>(), "sid")
        SuperviseInit.logout()
        (appKodein().direct.instance<UserInfoCache>()).clearLoginState()
    }


    /**
     * The body runs only after checkPermission's checks pass. lessonKey is taken from lesson.id,
     * while timetableId is taken from lesson.lessonId.
     */
    private fun enterSoftwareCheckClassroom(activity: YxBaseActivity, lesson: SoftwareCheckTimeTableLesson, token: ClassroomToken) {
        checkPermission(activity) {
            //课堂数据
            val info = ClassBasicInfo(lesson.studentId, startTime = lesson.startTime, endTime = lesson.endTime, lessonKey = lesson.id)
            info.subject = token.lessonSubject
            info.lessonName = token.lessonName
            info.teacherFamilyName = token.teacherFamilyName
            info.lessonToken = token.token
            info.timetableId = lesson.lessonId
            // Set on a shared static object before the class call starts.
            FudaoToolIMDataImpl.studentId = lesson.studentId
            startClassCall(activity,  info)
        }
    }

    /**
     * The call is built from the lesson token copied into info, and start is given 60000 with a
     * callback.
     */
    private fun startClassCall(activity: YxBaseActivity,  info: ClassBasicInfo) {
        YxFudao.createNormalClassCall(info.lessonToken)
                .start(60000, object : ClassCall.StartCallback {
                    override fun onError(error: ClassCallStartError) {
                        activity.hideProgress()
                        // Branches are checked in order: an invalid cookie asks the user to log in
                        // again, reason 21003 shows the upgrade message, and any other error uses
                        // the message built from the error. Code 900003 is reported after any of
                        // the three.
                        if (error.errorCode == ClassCallStartErrorCode.JOIN_INVALID_COOKIE) {
                            showReloginDialog()
                        } else if (error.reason == 21003) {

                            showFailedDialog(activity, "当前版本过低，需要升级到最新版本")
                        } else {

                            showFailedDialog(activity, ClassCallErrorMsg.buildErrorMessage(error))
                        }
                        ClassSystem.reportCode(900003)
                    }

                    override fun onSuccess(roomInfo: JoinRoomResp) {
                        activity.hideProgress()
                        ToastUtil.showShortToast(activity, "进入课堂")
                        // Every branch opens SoftwareCheckActivity with the same arguments. The
                        // only difference is that, in debug mode with the "JoinRoomErrorKey"
                        // preference set, rtcToken is replaced with "test" first.
                        if (GlobalConfig.instance.isDebugMode) {
                            if (yxSp.getBoolean("JoinRoomErrorKey", false)) {
                                roomInfo.rtcToken = "test"
                                SoftwareCheckActivity.start(activity, roomInfo, info)
                            } else {
                                SoftwareCheckActivity.start(activity, roomInfo, info)
                            }
                        } else {
                            SoftwareCheckActivity.start(activity, roomInfo, info)
                        }
                    }
                })
                .addTo(activity.disposables)
    }

    /**
     * Maps a server code to a ClassCallStartError whose number is baseCode plus the code. For
     * example, code 5002 in the permission step gives ROOM_CLOSED with 95002, and an unlisted code
     * such as 401 gives JOIN_ROOM_ERROR with 90401.
     */
    private fun showStartError(activity: YxBaseActivity, baseCode: Int, code: Int) {
        // code -1 means no server code was received
        val error = if (code != -1) {
            when (code) {
                5001 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_NOT_EXIST, baseCode + code)
                5002 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_CLOSED, baseCode + code)
                5003 -> ClassCallStartError(
                        ClassCallStartErrorCode.ROOM_TIME_ERROR, baseCode + code)
                5004 -> ClassCallStartError(
                        ClassCallStartErrorCode.ROOM_STUDENT_BLOCK, baseCode + code)
                5005 -> ClassCallStartError(
                        ClassCallStartErrorCode.ROOM_TEACHER_BLOCK, baseCode + code)
                5006 -> ClassCallStartError(
                        ClassCallStartErrorCode.ROOM_NOT_BIND, baseCode + code)
                else -> ClassCallStartError(ClassCallStartErrorCode.JOIN_ROOM_ERROR, baseCode + code)
            }
        } else {
            // With no server code, 9999 is added instead, so the permission step gives 99999 and
            // the token step gives 109999.
            ClassCallStartError(ClassCallStartErrorCode.JOIN_ROOM_ERROR, baseCode + 9999)
        }
        showFailedDialog(activity, ClassCallErrorMsg.buildErrorMessage(error))
    }

    private fun showFailedDialog(activity: YxBaseActivity, message: String) {
        // An empty message shows no dialog at all.
        if (message.isEmpty()) return
        val dialog = dialog1b(activity) {
            dialogTitle = "提示"
            content = message
            setPositiveButton("我知道了")
        }
        // Touching outside does not close the dialog; only the button does.
        dialog.getDialog().setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Runs a single-click check and a runtime-permission request for storage, camera, network
     * state, audio and phone state. If permission is refused, the callback only hides the progress
     * dialog and the chain stops.
     */
    private fun checkPermission(activity: YxBaseActivity, function: () -> Unit) {
        ClassSystem.reportCode(900003)
        checkAll(
                listOf(SingleClick,
                        Permission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA, Manifest.permission.ACCESS_NETWORK_STATE,
                                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)) {
                            activity.hideProgress()
                        }
                )
        ) {
            // The memory check runs before the network check, and function runs only if neither
            // throws. The two expected exceptions hide the progress dialog and show a toast. Other
            // exceptions are not caught here.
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


    /**
     * Reads versionName from the package info of this app's own package.
     */
    private fun getAppVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName

    }

    private fun showReloginDialog() {
        // Built on whichever activity is on top of ActivityContainer when the error arrives, which
        // may not be the activity passed to launch.
        val activity: FragmentActivity? = ActivityContainer.getInstance().topActivity
        // Not cancelable, so the dialog can only be left through the relogin button.
        AlertDialog.Builder(activity).setMessage("登录状态已过期，请重新登录")
                .setPositiveButton("重新登录") { dialog, _ ->
                    dialog.dismiss()
                    // The login check is fired with an empty subscriber, so its result is not used
                    // here.
                    appKodein().direct.instance<UserDataSource>().checkUserLogin()
                            .subscribeOnUi { }
                    logout()
                    // NEW_TASK together with CLEAR_TASK opens the login route as the root of a new
                    // task and removes the existing activities.
                    ARouter.getInstance().build("/fudao_tool/login").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
                }.setCancelable(false).show()
    }


    companion object
}
