/*
 * Enters a software-check lesson through a chain of steps. It starts supervision, checks the
 * network, asks the data source whether the lesson may be supervised, fetches a classroom token,
 * runs click, permission and hardware checks, and then starts an attend-class call that opens
 * SoftwareCheckActivity. Each step starts only from the previous step's success callback, and each
 * Rx subscription is added to the activity's composite disposable. When a server step fails, its
 * response code is turned into a ClassCallStartError and shown in a dialog. When the join fails
 * with an invalid cookie, the user is prompted to log in again, which also logs them out.
 */
package com.allalix.fudaoagora.corev1.softwarecheck

import android.content.Context
import android.content.Intent
import android.app.AlertDialog
import android.content.pm.PackageManager
import com.alibaba.android.arouter.launcher.ARouter
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.base.YxBaseActivity
import com.allalix.base.subscribeSafely
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.bussiness.rtlog.RTLogParamsHolder
import com.allalix.fudao.check.Permission
import com.allalix.fudao.check.SingleClick
import com.allalix.fudao.check.runChecks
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
import com.allalix.fudaoagora.corev1.supervise.SuperviseInit
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassroomToken
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.datasource.net.core.NetConfig
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SoftwareCheckTimeTableLesson
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SupervisePermissionCheckReq
import com.allalix.hfs.fudao.datasource.repositories.toolre.SoftwareCheckDataSource
import com.allalix.hfs.fudao.datasource.repositories.toolre.UserDataSource
import com.allalix.hfs.fudao.datasource.subscribeResult
import com.allalix.hfs.fudao.mvp.helper.ActivityContainer
import com.allalix.yxdnaui.newDialog
import com.allalix.yxsp.YxSP
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

class SoftwareCheckLauncherImpl: ISoftwareCheckLauncher {

    companion object {
        private const val ENTER_CLASSROOM_ERROR_CODE = 90000
        private const val FETCH_TOKEN_ERROR_CODE = 100000
    }
    /**
     * Resolved from kodein on first access through getClassroomDataSource, not when the launcher
     * is constructed.
     */
    private val classroomDataSourceLazy: Lazy<SoftwareCheckDataSource> = lazy {
        kodein.direct.instance<SoftwareCheckDataSource>()
    }

    override fun launch(classInfo: SoftwareCheckTimeTableLesson, activity: YxBaseActivity) {
        //开启监督代码
        SuperviseInit.start()
        FudaoRTLog.onEnterSoftwareCheck()

        // Supervision and the enter log have already run at this point, so an offline result still
        // leaves supervision started; it only shows a toast and sends no request.
        if (!isNetworkAvailable(activity)) {
            ToastUtil.show(activity, "网络已经断开，请检查网络后重试~")
            return
        }
        activity.showProgress("正在进入软测课课堂.")
        // The progress dialog shown above stays visible through the token fetch and the checks,
        // until a failure handler or the call's success dismisses it.
        getClassroomDataSource().checkSupervisePermission(SupervisePermissionCheckReq(classInfo.lessonId))
                .subscribeResult({
                    activity.dismissProgress()
                    // The first, unnamed handler passes -1, so the code shown is 90000 + 9999 =
                    // 99999; onFail passes the server code instead, e.g. 5002 gives 95002.
                    showClassCallStartError(activity, ENTER_CLASSROOM_ERROR_CODE, -1)
                }, onFail = {
                    activity.dismissProgress()
                    showClassCallStartError(activity, ENTER_CLASSROOM_ERROR_CODE, it.code)
                }, onSuccess = {
                    fetchClassroomToken(classInfo, activity)
                    FudaoRTLog.onEnterSuccess(RTLogParamsHolder.params())
                })
                .addTo(activity.compositeDisposable())
    }

    /**
     * Runs only after the permission check succeeds; the error handlers use the 100000 base, so
     * the unnamed handler yields 109999 and a server 5001 yields 105001.
     */
    private fun fetchClassroomToken(lesson: SoftwareCheckTimeTableLesson, activity: YxBaseActivity) {
        getClassroomDataSource().getClassToken(lesson.lessonId).subscribeResult({
            activity.dismissProgress()
            showClassCallStartError(activity, Companion.FETCH_TOKEN_ERROR_CODE, -1)
        }, onFail = {
            activity.dismissProgress()
            showClassCallStartError(activity, Companion.FETCH_TOKEN_ERROR_CODE, it.code)
        }, onSuccess = {
            FudaoRTLog.onTokenFetched(RTLogParamsHolder.params())
            enterSoftwareCheckClassroom(activity, lesson, it.toClassroomToken())
        }).addTo(activity.compositeDisposable())
    }

