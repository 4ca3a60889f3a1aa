/*
 * Starts a live classroom session, either a lesson, an attendance room or a Qa call with one
 * teacher, from a host activity. Each public entry point first goes through checkPermission. That
 * method runs the parent-bind check, the SingleClick, Logged and permission checks, then memory
 * and network checks, before its action is allowed to run. The action shows a progress UI, copies
 * token fields into the class info, and starts a ClassCall. Its callback hides the progress UI,
 * then either opens the classroom activity or shows a failure dialog and sets ClassSystem status
 * 900003.
 */
package com.allalix.fudaoagora.corev3.fudao.alert

import android.Manifest
import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.api.lesson.LessonApi
import com.allalix.fudao.common.check.CheckItem
import com.allalix.fudao.common.check.Logged
import com.allalix.fudao.common.check.Permission
import com.allalix.fudao.common.check.SingleClick
import com.allalix.fudao.common.check.checkAll
import com.allalix.fudao.common.exception.ExternalStorageToLowException
import com.allalix.fudao.common.exception.NotSatisfiedNetWorkException
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.util.HardwareInfo
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v3.ClassCallStartError
import com.allalix.fudao.v3.ClassCallStartErrorCode
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.api.entity.JoinRoomResp
import com.allalix.fudao.v3.classcall.ClassCall
import com.allalix.fudaoagora.corev3.ClassCallErrorMsg
import com.allalix.fudaoagora.corev3.attend.FudaoAttendActivity
import com.allalix.fudaoagora.corev3.fudao.FudaoClassActivity
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.ParentBindChecker
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassroomToken
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.afdmDialog
import com.allalix.yxsp.YxSP
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * All UI work goes through the passed activity, and every call subscription is added to
 * activity.disposables, so the calls are disposed together with that activity's disposables.
 */
class FdClassLauncher(private val activity: YxBaseActivity): IClassLauncher {
    /**
     * Only the Qa call from startTeacherCall is kept here; lesson and attendance calls are not
     * stored, so stop() can only stop this one.
     */
    private var classCall: ClassCall? = null
    /**
     * Resolved through ARouter on first use and typed nullable; when it is null, checkPermission
     * skips startLessonPlan and still runs its action.
     */
    private val lessonApi: LessonApi? by lazy { ARouter.getInstance().navigation(LessonApi::class.java) }

    /**
     * Used only by reenterClassroom, so it runs after the attendance permission set, which has no
     * camera or microphone.
     */
    private fun joinAttendRoom(token: ClassroomToken, classInfo: ClassBasicInfo) {
        // The returned disposable is added to the activity's disposables, tying the pending call
        // to the activity.
        YxFudao.createAttendClassCall(token.token).start(60000L, object : ClassCall.StartCallback {
            override fun onError(error: ClassCallStartError) {
                activity.hideProgress()
                // Invalid-cookie errors show no dialog; reason 21003 gets a fixed upgrade text,
                // and anything else gets a built message, with true as the second argument only on
                // this attendance path.
                if (error.errorCode != ClassCallStartErrorCode.JOIN_INVALID_COOKIE) {
                    if (error.reason == 21003) {
                        showFailedDialog("当前版本过低，需要升级到最新版本")
                    } else {
                        showFailedDialog(ClassCallErrorMsg.buildErrorMessage(error, true))
                    }
                }
                // Runs on every failure, including the silent cookie case, and overwrites the
                // saved lesson with an empty string.
                YxFudao.config.saveLesson("")
            }

            // Hides the progress UI shown by reenterClassroom, then opens FudaoAttendActivity with
            // the room reply and the classInfo filled from the token.
            override fun onSuccess(roomInfo: JoinRoomResp) {
                activity.hideProgress()
                ToastUtil.showShortToast(activity, "进入课堂")
                if (GlobalConfig.instance.isDebugMode) {
                    val ss = yxSp.getBoolean("JoinRoomErrorKey", false)
                    if (ss) {
                        roomInfo.rtcToken = "test"
                        FudaoAttendActivity.start(activity, roomInfo, classInfo)
                    } else {
                        FudaoAttendActivity.start(activity, roomInfo, classInfo)
                    }
                } else {
                    FudaoAttendActivity.start(activity, roomInfo, classInfo)
                }
            }
        }).addTo(activity.disposables)
    }

