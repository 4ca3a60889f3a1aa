/*
 * Implements the FdClassApi service that the app reaches through ARouter, and passes lifecycle
 * calls on to FdClassInit and SuperviseClassInit. Entering a classroom follows one chain: a
 * network check, a notify request, a classroom-token request, then a version check that picks the
 * v3 or v4 launcher. At each network step a failure hides the progress dialog, sends a
 * classroom_enter event, writes a real-time log and shows an error dialog whose number is offset
 * by that step's error base. Every subscription is added to the activity's disposables, so
 * clearing that set stops any pending step. The lesson key is saved to both the v3 and v4 configs
 * before the version check, and both are reset to empty if the check fails.
 */
package com.allalix.fudao

import android.app.Application
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.api.fudao.FdClassApi
import com.allalix.fudao.api.fudao.FudaoApi
import com.allalix.fudao.api.fudao.VersionControlInfo
import com.allalix.fudao.api.setting.VersionCheckApi
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.common.rtlog.RTLogParamsHolder
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudaoagora.corev3.softwarecheck.SoftwareCheckLauncherImpl
import com.allalix.fudaoagora.corev3.supervise.SuperviseLauncherImpl
import com.allalix.fudaoagora.corev4.fudao.alert.FdClassLauncher
import com.allalix.fudaoagora.corev4.fudao.alert.IClassLauncher
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.fudaoutil.util.NetworkUtils
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassroomToken
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.channel.cache.TestConfigCache
import com.allalix.hfs.fudao.datasource.channel.cache.impl.TestConfigCacheImpl
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.ClassroomDataSource
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SoftwareCheckTimeTableLesson
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.TimeTableLesson
import com.allalix.yxdnaui.dialog1b
import io.reactivex.Flowable
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * Registered with ARouter under this path so callers can get the FdClassApi implementation through
 * navigation. Its only fields are lazily resolved dependencies and fixed error bases.
 */
@Route(name = "FdClassApiImpl", path = "/fd_class/fdclassapiimpl")
class FdClassApiImpl : FdClassApi {

    /**
     * Resolved from the Kodein container on first access rather than at construction, so the
     * container only needs to be ready when a classroom call first uses it.
     */
    private val classroomDataSource: ClassroomDataSource by lazy { kodeinConfig.direct.instance<ClassroomDataSource>() }
    /**
     * Both API services are looked up through ARouter on first use and then kept for the life of
     * this object.
     */
    private val fudaoApi by lazy { ARouter.getInstance().navigation(FudaoApi::class.java) }
    private val versionCheckApi by lazy { ARouter.getInstance().navigation(VersionCheckApi::class.java) }
    /**
     * Read only in debug mode, to force a classroom version.
     */
    private val testConfigCache: TestConfigCache by lazy { kodeinConfig.direct.instance<TestConfigCache>() }

    /**
     * Offsets added to server codes so the shown number tells which step failed. The notify
     * request uses 90000, the token request 100000 and the version check 200000, so code 12 from
     * the token request shows as 100012.
     */
    private val enterErrorBase = 90000
    private val tokenErrorBase = 100000
    private val fallbackErrorBase = 200000


    /**
     * The version name reported by FudaoApi serves as the cache file name passed to
     * FdClassInit.init together with the type.
     */
    override fun startWithType(context: Application, type: Int) {
        Timber.d("FudaoApiImpl: FDClient initFudao 初始化辅导...")
        val cacheFileName = fudaoApi.versionName
        FdClassInit.init(context, type, cacheFileName)
    }

    override fun startWithId(context: Application, cache: String) {
        SuperviseClassInit.init(context, cache)
    }

    override fun init(context: Context?) {
    }

    override fun resumeClass() {
        SuperviseClassInit.start()
    }

    override fun release() {
        SuperviseClassInit.release()
    }

    override fun prepareClass() {
        FdClassInit.prepare()
    }

    override fun stop() {
        Timber.d("FudaoApiImpl: FDClient  stop 断开连接...")
        FdClassInit.stop()
    }

    override fun handleEvent(id: String) {

    }

    override fun enterClassRoom(activity: YxBaseActivity) {
        Timber.d("FudaoApiImpl: FDClient  start 开启连接...")
        FdClassInit.enterActivity(activity)
    }

    /**
     * Returns FdClassInit.isParentAttend as it stands; no connection is checked here.
     */
    override fun isClassActive(): Boolean = FdClassInit.isParentAttend

