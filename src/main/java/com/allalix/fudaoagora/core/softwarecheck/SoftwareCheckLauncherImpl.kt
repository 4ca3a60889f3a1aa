/*
 * Runs the asynchronous chain that takes a student into a software-check classroom. launch checks
 * connectivity and shows a progress indicator, then asks SoftwareCheckDataSource for a
 * supervise-permission check. On success, fetchClassroomToken gets a token,
 * enterSoftwareCheckClassroom runs the device checks in checkPermission and builds a
 * ClassBasicInfo, and startClassCall starts the call and opens SoftwareCheckActivity. Every
 * subscription is added to the activity's composite disposable, so its lifetime is tied to that
 * activity. Failures dismiss the progress indicator and show a dialog whose code shows the failing
 * step, while an invalid-cookie start error logs the user out and routes to login.
 */
package com.allalix.fudaoagora.core.softwarecheck

import android.Manifest.permission.ACCESS_NETWORK_STATE
import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.base.YxBaseActivity
import com.allalix.base.subscribeSafely
import com.allalix.fudao.ClassCallStartError
import com.allalix.fudao.ClassCallStartErrorCode
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.YxFudao
import com.allalix.fudao.api.entity.JoinRoomResp
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.bussiness.rtlog.RTLogParamsHolder
import com.allalix.fudao.check.Permission
import com.allalix.fudao.check.SingleClick
import com.allalix.fudao.check.runChecks
import com.allalix.fudao.classcall.ClassCall
import com.allalix.fudao.exception.ExternalStorageToLowException
import com.allalix.fudao.exception.NotSatisfiedNetWorkException
import com.allalix.fudao.util.HardwareInfo
import com.allalix.fudao.util.NetworkUtils
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudaoagora.core.ClassCallErrorMsg
import com.allalix.fudaoagora.core.supervise.SuperviseInit
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassroomToken
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SoftwareCheckTimeTableLesson
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SupervisePermissionCheckReq
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import com.allalix.hfs.fudao.datasource.repositories.toolre.UserDataSource
import com.allalix.hfs.fudao.datasource.subscribeResult
import com.allalix.hfs.fudao.mvp.helper.ActivityContainer
import com.allalix.yxdnaui.showAlertDialog
import com.allalix.yxsp.YxSP
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

class SoftwareCheckLauncherImpl : ISoftwareCheckLauncher {
    /**
     * Resolved lazily from the app Kodein container on first use, while sharedPreferences below is
     * resolved when the object is constructed.
     */
    private val classroomDataSource by lazy {
        appKodein().direct.instance<SoftwareCheckDataSource>()
    }
    private val sharedPreferences: YxSP = appKodein().direct.instance()

    override fun launch(classInfo: SoftwareCheckTimeTableLesson, activity: YxBaseActivity) {
        // IM startup and RT logging begin before the network check, so they run even when launch
        // returns early.
        SuperviseInit.startIm()
        FudaoRTLog.begin()
        // No progress indicator is shown yet, so this early return needs no dismissProgress.
        if (!isNetworkAvailable(activity)) {
            ToastUtil.showWarning(activity, "网络已经断开，请检查网络后重试~")
            return
        }
        // The indicator stays up through the permission check, token fetch, device checks and call
        // start, so each failure branch downstream must dismiss it.
        activity.showProgress("正在进入软测课课堂.")
        classroomDataSource.checkSupervisePermission(SupervisePermissionCheckReq(classInfo.lessonId))
            .subscribeResult(
                {
                    activity.dismissProgress()
                    // A failure with no result code passes -1, which showJoinError turns into the
                    // generic suffix: 90000 + 9999 gives error code 99999.
                    showJoinError(activity, enterErrorCode, -1)
                },
                onResultError = {
                    activity.dismissProgress()
                    showJoinError(activity, enterErrorCode, it.code)
                },
                onResultSucMain = {
                    fetchClassroomToken(classInfo, activity)
                    FudaoRTLog.logPermissionChecked(RTLogParamsHolder.params())
                }
            )
            .addTo(activity.compositeDisposable())
    }

