/*
 * Starts live classroom sessions for a host activity. Each public entry point first runs
 * checkPermission, which checks parent binding and then hands runtime permission, single-click and
 * login items to checkAll; inside that block the memory and network checks must pass before the
 * entry point copies token fields into the class info and starts a call. Attend, normal and
 * question-and-answer calls each create a ClassCall, start it with a callback, and add the
 * returned disposable to the activity's disposables. Success opens the matching classroom screen,
 * and failure shows a dialog unless the error is an invalid-cookie code. The question-and-answer
 * call is kept in a field so that prepareLaunch can stop it.
 */
package com.allalix.fudaoagora.corev4.fudao.alert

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
import com.allalix.fudao.v4.ClassCallStartError
import com.allalix.fudao.v4.ClassCallStartErrorCode
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudao.v4.classcall.ClassCall
import com.allalix.fudaoagora.corev4.ClassCallErrorMsg
import com.allalix.fudaoagora.corev4.attend.FudaoAttendActivity
import com.allalix.fudaoagora.corev4.fudao.FudaoClassActivity
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIFudaoActivity
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.ParentBindChecker
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassroomToken
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.afdDialog
import com.allalix.yxsp.YxSP
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * All classroom screens are started from the activity passed in here, and all progress, toast and
 * dialog feedback goes through it as well. The launcher holds no lock, so its calls are expected
 * to come from that activity's callers in order.
 */
class FdClassLauncher(private val activity: YxBaseActivity) : IClassLauncher {

    /**
     * This is resolved lazily through ARouter, so the lookup happens on first use. It may be null,
     * and then checkPermission simply skips startLessonPlan.
     */
    private val lessonApi: LessonApi? by lazy {
        ARouter.getInstance().navigation(LessonApi::class.java)
    }

    /**
     * Only startQaClass assigns this field, because the attend and normal paths keep their calls
     * in locals. It is never cleared, so prepareLaunch may stop a call that has already finished.
     */
    private var classCall:ClassCall? = null

    /**
     * This is read only for the debug key and the new-UI entrance key, both with a default of
     * false when unset.
     */
    private val yxSp:YxSP = kodeinConfig().direct.instance()

    /**
     * This is the path used by resumeClassroom. It passes 60 * 1000L, which is 60000, the same
     * scale as the 70 * 1000L used for question-and-answer calls.
     */
    private fun enterAttendClass(token: ClassroomToken, info: ClassBasicInfo) {
        val classCall = YxFudao.createAttendClassCall(token.token)
        classCall
                .start(60 * 1000L, object : ClassCall.StartCallback {
                    override fun onSuccess(roomInfo: JoinRoomResp) {
                        // 进入课堂
                        activity.hideProgress()
                        ToastUtil.showShortToast(activity, "进入课堂")
                        // Outside debug mode the preference is never read, so a stored debug key
                        // has no effect in release builds.
                        if (GlobalConfig.instance.isDebugMode) {
                            // 调试版本
                            val joinRoomErrorKey = yxSp.getBoolean("JoinRoomErrorKey", false)
                            // When the key is set, the RTC token is overwritten with the literal
                            // "test" before the screen opens. Both branches open the same attend
                            // screen.
                            if (joinRoomErrorKey) {
                                roomInfo.rtcToken = "test"
                                FudaoAttendActivity.start(activity, roomInfo,info)
                            } else {
                                FudaoAttendActivity.start(activity, roomInfo,info)
                            }
                        } else {
                            FudaoAttendActivity.start(activity, roomInfo,info)
                        }
                    }

                    override fun onError(error: ClassCallStartError) {
                        // 进入课堂失败
                        activity.hideProgress()
                        // An invalid-cookie join error gets no dialog at all. A reason of 21003
                        // gets a fixed message asking the user to upgrade, and every other error
                        // gets the built message with the extra true argument.
                        if (error.errorCode != ClassCallStartErrorCode.JOIN_INVALID_COOKIE) {
                            if (error.reason == 21003) {
                                showFailedDialog("当前版本过低，需要升级到最新版本")
                            } else {
                                showFailedDialog(ClassCallErrorMsg.buildErrorMessage(error,true))
                            }
                        }
                        // This runs on every failure, including the silent invalid-cookie case.
                        // Unlike the normal path, the attend path neither sets the classroom
                        // status nor records an event.
                        YxFudao.config.saveLesson("")
                    }
                })
                .addTo(activity.disposables)
    }