    private fun isNetworkAvailable(context: Context): Boolean {
        return NetworkUtils.isConnected(context)
    }
    /**
     * Sends the raw code and the lesson type name as a classroom_enter event, then shows a dialog.
     * A code of -1 comes from every onError branch and maps to base + 9999, so a failed notify
     * call shows 99999 and a failed token call shows 109999. Any other code is added to the base,
     * so code 7 on the notify step shows 90007. The isParent flag goes to FdClassError along with
     * the codes.
     */
    private fun reportEnterResult(activity: YxBaseActivity, errorBase: Int, code: Int, classType: Int, isParent: Boolean) {
        EventCollector.instance.trackEventWithParams("classroom_enter", mutableMapOf(Pair("status",code.toString()) ,Pair("classType",LessonTypeDef.fromInt(classType))))
        showFailedDialog(activity, FdClassError.getErrorMessage(code, if(code == -1) errorBase + 9999 else errorBase + code, isParent))
    }


    /**
     * Shows a notice with one acknowledge button. If FdClassError returns an empty message, no
     * dialog is shown at all. Tapping outside the dialog does not close it.
     */
    private fun showFailedDialog(activity: YxBaseActivity, msg: String) {
        if (msg.isEmpty()) {
            return
        }
        activity.dialog1b {
            dialogTitle = "提示"
            content = msg
            setPositiveButton("我知道了")
        }.apply {
            dialog.setCanceledOnTouchOutside(false)
            show()
        }
    }

    /**
     * The version check chooses between the corev3 launcher's launch and the corev4 launcher's
     * startSupervise. info.id is the lesson id saved before that check runs.
     */
    override fun openTimeTableLesson(activity: YxBaseActivity, info: TimeTableLesson) {
        xiaoliuliangCheck(activity, info.id) {
            if (it) {
                SuperviseLauncherImpl().launch(activity, info)
            } else {
                com.allalix.fudaoagora.corev4.supervise.SuperviseLauncherImpl().startSupervise(activity, info)
            }
        }
    }

    /**
     * Makes the same choice as openTimeTableLesson, but for the software-check launchers. Both of
     * those take the lesson before the activity.
     */
    override fun openSoftwareCheckLesson(activity: YxBaseActivity, info: SoftwareCheckTimeTableLesson) {
        xiaoliuliangCheck(activity, info.id) {
            if (it) {
                SoftwareCheckLauncherImpl().launch(info, activity)
            } else {
                com.allalix.fudaoagora.corev4.softwarecheck.SoftwareCheckLauncherImpl().launch(info, activity)
            }
        }
    }

    // The callback receives true for the v3 classroom and false for the v4 one.
    private fun xiaoliuliangCheck(activity: YxBaseActivity, lessonId: String, callback: (isOldVersion: Boolean) -> Unit) {
        // The id goes into both configs before the version is known, because either classroom may
        // start. The error branches below reset both to an empty string.
        YxFudao.config.saveLesson(lessonId)
        com.allalix.fudao.v4.YxFudao.config.saveLesson(lessonId)
        // In debug mode the stored test retry count sets the outcome: the OLDVERSION value forces
        // v3, NEWVERSION forces v4, and SERVERCONTROL runs the same server check as the release
        // branch.
        if (GlobalConfig.instance.isDebugMode) {
            val retryCount = testConfigCache.getTestRetryCount()
            when (retryCount) {
                TestConfigCacheImpl.XLL.OLDVERSION.value -> {
                    callback.invoke(true)
                }
                TestConfigCacheImpl.XLL.NEWVERSION.value -> {
                    callback.invoke(false)
                }
                TestConfigCacheImpl.XLL.SERVERCONTROL.value -> {
                    // Handled exactly like the release branch below.
                    versionCheckApi.checkUpdateWithCallback(activity) { error, isDebugMode ->
                        if (error == 0) {
                            if (isDebugMode == -1) {
                                callback.invoke(false)
                            } else {
                                callback.invoke(true)
                            }
                        } else {
                            showErrorByCode(activity, error)
                            YxFudao.config.saveLesson("")
                            com.allalix.fudao.v4.YxFudao.config.saveLesson("")
                        }
                    }
                }
            }
        } else {
            // The server check reports an error code and an isDebugMode flag. With error 0, a flag
            // of -1 chooses v4 and any other value chooses v3. A non-zero error skips the
            // callback, so no classroom opens, and it shows a dialog numbered from
            // fallbackErrorBase.
            versionCheckApi.checkUpdateWithCallback(activity) { error, isDebugMode ->
                if (error == 0) {
                    if (isDebugMode == -1) {
                        callback.invoke(false)
                    } else {
                        callback.invoke(true)
                    }
                } else {
                    showErrorByCode(activity, error)
                    YxFudao.config.saveLesson("")
                    com.allalix.fudao.v4.YxFudao.config.saveLesson("")
                }
            }
        }

    }