    /**
     * The lambda runs only from the trailing block of checkPermission, after the hardware checks
     * have not thrown.
     */
    private fun enterSoftwareCheckClassroom(activity: YxBaseActivity, lesson: SoftwareCheckTimeTableLesson, token: ClassroomToken) {
        checkPermission(activity) {
            val userId = lesson.studentId
            val startTime = lesson.startTime
            val endTime = lesson.endTime
            // lesson.id goes into the constructor while lesson.lessonId becomes timetableId below,
            // so the two ids must not be swapped.
            val classBasicInfo = ClassBasicInfo(userId, null, startTime, endTime, 0, lesson.id)
            classBasicInfo.subject = token.lessonSubject
            classBasicInfo.lessonName = token.lessonName
            classBasicInfo.teacherFamilyName = token.teacherFamilyName
            classBasicInfo.lessonToken = token.token
            classBasicInfo.timetableId = lesson.lessonId
            startClassCall(activity, classBasicInfo)

        }
    }

    private fun startClassCall(activity: YxBaseActivity, classBasicInfo: ClassBasicInfo) {
        // The call is created from the lessonToken copied out of the token at the line that sets
        // it, so that assignment must stay before this call.
        YxFudao.createAttendClassCall(classBasicInfo.lessonToken).startCall(60_000L, object : ClassCall.StartCallback {
            override fun onError(error: ClassCallStartError) {
                activity.dismissProgress()
                // Cases are tested in order: an invalid cookie leads to relogin without a failure
                // dialog, reason 21003 shows the upgrade text, and anything else is mapped by
                // ClassCallErrorMsg.
                when {
                    error.errorCode == ClassCallStartErrorCode.JOIN_INVALID_COOKIE -> {
                        // 如果cookie无效，需要让用户重新登陆
                        showReloginDialog()
                    }
                    error.reason == 21003 -> {
                        showFailedDialog(activity, "当前版本过低，需要升级到最新版本")
                    }
                    else -> {
                        showFailedDialog(activity, ClassCallErrorMsg.toMessage(error))
                    }
                }
                // Reported after whichever branch ran, including the relogin case.
                ClassSystem.reportError(900003)
            }

            // Success hands both the join response and the assembled ClassBasicInfo to
            // SoftwareCheckActivity.
            override fun onSuccess(roomInfo: JoinRoomResp) {
                activity.dismissProgress()
                ToastUtil.toast(activity, "进入课堂")
                SoftwareCheckActivity.start(activity,roomInfo,classBasicInfo)
            }
        }).addTo(activity.compositeDisposable())
    }

    private fun isNetworkAvailable(context: Context): Boolean {
        return NetworkUtils.isNetworkAvailable(context)
    }

    private fun showClassCallStartError(activity: YxBaseActivity, errorType: Int, error: Int) {
        // Server codes 5001–5006 map to specific room errors and any other code maps to
        // JOIN_ROOM_ERROR; the attached number is always the step base plus the code, e.g. 100000
        // + 7000 = 107000 for an unknown token-step code.
        val errorInfo = if (error != -1) {
            when (error) {
                5001 -> {
                    ClassCallStartError(ClassCallStartErrorCode.ROOM_NOT_EXIST, errorType + error)
                }
                5002 -> {
                    ClassCallStartError(ClassCallStartErrorCode.ROOM_CLOSED, errorType + error)
                }
                5003 -> {
                    ClassCallStartError(ClassCallStartErrorCode.ROOM_TIME_ERROR, errorType + error)
                }
                5004 -> {
                    ClassCallStartError(ClassCallStartErrorCode.ROOM_STUDENT_BLOCK, errorType + error)
                }
                5005 -> {
                    ClassCallStartError(ClassCallStartErrorCode.ROOM_TEACHER_BLOCK, errorType + error)
                }
                5006 -> {
                    ClassCallStartError(ClassCallStartErrorCode.ROOM_NOT_BIND, errorType + error)
                }
                else -> {
                    ClassCallStartError(ClassCallStartErrorCode.JOIN_ROOM_ERROR, errorType + error)
                }
            }
        } else {
            // -1 marks a failure with no server code and is replaced by 9999 in the sum.
            ClassCallStartError(ClassCallStartErrorCode.JOIN_ROOM_ERROR, errorType + 9999)
        }
        showFailedDialog(activity, ClassCallErrorMsg.toMessage(errorInfo))
    }