    /**
     * This path is shared by enterClassroom and launchClassroom. Lesson type and the new-UI flag
     * decide which classroom screen opens on success.
     */
    private fun enterNormalClass(token: ClassroomToken, info: ClassBasicInfo) {
        val classCall = YxFudao.createNormalClassCall(token.token)
        classCall
                .start(60 * 1000L, object : ClassCall.StartCallback {
                    override fun onSuccess(roomInfo: JoinRoomResp) {
                        // 进入课堂
                        activity.hideProgress()
                        ToastUtil.showShortToast(activity, "进入课堂")
                        if (GlobalConfig.instance.isDebugMode) {
                            // 调试版本
                            val joinRoomErrorKey = yxSp.getBoolean("JoinRoomErrorKey", false)
                            // With the debug key set, the token becomes "test" and the old screen
                            // always opens, so the new-UI flag is not consulted on this branch.
                            if (joinRoomErrorKey) {
                                roomInfo.rtcToken = "test"
                                FudaoClassActivity.startWithClassInfo(activity, roomInfo, info)
                            } else {
                                // Only lesson types 1 and 2 can reach the new UI, and only when
                                // key_new_ui_entrance is true. For example, type 2 with the flag
                                // false opens FudaoClassActivity, and type 3 opens it regardless
                                // of the flag.
                                if (roomInfo.lessonInfo.lessonType == 2 || roomInfo.lessonInfo.lessonType == 1) {
                                    // 课程类型为 1 或 2 时，检查是否启用新UI入口
                                    val boolean = yxSp.getBoolean("key_new_ui_entrance", false)
                                    if (boolean) {
                                        NewUIFudaoActivity.startWithClassInfo(activity, roomInfo, info)
                                    } else {
                                        FudaoClassActivity.startWithClassInfo(activity, roomInfo, info)
                                    }
                                } else {
                                    FudaoClassActivity.startWithClassInfo(activity, roomInfo, info)
                                }
                            }
                        } else {
                            // 无 JoinRoomError 机制
                            if (roomInfo.lessonInfo.lessonType == 2 || roomInfo.lessonInfo.lessonType == 1) {
                                // 课程类型为 1 或 2 时，检查是否启用新UI入口
                                val boolean = yxSp.getBoolean("key_new_ui_entrance", false)
                                if (boolean) {
                                    NewUIFudaoActivity.startWithClassInfo(activity, roomInfo, info)
                                } else {
                                    FudaoClassActivity.startWithClassInfo(activity, roomInfo, info)
                                }
                            } else {
                                FudaoClassActivity.startWithClassInfo(activity, roomInfo, info)
                            }
                        }
                        // Success is recorded with status "0". The class type comes from the
                        // ClassBasicInfo lesson type rather than from the room response.
                        EventCollector.instance.trackEventWithParams("classroom_enter", mutableMapOf("status" to "0", "classType" to LessonTypeDef.fromInt(info.lessonType)))
                    }

                    override fun onError(error: ClassCallStartError) {
                        // 进入课堂失败
                        activity.hideProgress()
                        if (error.errorCode != ClassCallStartErrorCode.JOIN_INVALID_COOKIE) {
                            if (error.reason == 21003) {
                                showFailedDialog("当前版本过低，需要升级到最新版本")
                            } else {
                                showFailedDialog(ClassCallErrorMsg.buildErrorMessage(error))
                            }
                        }
                        // Failure resets the classroom status to 900003 and records the error
                        // reason as the event status. For example, reason 21003 is logged as
                        // "21003".
                        ClassSystem.instance.setStatus(900003)
                        EventCollector.instance.trackEventWithParams("classroom_enter", mutableMapOf("status" to error.reason.toString(), "classType" to LessonTypeDef.fromInt(info.lessonType)))
                        YxFudao.config.saveLesson("")
                    }
                })
                .addTo(activity.disposables)
    }

    //作用是检查权限，成功后进入课堂
    override fun resumeClassroom(lessonToken: ClassroomToken, classInfo: ClassBasicInfo) {
        // The true argument narrows the permission request to storage and phone state, since the
        // attend flow asks for no camera or microphone.
        checkPermission(true, {
            activity.hideProgress()
        }) {
            activity.showProgressWithCancel("正在进入课堂...", false)
            // These assignments change the caller's ClassBasicInfo object in place before the call
            // starts. The classroom screen therefore receives the token's subject, name, token
            // string and teacher family name.
            classInfo.subject = lessonToken.lessonSubject
            classInfo.lessonName = lessonToken.lessonName
            classInfo.lessonToken = lessonToken.token
            classInfo.teacherFamilyName = lessonToken.teacherFamilyName
            enterAttendClass(lessonToken, classInfo)
        }
    }

    override fun enterClassroom(lessonToken: ClassroomToken, classInfo: ClassBasicInfo) {
        checkPermission(false, {
            activity.hideProgress()
        }) {
            activity.showProgressWithCancel("正在进入课堂...", false)
            classInfo.subject = lessonToken.lessonSubject
            classInfo.lessonName = lessonToken.lessonName
            classInfo.lessonToken = lessonToken.token
            classInfo.teacherFamilyName = lessonToken.teacherFamilyName
            enterNormalClass(lessonToken, classInfo)
        }
    }