    /**
     * Used only for version-check failures. Unlike reportEnterResult, it sends no tracking event
     * and passes no parent flag.
     */
    private fun showErrorByCode(activity: YxBaseActivity, code: Int) {
        if (code == -1) {
            // A -1 code becomes fallbackErrorBase + 9999, giving 209999. Other
            // codes are offset into the 200000 range, so code 3 shows 200003.
            showFailedDialog(activity, FdClassError.getErrorMessage(code, fallbackErrorBase + 9999))
        } else {
            showFailedDialog(activity, FdClassError.getErrorMessage(code, code + fallbackErrorBase))
        }
    }

    /**
     * Entry for a parent who listens in. It notifies the classroom with the teacher id, start time
     * and lesson type, then asks for the parent token. Failures are reported with isParent set to
     * true.
     */
    override fun startClass(classInfo: ClassBasicInfo, activity: YxBaseActivity) {
        // With no connection, only a toast is shown: no progress dialog, event or log. Unlike the
        // student paths, this method logs no click first.
        if (!isNetworkAvailable(activity)) {
            ToastUtil.showLongToast(activity, "网络已经断开，请检查网络后重试~")
            return
        }
        // Each failure branch below hides this dialog before it reports. On success, the token
        // step replaces the dialog's text.
        activity.showProgressWithCancel("正在进入旁听.", false)
        val notifyClassroom = classroomDataSource.notifyClassroomWithType(classInfo.teacherId, classInfo.startTime, classInfo.lessonType)
        notifyClassroom
                .fdUiSubscribeBy(onError = { error ->
                    activity.hideProgress()
                    reportEnterResult(activity, enterErrorBase, -1, classInfo.lessonType, true)
                    FudaoRTLog.instance.logPermissionCheckFailed(RTLogParamsHolder.instance.rtLogParams, -1, "")
                }, onFail = {
                    activity.hideProgress()
                    reportEnterResult(activity, enterErrorBase, it.code, classInfo.lessonType, true)
                    FudaoRTLog.instance.logPermissionCheckFailed(RTLogParamsHolder.instance.rtLogParams, it.code, it.msg ?: "")
                }) {
                    // The token request starts before the permission-success log is written. Both
                    // happen only after the notify request succeeds.
                    getParentClassroomToken(classInfo, activity)
                    FudaoRTLog.instance.logPermissionCheckSuccess(RTLogParamsHolder.instance.rtLogParams)
                }.addTo(activity.disposables)
    }



    /**
     * Entry for a student. The click is logged before the network check, so it is logged even when
     * offline. After that it follows the same notify-then-token chain as startClass, with isParent
     * false.
     */
    override fun joinClass(classInfo: ClassBasicInfo, activity: YxBaseActivity) {
        FudaoRTLog.instance.logClickEnterClassroom()
        if (!isNetworkAvailable(activity)) {
            ToastUtil.showLongToast(activity, "网络已经断开，请检查网络后重试~")
            return
        }
        activity.showProgressWithCancel("正在进入课堂.", false)

        val notifyClassroom = classroomDataSource.notifyClassroomWithType(classInfo.teacherId, classInfo.startTime, classInfo.lessonType)
        notifyClassroom
                .fdUiSubscribeBy(onError = { error ->
                    activity.hideProgress()
                    reportEnterResult(activity, enterErrorBase, -1, classInfo.lessonType, false)
                    FudaoRTLog.instance.logPermissionCheckFailed(RTLogParamsHolder.instance.rtLogParams, -1,"")
                }, onFail = {
                    activity.hideProgress()
                    reportEnterResult(activity, enterErrorBase, it.code, classInfo.lessonType, false)
                    FudaoRTLog.instance.logPermissionCheckFailed(RTLogParamsHolder.instance.rtLogParams, it.code, it.msg ?: "")
                }) {
                    getStudentClassroomToken(classInfo, activity)
                    FudaoRTLog.instance.logPermissionCheckSuccess(RTLogParamsHolder.instance.rtLogParams)
                }.addTo(activity.disposables)

    }