    private fun showFailedDialog(activity: YxBaseActivity, content: String) {
        // An empty message shows nothing, even though the caller has already dismissed the
        // progress dialog.
        if (content.isEmpty()) {
            return
        }
        val newDialog = newDialog(activity) {
            setDialogTitle("提示")
            setContent(content)
            setButton("我知道了")
        }
        // Set on the built dialog before show, so only the button closes it.
        newDialog.dialog.setCanceledOnTouchOutside(false)
        newDialog.show()
    }

    /**
     * The lambda given to Permission dismisses the progress dialog, and the trailing block holds
     * the hardware checks and the caller's action.
     */
    private fun checkPermission(activity: YxBaseActivity, action: () -> Unit) {
        ClassSystem.reportError(900003)
        runChecks(listOf(
                SingleClick,
                Permission(arrayOf(
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.CAMERA",
                        "android.permission.ACCESS_NETWORK_STATE",
                        "android.permission.RECORD_AUDIO",
                        "android.permission.READ_PHONE_STATE"
                )) {
                    activity.dismissProgress()
                }
        )) {
            // A low-storage or unsuitable-network result stops before action, so no class call is
            // started; the progress dialog is dismissed and a toast is shown.
            try {
                // init is called before checkNetwork; both the storage and network exceptions are
                // caught below, so action() is reached only when neither is thrown.
                val hardwareInfo = HardwareInfo()
                hardwareInfo.init()
                hardwareInfo.checkNetwork(activity)
                action()
            } catch (e: ExternalStorageToLowException) {
                activity.dismissProgress()
                ClassSystem.reportError(900003)
                activity.toast("很抱歉，手机内存不足，请先清理内存")
            } catch (e: NotSatisfiedNetWorkException) {
                activity.dismissProgress()
                ClassSystem.reportError(900003)
                activity.toast("很抱歉，您的网络环境无法支持良好的在线辅导体验.请使用WIFI或者4G网络.")
            }
        }
    }

    private fun showReloginDialog() {
        // The dialog is attached to the foreground activity from ActivityContainer rather than the
        // launching one, and setCancelable(false) leaves relogin as the only way out.
        val top = ActivityContainer.getInstance().topActivity()
        AlertDialog.Builder(top)
                .setMessage("登录状态已过期，请重新登录")
                .setPositiveButton("重新登录") { dialog, _ ->
                    dialog.dismiss()
                    // The relogin request is fired with an empty success handler; logout and
                    // navigation below do not wait for it.
                    kodein.direct.instance<UserDataSource>().relogin().subscribeSafely(onSuccess = {
                    })
                    // Local session state is cleared before navigation, and NEW_TASK | CLEAR_TASK
                    // makes the login route the root of a fresh task.
                    logout()
                    ARouter.getInstance()
                            .build("/fudao_tool/login")
                            .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                            .navigation()
                }
                .setCancelable(false)
                .show()
    }

    /**
     * Clears network config, the crash-report user id and "sid" data, stops the supervision
     * started in launch, and clears the cached user info.
     */
    private fun logout() {
        NetConfig.reset()
        CrashReport.setUserId("")
        CrashReport.removeUserData(kodein.direct.instance<Context>(), "sid")
        SuperviseInit.stop()
        kodein.direct.instance<UserInfoCache>().clear()
    }
    /**
     * Reads versionName of this app's own package; getPackageInfo throws NameNotFoundException, as
     * the annotation declares.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    private fun getAppVersionName(context: Context): String {
        var versionName = ""
        val pm = context.packageManager
        val pi = pm.getPackageInfo(context.packageName, 0)
        versionName = pi.versionName
        return versionName
    }

    /**
     * Unlike the data source, this is resolved from kodein when the launcher instance is created.
     */
    private  val yxSp: YxSP =  kodein.direct.instance<YxSP>()


    /**
     * Every data-source call goes through here, so the lazy instance is shared by launch and
     * fetchClassroomToken.
     */
    private fun getClassroomDataSource(): SoftwareCheckDataSource {
        return classroomDataSourceLazy.value
    }




}