    /**
     * Same handling as launch but with tokenErrorCode, so a result code of 5002 is reported as
     * 105002 here instead of 95002 from the permission step.
     */
    private fun fetchClassroomToken(lesson: SoftwareCheckTimeTableLesson, activity: YxBaseActivity) {
        classroomDataSource.getClassroomToken(lesson.lessonId)
            .subscribeResult(
                {
                    activity.dismissProgress()
                    showJoinError(activity, tokenErrorCode, -1)
                },
                onResultError = {
                    activity.dismissProgress()
                    showJoinError(activity, tokenErrorCode, it.code)
                },
                onResultSucMain = {
                    FudaoRTLog.logTokenReceived(RTLogParamsHolder.params())
                    enterSoftwareCheckClassroom(activity, lesson, it.toClassroomToken())
                }
            ).addTo(activity.compositeDisposable())
    }

    /**
     * The classroom info is built only after checkPermission succeeds. It carries lesson.id as a
     * constructor argument and lesson.lessonId as timetableId.
     */
    private fun enterSoftwareCheckClassroom(activity: YxBaseActivity, lesson: SoftwareCheckTimeTableLesson, token: ClassroomToken) {
        checkPermission(activity) {
            val classInfo = ClassBasicInfo(
                    lesson.studentId, null, lesson.startTime, lesson.endTime, 0, lesson.id).apply {
                subject = token.lessonSubject
                lessonName = token.lessonName
                teacherFamilyName = token.teacherFamilyName
                lessonToken = token.token

                timetableId = lesson.lessonId

            }
            startClassCall(activity, classInfo)
        }
    }

    private fun startClassCall(activity: YxBaseActivity, info: ClassBasicInfo) {
        // The call is created from the lesson token that enterSoftwareCheckClassroom copied out of
        // the classroom token.
        YxFudao.createNormalClassCall(info.lessonToken)
                .startCall(60000, object : ClassCall.StartCallback {
                    override fun onStartError(error: ClassCallStartError) {
                        activity.dismissProgress()
                        // An invalid cookie leads to the relogin dialog instead of a failure
                        // dialog, and reason 21003 gets a fixed upgrade message.
                        if (error.errorCode === ClassCallStartErrorCode.JOIN_INVALID_COOKIE) {
                            showReloginDialog()
                        } else if (error.reason == 21003) {
                            showFailedDialog(activity, "当前版本过低，需要升级到最新版本")
                        } else {
                            showFailedDialog(activity, ClassCallErrorMsg.errorMessage(error))
                        }
                        // This status is set after every start error, whichever dialog was shown.
                        ClassSystem.setStatus(900003)
                    }

                    // Only the success path opens SoftwareCheckActivity, passing the room response
                    // and the info built before the call started.
                    override fun onStartSuccess(roomInfo: JoinRoomResp) {
                        activity.dismissProgress()
                        ToastUtil.show(activity, "进入课堂")
                        // 进入课堂
                        SoftwareCheckActivity.start(activity, roomInfo, info)
                    }
                }).addTo(activity.compositeDisposable())
    }

    private fun isNetworkAvailable(context: Context): Boolean {
        return NetworkUtils.isConnected(context)
    }