    /**
     * Uses the student id with the untyped notifyClassroom and getClassroomToken calls, where the
     * other paths use the teacher id and lesson type. It ends in teacherDispatch, which calls
     * launchClassroom.
     */
    override fun reenterClass(classInfo: ClassBasicInfo, activity: YxBaseActivity) {
        FudaoRTLog.instance.logClickEnterClassroom()
        if (!isNetworkAvailable(activity)) {
            ToastUtil.showLongToast(activity, "网络已经断开，请检查网络后重试~")
            return
        }
        activity.showProgressWithCancel("正在进入课堂.", false)
        classroomDataSource.notifyClassroom(classInfo.studentId, classInfo.startTime)
                .fdUiSubscribeBy(onError = { error ->
                    activity.hideProgress()
                    reportEnterResult(activity, enterErrorBase, -1, classInfo.lessonType, false)
                    FudaoRTLog.instance.logPermissionCheckFailed(RTLogParamsHolder.instance.rtLogParams, -1, "")
                }, onFail = {
                    activity.hideProgress()
                    reportEnterResult(activity, enterErrorBase, it.code, classInfo.lessonType, false)
                    FudaoRTLog.instance.logPermissionCheckFailed(RTLogParamsHolder.instance.rtLogParams, it.code, it.msg ?: "")
                }) {
                    getTeacherClassroomToken(classInfo, activity)
                    FudaoRTLog.instance.logPermissionCheckSuccess(RTLogParamsHolder.instance.rtLogParams)
                }.addTo(activity.disposables)

    }

    /**
     * Shows a two-dot progress text for the token step. A failure here is numbered from
     * tokenErrorBase, so -1 shows as 109999.
     */
    private fun getTeacherClassroomToken(classInfo: ClassBasicInfo, activity: YxBaseActivity) {
        activity.showProgressWithCancel("正在进入课堂..", false)
        classroomDataSource.getClassroomToken(classInfo.studentId, classInfo.startTime)
                .fdUiSubscribeBy(onError = { error ->
                    activity.hideProgress()
                    reportEnterResult(activity, tokenErrorBase, -1, classInfo.lessonType , false)
                    FudaoRTLog.instance.logClassTokenFailed(RTLogParamsHolder.instance.rtLogParams, -1,"")
                }, onFail = {
                    activity.hideProgress()
                    reportEnterResult(activity, tokenErrorBase, it.code, classInfo.lessonType ,false)
                    FudaoRTLog.instance.logClassTokenFailed(RTLogParamsHolder.instance.rtLogParams, it.code, it.msg ?: "")
                }) {
                    // Token success is logged before dispatch, and the token is then passed to the
                    // version check.
                    FudaoRTLog.instance.logClassTokenSuccess(RTLogParamsHolder.instance.rtLogParams)
                    teacherDispatch(activity, it, classInfo)
                }.addTo(activity.disposables)
    }

    /**
     * Makes the same token call as the parent path. It differs only in the progress text, the
     * isParent flag and the dispatch target.
     */
    private fun getStudentClassroomToken(classInfo: ClassBasicInfo, activity: YxBaseActivity) {
        activity.showProgressWithCancel("正在进入课堂..", false)
        classroomDataSource.getClassroomTokenWithType(classInfo.teacherId, classInfo.startTime, classInfo.lessonType)
                .fdUiSubscribeBy(onError = { error ->
                    activity.hideProgress()
                    reportEnterResult(activity, tokenErrorBase, -1, classInfo.lessonType, false)
                    FudaoRTLog.instance.logClassTokenFailed(RTLogParamsHolder.instance.rtLogParams, -1,"")
                }, onFail = {
                    activity.hideProgress()
                    reportEnterResult(activity, tokenErrorBase, it.code, classInfo.lessonType, false)
                    FudaoRTLog.instance.logClassTokenFailed(RTLogParamsHolder.instance.rtLogParams, it.code, it.msg ?: "")
                }) {
                    FudaoRTLog.instance.logClassTokenSuccess(RTLogParamsHolder.instance.rtLogParams)
                    studentDispatch(activity, it, classInfo)
                }.addTo(activity.disposables)
    }

    /**
     * Keeps the listening-in progress text, and failures are again reported with isParent true.
     */
    private fun getParentClassroomToken(classInfo: ClassBasicInfo, activity: YxBaseActivity) {
        activity.showProgressWithCancel("正在进入旁听..", false)
        classroomDataSource.getClassroomTokenWithType(classInfo.teacherId, classInfo.startTime, classInfo.lessonType)
                .fdUiSubscribeBy(onError = { error ->
                    activity.hideProgress()
                    reportEnterResult(activity, tokenErrorBase, -1,  classInfo.lessonType, true)
                    FudaoRTLog.instance.logClassTokenFailed(RTLogParamsHolder.instance.rtLogParams, -1,"")
                }, onFail = {
                    activity.hideProgress()
                    reportEnterResult(activity, tokenErrorBase, it.code, classInfo.lessonType, true)
                    FudaoRTLog.instance.logClassTokenFailed(RTLogParamsHolder.instance.rtLogParams, it.code, it.msg ?: "")
                }) {
                    FudaoRTLog.instance.logClassTokenSuccess(RTLogParamsHolder.instance.rtLogParams)
                    parentDispatch(activity, it, classInfo)
                }.addTo(activity.disposables)
    }