    /**
     * Same flow as joinAttendRoom, but it opens FudaoClassActivity and reports a classroom_enter
     * event on both outcomes.
     */
    private fun joinClassRoom(token: ClassroomToken, classInfo: ClassBasicInfo) {
        YxFudao.createNormalClassCall(token.token).start(60000L, object : ClassCall.StartCallback {
            override fun onError(error: ClassCallStartError) {
                activity.hideProgress()
                if (error.errorCode != ClassCallStartErrorCode.JOIN_INVALID_COOKIE) {
                    if (error.reason == 21003) {
                        showFailedDialog("当前版本过低，需要升级到最新版本")
                    } else {
                        showFailedDialog(ClassCallErrorMsg.buildErrorMessage(error))
                    }
                }
                // Sets the same status that checkPermission sets on its failure paths.
                ClassSystem.instance.setStatus(900003)
                // On failure, status carries the numeric error reason as a string, for example
                // "21003" for the upgrade case.
                EventCollector.instance.trackEventWithParams(
                    "classroom_enter",
                    mutableMapOf(
                        "status" to "${error.reason}",
                        "classType" to LessonTypeDef.fromInt(classInfo.lessonType)
                    )
                )
                YxFudao.config.saveLesson("")
            }

            override fun onSuccess(roomInfo: JoinRoomResp) {
                activity.hideProgress()
                ToastUtil.showShortToast(activity, "进入课堂")
                if (GlobalConfig.instance.isDebugMode) {
                    val ss = yxSp.getBoolean("JoinRoomErrorKey", false)
                    if (ss) {
                        roomInfo.rtcToken = "test"
                        FudaoClassActivity.startWithClassInfo(activity, roomInfo, classInfo)
                    } else {
                        FudaoClassActivity.startWithClassInfo(activity, roomInfo, classInfo)
                    }
                } else {
                    FudaoClassActivity.startWithClassInfo(activity, roomInfo, classInfo)
                }
                // On success, status is "0", so a status other than "0" marks a failed entry.
                EventCollector.instance.trackEventWithParams(
                    "classroom_enter",
                    mutableMapOf("status" to "0", "classType" to LessonTypeDef.fromInt(classInfo.lessonType))
                )
            }
        }).addTo(activity.disposables)
    }

    /**
     * Passes true so only storage and phone-state permissions are requested before joining the
     * attend room.
     */
    override fun reenterClassroom(lessonToken: ClassroomToken, classInfo: ClassBasicInfo) {
        checkPermission(true, {activity.hideProgress()}) {
            activity.showProgressWithCancel("正在进入课堂...", false)
            // The join code takes only token.token, so these copies are what carry the token's
            // subject, names and token to the classroom activity through classInfo.
            classInfo.subject = lessonToken.lessonSubject
            classInfo.lessonName = lessonToken.lessonName
            classInfo.lessonToken = lessonToken.token
            classInfo.teacherFamilyName = lessonToken.teacherFamilyName
            joinAttendRoom(lessonToken, classInfo)
        }
    }

    /**
     * Requests the full permission set and joins the normal lesson room; launchClassroom does the
     * same with the assignments in another order.
     */
    override fun enterClassroom(lessonToken: ClassroomToken, classInfo: ClassBasicInfo) {
        checkPermission(false, {activity.hideProgress()}) {
            activity.showProgressWithCancel("正在进入课堂...", false)
            classInfo.subject = lessonToken.lessonSubject
            classInfo.lessonName = lessonToken.lessonName
            classInfo.lessonToken = lessonToken.token
            classInfo.teacherFamilyName = lessonToken.teacherFamilyName
            joinClassRoom(lessonToken, classInfo)
        }
    }