    /**
     * This does the same as enterClassroom, with the same permission set and the normal call. Only
     * the order of the field copies differs.
     */
    override fun launchClassroom(lessonToken: ClassroomToken, classInfo: ClassBasicInfo) {
        checkPermission(false, {
            activity.hideProgress()
        }) {
            activity.showProgressWithCancel("正在进入课堂...", false)
            classInfo.subject = lessonToken.lessonSubject
            classInfo.lessonName = lessonToken.lessonName
            classInfo.teacherFamilyName = lessonToken.teacherFamilyName
            classInfo.lessonToken = lessonToken.token
            enterNormalClass(lessonToken, classInfo)
        }
    }

    /**
     * On a gate failure the supplied progress dialog is dismissed, rather than the activity's
     * progress indicator.
     */
    override fun showTeacherDialog(teacherInfo: TeacherInfo,progressDialog: NewDialog) {
        checkPermission(false, {
            progressDialog.dismiss()
        }) {
            startQaClass(teacherInfo,progressDialog)
        }
    }

    private fun startQaClass(teacherInfo: TeacherInfo,dialog: NewDialog) {
        classCall = YxFudao.createQAClassCall(teacherInfo.username)
        // This uses a longer value than the other paths, 70 * 1000L or 70000. The !! holds because
        // the field was assigned on the line above.
        classCall!!.start(70 * 1000L, object : ClassCall.StartCallback {
            override fun onSuccess(roomInfo: JoinRoomResp) {
                dialog.dismiss()
                //DNA 跳问答课堂
                NewUIFudaoActivity.startWithTeacher(activity, roomInfo, teacherInfo)
            }

            override fun onError(error: ClassCallStartError) {
                dialog.dismiss()
                // 进入课堂失败
                if (error.errorCode != ClassCallStartErrorCode.QA_INVALID_COOKIE) {
                    if (error.reason == 21003) {
                        showFailedDialog("当前版本过低，需要升级到最新版本")
                    } else {
                        showFailedDialog(ClassCallErrorMsg.buildErrorMessage(error))
                    }
                }
                ClassSystem.instance.setStatus(900003)
            }
        }).addTo(activity.disposables)
    }

    /**
     * This stops any stored question-and-answer call and resets the status. Attend and normal
     * calls are not reachable from here.
     */
    override fun prepareLaunch() {
        classCall?.stop()
        ClassSystem.instance.setStatus(900003)
    }

    /**
     * When storageOnly is true, the request covers two permissions: storage and phone state. When
     * it is false, camera and audio recording are added, for four permissions in total.
     */
    private fun checkPermission(storageOnly: Boolean, dismissAction: () -> Unit, action: () -> Unit) {
        // The parent binding check runs before any permission prompt. If it fails, only
        // dismissAction runs.
        if (!ParentBindChecker.ensureBoundOrHint(activity)) {
            // A failed binding check stops before any permission prompt, hardware check or call is
            // made.
            ClassSystem.instance.setStatus(900003)
            dismissAction()
            return
        }
        (if (storageOnly) {
            // The lambda given to Permission only calls dismissAction, so progress feedback is
            // cleared through it.
            Permission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)) {
                dismissAction()
            }
        } else {
            Permission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_PHONE_STATE)) {
                dismissAction()
            }
        }).let {
            // The permission item is checked together with SingleClick and Logged. The block below
            // holds all work that follows these checks.
            checkAll(listOf<CheckItem>(SingleClick, Logged, it)) {

                try {
                    // checkMemory and checkNetwork report failure by throwing. If either throws,
                    // startLessonPlan and action are skipped and the matching catch runs.
                    HardwareInfo().apply {
                        checkMemory()
                        checkNetwork(activity)
                    }
                    lessonApi?.startLessonPlan(activity)
                    action()
                } catch (ex: ExternalStorageToLowException) {
                    dismissAction()
                    ClassSystem.instance.setStatus(900003)
                    activity.showToast("很抱歉，手机内存不足，请先清理内存")
                } catch (ex: NotSatisfiedNetWorkException) {
                    dismissAction()
                    ClassSystem.instance.setStatus(900003)
                    activity.showToast("很抱歉，您的网络环境无法支持良好的在线辅导体验.请使用WIFI或者4G网络.")
                }
            }
        }
    }

    private fun showFailedDialog(msg: String) {
        // An empty message shows no dialog at all, so callers do not need to filter empty messages
        // built from errors.
        if (msg.isEmpty()) {
            return
        }
        val messageDialog = activity.afdDialog {
            setDialogTitle("提示")
            setContent(msg)
            okButton("我知道了")
        }
        // Touching outside does not close the dialog, so the user has to press the single confirm
        // button.
        messageDialog.getDialog().setCanceledOnTouchOutside(false)
        messageDialog.show()
    }

    private fun getVersionName(context: Context): String {
        // This asks the package manager for this app's own package info with flags 0 and returns
        // its versionName.
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }
}