    /**
     * Calls launchClassroom on whichever launcher version the check picks, with the launcher built
     * for this activity. Here the lesson key, not the id, is saved in the configs.
     */
    private fun teacherDispatch(activity: YxBaseActivity, token: ClassroomToken, info: ClassBasicInfo) {
        xiaoliuliangCheck(activity, info.lessonKey) {
            if (it) {
                com.allalix.fudaoagora.corev3.fudao.alert.FdClassLauncher(activity).launchClassroom(token, info)
            } else {
                FdClassLauncher(activity).launchClassroom(token, info)
            }
        }
    }

    /**
     * Enters through enterClassroom on either launcher version.
     */
    private fun studentDispatch(activity: YxBaseActivity, token: ClassroomToken, info: ClassBasicInfo) {
        xiaoliuliangCheck(activity, info.lessonKey) {
            if (it) {
                com.allalix.fudaoagora.corev3.fudao.alert.FdClassLauncher(activity).enterClassroom(token, info)
            } else {
                FdClassLauncher(activity).enterClassroom(token, info)
            }
        }
    }

    /**
     * For the same parent entry, the v3 launcher uses reenterClassroom and the v4 launcher uses
     * resumeClassroom.
     */
    private fun parentDispatch(activity: YxBaseActivity, token: ClassroomToken, info: ClassBasicInfo) {
        xiaoliuliangCheck(activity, info.lessonKey) {
            if (it) {
                com.allalix.fudaoagora.corev3.fudao.alert.FdClassLauncher(activity).reenterClassroom(token, info)
            } else {
                FdClassLauncher(activity).resumeClassroom(token, info)
            }
        }
    }


    /**
     * Shows a waiting dialog that neither the back key nor an outside tap can close. The v4
     * launcher then runs the request through showTeacherDialog, given that dialog.
     */
    override fun callTeacher(teacherInfo: TeacherInfo, activity: BaseActivity) {
        FudaoRTLog.instance.logClickQa()
        if (!isNetworkAvailable(activity)) {
            ToastUtil.showLongToast(activity, "网络已经断开，请检查网络后重试~")
            return
        }
        // Declared before the dialog so the cancel button's closure can reach the launcher, which
        // is assigned after show(). If the button is pressed before that assignment, the safe call
        // does nothing.
        var classLauncher: IClassLauncher? = null
        val newDialog = activity.dialog1b {
            dialogTitle = "提示"
            content = "正在申请答疑上课，请耐心等待..."
            setPositiveButton("取消申请") {
                // Clearing disposes every subscription the activity holds, not just this request.
                // The set stays usable for new subscriptions afterwards.
                activity.disposables.clear()
                classLauncher?.prepareLaunch()
            }
        }.apply {
            this.dialog.setCancelable(false)
            this.dialog.setCanceledOnTouchOutside(false)
        }
        newDialog.show()

        classLauncher = FdClassLauncher(activity)
        classLauncher.showTeacherDialog(teacherInfo, newDialog)
    }

    /**
     * Maps each upgrade response to VersionControlInfo. Code 0 with non-null data copies the
     * fields and keeps code 0. A non-zero code, or missing data, gives code -1 with every other
     * field left at its default. Errors from the Flowable pass through, since map only transforms
     * items.
     */
    override fun observeVersion(): Flowable<VersionControlInfo> {
        return versionCheckApi.getUpgradeInfo().map {
            if (it.code == 0) {
                val upgradeInfo = it.data
                if (upgradeInfo != null)
                    VersionControlInfo(
                            code = 0,
                            version = upgradeInfo.version,
                            upgrade = upgradeInfo.upgrade,
                            downloadUrl = upgradeInfo.downloadUrl,
                            appVersion = upgradeInfo.appVersion,
                            upgradeDesc = upgradeInfo.upgradeDesc,
                            ignore = upgradeInfo.ignore
                            )
                else
                    VersionControlInfo(code = -1)
            } else
                VersionControlInfo(code = -1)
        }
    }
}