    /**
     * The passed dialog is dismissed on both outcomes here, and checkPermission also dismisses it
     * when a check fails.
     */
    private fun startTeacherCall(teacherInfo: TeacherInfo, dialog: NewDialog) {
        classCall = YxFudao.createQaClassCall(teacherInfo.username)
        // classCall was assigned on the line above, so the !! cannot fail here; this call passes
        // 70000L, where the lesson joins pass 60000L.
        classCall!!.start(70000L, object:ClassCall.StartCallback {
            override fun onError(error: ClassCallStartError) {
                dialog.dismiss()
                // Uses the Qa cookie code, not JOIN_INVALID_COOKIE, to decide when no dialog is
                // shown.
                if(error.errorCode != ClassCallStartErrorCode.QA_INVALID_COOKIE) {
                    if(error.reason == 21003) {
                        showFailedDialog("当前版本过低，需要升级到最新版本")
                    } else {
                        showFailedDialog(ClassCallErrorMsg.buildErrorMessage(error))
                    }
                }
                ClassSystem.instance.setStatus(900003)
            }

            override fun onSuccess(roomInfo: JoinRoomResp) {
                dialog.dismiss()
                FudaoClassActivity.startWithTeacher(activity, roomInfo, teacherInfo)
            }
        }).addTo(activity.disposables)
    }

    override fun launchClassroom(lessonToken: ClassroomToken, classInfo: ClassBasicInfo) {
        checkPermission(false, {activity.hideProgress()}) {
            activity.showProgressWithCancel("正在进入课堂...", false)
            classInfo.subject = lessonToken.lessonSubject
            classInfo.lessonName = lessonToken.lessonName
            classInfo.teacherFamilyName = lessonToken.teacherFamilyName
            classInfo.lessonToken = lessonToken.token
            joinClassRoom(lessonToken, classInfo)
        }
    }

    /**
     * Does not show a progress UI itself; it expects the caller's progressDialog and dismisses it
     * on any failure.
     */
    override fun showTeacherInfo(teacherInfo: TeacherInfo, progressDialog: NewDialog) {
        checkPermission(false, {progressDialog.dismiss()}) {
            startTeacherCall(teacherInfo, progressDialog)
        }
    }

    /**
     * Sets status 900003 even when no Qa call was started.
     */
    override fun stop() {
        classCall?.stop()
        ClassSystem.instance.setStatus(900003)
    }

    /**
     * dismissAction undoes whatever progress UI the caller showed, and it runs on every failure
     * path here; action runs only when all checks pass.
     */
    private fun checkPermission(isAttendance: Boolean, dismissAction: () -> Unit, action: () -> Unit) {
        // An unbound parent stops here before any permission request, after dismissAction runs.
        if (!ParentBindChecker.ensureBoundOrHint(activity)) {
            ClassSystem.instance.setStatus(900003)
            dismissAction()
            return
        }
        // Attending only needs storage and phone state; joining a class also needs camera and microphone
        val permissions = if(isAttendance) {
            Permission(arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE), { dismissAction() }
            )
        } else {
            Permission(
                arrayOf(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_PHONE_STATE
                ), { dismissAction() }
            )
        }
        // The lambda runs only once checkAll accepts all three items, listed as single click,
        // logged in, then permissions.
        checkAll(listOf<CheckItem>(SingleClick, Logged, permissions)) {
                try {
                    // checkMemory runs first, so when storage is low the network is never checked;
                    // the first exception skips every later step, including action.
                    HardwareInfo().run {
                        checkMemory()
                        checkNetwork(activity)
                    }
                    // Runs before action on each successful entry, including Qa calls.
                    lessonApi?.run {
                        startLessonPlan(activity)
                    }
                    action()
                } catch (e: ExternalStorageToLowException) {
                    dismissAction()
                    ClassSystem.instance.setStatus(900003)
                    activity.showToast("很抱歉，手机内存不足，请先清理内存")
                } catch (e: NotSatisfiedNetWorkException) {
                    dismissAction()
                    ClassSystem.instance.setStatus(900003)
                    activity.showToast("很抱歉，您的网络环境无法支持良好的在线辅导体验.请使用WIFI或者4G网络.")
                }
            }

    }

    /**
     * An empty message shows nothing, so an empty result from buildErrorMessage makes the failure
     * silent.
     */
    private fun showFailedDialog(msg: String) {
        if (msg.isEmpty()) {
            return
        }
        afdmDialog(activity) {
            setDialogTitle("提示")
            setContent(msg)
            okButton("我知道了")
        }.apply {
            // A touch outside the dialog does not close it; the user has to press the button.
            dialog.setCanceledOnTouchOutside(false)
        }.show()
    }

    /**
     * Resolved from Kodein when the launcher is built; only the success callbacks read it, for the
     * JoinRoomErrorKey flag.
     */
    private val yxSp: YxSP = fudaoKodein().direct.instance()

    private fun getAppVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }

}