    /**
     * Turns a server result code into a ClassCallStartError whose number is baseCode plus the
     * result code. For example, 5004 from the token step maps to ROOM_STUDENT_BLOCK with 105004,
     * and an unlisted 4000 maps to JOIN_ROOM_ERROR with 104000.
     */
    private fun showJoinError(activity: YxBaseActivity, baseCode: Int, resultCode: Int) {
        val e = if (resultCode != -1) {
            when (resultCode) {
                5001 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_NOT_EXIST, baseCode + resultCode)
                5002 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_CLOSED, baseCode + resultCode)
                5003 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_TIME_ERROR, baseCode + resultCode)
                5004 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_STUDENT_BLOCK, baseCode + resultCode)
                5005 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_TEACHER_BLOCK, baseCode + resultCode)
                5006 -> ClassCallStartError(ClassCallStartErrorCode.ROOM_NOT_BIND, baseCode + resultCode)
                else -> ClassCallStartError(ClassCallStartErrorCode.JOIN_ROOM_ERROR, baseCode + resultCode)
            }
        } else {
            ClassCallStartError(ClassCallStartErrorCode.JOIN_ROOM_ERROR, baseCode + 9999)
        }

        // If ClassCallErrorMsg yields an empty string, showFailedDialog returns and no dialog
        // appears.
        showFailedDialog(activity, ClassCallErrorMsg.errorMessage(e))
    }

    private fun showFailedDialog(activity: YxBaseActivity, msg: String) {
        // An empty message shows nothing at all.
        if (msg.isEmpty()) return
        val dialog = activity.showAlertDialog {
            dialogTitle = "提示"
            content = msg
            setRightBtn("我知道了")
        }

        // A touch outside cannot close the dialog, so the user has to press the single button.
        dialog.dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    private fun checkPermission(activity: YxBaseActivity, action: () -> Unit) {
        // The status is set before the checks begin and set again by each hardware failure branch.
        ClassSystem.setStatus(900003)
        // The checks run SingleClick and a Permission request for the five listed permissions. The
        // lambda given to Permission dismisses the progress indicator, and action is called only
        // from onSuccess.
        runChecks(
                listOf(
                        SingleClick,
                        Permission(arrayOf(
                                WRITE_EXTERNAL_STORAGE,
                                CAMERA,
                                ACCESS_NETWORK_STATE,
                                RECORD_AUDIO,
                                READ_PHONE_STATE)
                        ) {
                            activity.dismissProgress()
                        }
                ),
                onSuccess = {
                    // 检查硬件信息
                    try {
                        // checkStorage and checkNetwork signal failure by throwing, so action runs
                        // only when both return normally. Only these two exception types are
                        // caught here, and any other exception propagates.
                        val hardware = HardwareInfo()
                        hardware.checkStorage()
                        hardware.checkNetwork(activity)
                        action()
                    } catch (e: ExternalStorageToLowException) {
                        ClassSystem.setStatus(900003)
                        activity.dismissProgress()
                        activity.toast("很抱歉，手机内存不足，请先清理内存")
                    } catch (e: NotSatisfiedNetWorkException) {
                        ClassSystem.setStatus(900003)
                        activity.dismissProgress()
                        activity.toast("很抱歉，您的网络环境无法支持良好的在线辅导体验.请使用WIFI或者4G网络.")
                    }
                }
        )
    }

    private fun showReloginDialog() {
        // The dialog is attached to whatever activity ActivityContainer reports on top, not to the
        // launching activity.
        val top = ActivityContainer.getInstance().topActivity()
        AlertDialog.Builder(top)
                .setMessage("登录状态已过期，请重新登录")
                .setPositiveButton("重新登录") { dialog, _ ->
                    dialog.dismiss()
                    // The server logout result is ignored, and the local logout and navigation run
                    // without waiting for it.
                    appKodein().direct.instance<UserDataSource>()
                            .logout().subscribeSafely { }
                    logout()
                    // NEW_TASK together with CLEAR_TASK discards the existing back stack, so the
                    // login route becomes the only task content.
                    ARouter.getInstance().build("/fudao_tool/login").withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK).navigation()
                }
                .setCancelable(false)
                .show()
    }

    /**
     * Clears local session state: network config, the crash-report user id and its "sid" data, the
     * supervise session and the cached user info.
     */
    private fun logout() {
        NetConfig.reset()
        CrashReport.setUserId("")
        CrashReport.removeUserData(appKodein().direct.instance<Context>(), "sid")
        SuperviseInit.logout()
        appKodein().direct.instance<UserInfoCache>().clear()
    }

    /**
     * 获取apk版本号
     */
    @Throws(PackageManager.NameNotFoundException::class)
    private fun getVersionName(context: Context): String {
        // Reads the version name of this app's own package, and getPackageInfo throws
        // NameNotFoundException, as declared above.
        val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
        return packageInfo.versionName
    }

    companion object {
        /**
         * These base offsets are added to server result codes, so the code shown to the user tells
         * whether the permission step or the token step failed.
         */
        private const val enterErrorCode = 90000
        private const val tokenErrorCode = 100000
    }
}
