/*
 * Starts the three ways into a live class from a host activity: normal class joins for teachers
 * and students, attend-class joins for parents, and a QA call to a named teacher. Each enter and
 * dial method goes through checkPermission first. That gate checks parent binding, then runs the
 * single-click, login and permission checks, then storage, network and lesson preparation, and
 * only then runs the given action. The action starts a ClassCall with a timeout, whose callback
 * dismisses progress and then either opens the class activity or shows a failure dialog. Every
 * start call is added to the activity's composite disposable, but only the QA call is kept in
 * classCall, which release stops.
 */
package com.allalix.fudaoagora.core.fudao.alert

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.ClassCallStartError
import com.allalix.fudao.ClassCallStartErrorCode
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.YxFudao
import com.allalix.fudao.api.entity.JoinRoomResp
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.api.lesson.LessonApi
import com.allalix.fudao.check.Logged
import com.allalix.fudao.check.Permission
import com.allalix.fudao.check.SingleClick
import com.allalix.fudao.check.runChecks
import com.allalix.fudao.classcall.ClassCall
import com.allalix.fudao.exception.ExternalStorageToLowException
import com.allalix.fudao.exception.NotSatisfiedNetWorkException
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.util.HardwareInfo
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudaoagora.core.ClassCallErrorMsg
import com.allalix.fudaoagora.core.attend.FudaoAttendActivity
import com.allalix.fudaoagora.core.fudao.FudaoClassActivity
import com.allalix.hfs.fudao.datasource.ParentBindChecker
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassroomToken
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.showAfdDialog
import com.allalix.yxsp.YxSP
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * activity supplies progress UI, toasts, dialogs and the composite disposable that every started
 * call is added to.
 */
class FdClassLauncher(private val activity: YxBaseActivity) : IClassLauncher {
    private val yxSp: YxSP = kodeinConfig.direct.instance()
    /**
     * Resolved through ARouter on first use; the call site uses a safe call, so prepareForClass is
     * skipped when no instance comes back.
     */
    private val lessonApi by lazy {
        ARouter.getInstance().navigation(LessonApi::class.java)
    }
    /**
     * Set only by startTeacherClass and stopped by release; class joins started by the enter
     * methods are not held here.
     */
    private var classCall: ClassCall? = null
    /**
     * Copies subject, lesson name, teacher family name and token from lessonToken into classInfo
     * before joining, so the class activity receives them on the same object.
     */
    override fun teacherEnterClassroom(lessonToken: ClassroomToken, classInfo: ClassBasicInfo) {
        checkPermission(action = {
            activity.showProgress("正在进入课堂...", false)
            classInfo.subject = lessonToken.lessonSubject
            classInfo.lessonName = lessonToken.lessonName
            classInfo.teacherFamilyName = lessonToken.teacherFamilyName
            classInfo.lessonToken = lessonToken.token
            joinFudaoClass(lessonToken, classInfo)
        }, dismissAction = {
            activity.dismissProgress()
        })
    }

    /**
     * Same steps as teacherEnterClassroom; the two paths differ only in the order the fields are
     * copied.
     */
    override fun studentEnterClassroom(lessonToken: ClassroomToken, classInfo: ClassBasicInfo) {
        checkPermission(action = {
            activity.showProgress("正在进入课堂...", false)
            classInfo.subject = lessonToken.lessonSubject
            classInfo.lessonName = lessonToken.lessonName
            classInfo.lessonToken = lessonToken.token
            classInfo.teacherFamilyName = lessonToken.teacherFamilyName
            joinFudaoClass(lessonToken, classInfo)
        }, dismissAction = { activity.dismissProgress() })
    }

    /**
     * Passes is_sp = true, so the permission list omits camera and microphone, and joins through
     * the attend call instead of the normal one.
     */
    override fun parentEnterClassroom(lessonToken: ClassroomToken, classInfo: ClassBasicInfo) {
        checkPermission(is_sp = true, action = {
            activity.showProgress("正在进入课堂...", false)
            classInfo.subject = lessonToken.lessonSubject
            classInfo.lessonName = lessonToken.lessonName
            classInfo.lessonToken = lessonToken.token
            classInfo.teacherFamilyName = lessonToken.teacherFamilyName
            joinAttendClass(lessonToken, classInfo)
        }, dismissAction = { activity.dismissProgress() })
    }

    /**
     * progressDialog is dismissed on each outcome: by dismissAction when a check fails, or by the
     * start callback on success or error.
     */
    override fun dial(teacherInfo: TeacherInfo, progressDialog: NewDialog) {
        checkPermission(action = {
            startTeacherClass(teacherInfo, progressDialog)
        }, dismissAction = {
            progressDialog.dismiss()
        })
    }

    /**
     * Stops the QA call if dial started one, then posts event 900003, the same event posted on
     * most failure paths here.
     */
    override fun release() {
        classCall?.stop()
        ClassSystem.postEvent(900003)
    }

    /**
     * is_sp selects the shorter permission list. dismissAction is the cleanup the failure paths
     * below call so progress is cleared. action runs only after every check and the hardware tests
     * pass.
     */
    private fun checkPermission(
        is_sp: Boolean = false,
        dismissAction: () -> Unit,
        action: () -> Unit
    ) {
        // A failed parent-bind check returns before any permission prompt, after calling
        // dismissAction.
        if (!ParentBindChecker.checkParentBind(activity)) {
            ClassSystem.postEvent(900003)
            dismissAction()
            return
        }
        // Both lists include storage and phone state; the second argument given to Permission in
        // each branch only runs dismissAction.
        val permissionDialog = if (is_sp) {
            Permission(arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
            ), {
                dismissAction()
            })
        } else {
            Permission(arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE
            ), {
                dismissAction()
            })
        }

        // runChecks receives SingleClick, Logged and the permission check in that order, with the
        // block below as what runs after them.
        return runChecks(listOf(SingleClick, Logged, permissionDialog)) {
            try {
                // checkStorage and checkNetwork signal failure by throwing, which skips
                // prepareForClass and action and lands in one of the catch blocks; other exception
                // types are not caught here.
                HardwareInfo().apply {
                    checkStorage()
                    checkNetwork(activity)
                }
                lessonApi?.prepareForClass(activity)
                action()
            } catch (e: ExternalStorageToLowException) {
                // Progress is cleared and the event posted before the toast is shown; the network
                // branch below follows the same order.
                dismissAction()
                ClassSystem.postEvent(900003)
                activity.toast("很抱歉，手机内存不足，请先清理内存")
            } catch (e: NotSatisfiedNetWorkException) {
                dismissAction()
                ClassSystem.postEvent(900003)
                activity.toast("很抱歉，您的网络环境无法支持良好的在线辅导体验.请使用WIFI或者4G网络.")
            }
        }
    }

    private fun joinFudaoClass(
        token: ClassroomToken,
        info: ClassBasicInfo
    ) {
        // A 60,000 timeout is passed to startCall; the callback decides which UI follows.
        YxFudao.createNormalClassCall(token.token)
                .startCall(60_000, object : ClassCall.StartCallback {
                    override fun onStartError(error: ClassCallStartError) {
                        activity.dismissProgress()
                        // An invalid cookie shows no failure dialog
                        if (error.errorCode != ClassCallStartErrorCode.JOIN_INVALID_COOKIE) {
                            // Reason 21003 gets a fixed message instead of the one looked up by
                            // ClassCallErrorMsg.errorMessage.
                            if (error.reason == 21003) {
                                showFailedDialog("当前版本过低，需要升级到最新版本")
                            } else {
                                showFailedDialog(ClassCallErrorMsg.errorMessage(error))
                            }
                        }
                        // Posted for every start error, including the invalid-cookie case that
                        // shows no dialog; the enter event then logs the error reason as status,
                        // and the user state is reset to an empty string.
                        ClassSystem.postEvent(900003)
                        EventCollector.onEvent("classroom_enter", mapOf("status" to "${error.reason}", "classType" to LessonTypeDef.fromInt(info.lessonType)))
                        YxFudao.instance.userStateService.setState("")
                    }

                    override fun onStartSuccess(roomInfo: JoinRoomResp) {
                        activity.dismissProgress()
                        ToastUtil.show(activity, "进入课堂")
                        FudaoClassActivity.startWithClass(activity, roomInfo, info)
                        // Success logs status "0", so classroom_enter carries "0" on success and
                        // the error reason otherwise.
                        EventCollector.onEvent("classroom_enter", mapOf("status" to "0", "classType" to LessonTypeDef.fromInt(info.lessonType)))
                    }

                })
                .addTo(activity.compositeDisposable())
    }

    private fun joinAttendClass(token: ClassroomToken, basicInfo: ClassBasicInfo) {
        // Attend call for parents. On error it resets user state like joinFudaoClass, but it posts
        // no 900003 event and logs no classroom_enter event, and the message lookup passes true as
        // a second argument.
        YxFudao.createAttendClassCall(token.token)
                .startCall(60_000, object : ClassCall.StartCallback {
                    override fun onStartError(error: ClassCallStartError) {
                        activity.dismissProgress()
                        // An invalid cookie shows no failure dialog
                        if (error.errorCode != ClassCallStartErrorCode.JOIN_INVALID_COOKIE) {
                            if (error.reason == 21003) {
                                showFailedDialog("当前版本过低，需要升级到最新版本")
                            } else {
                                showFailedDialog(ClassCallErrorMsg.errorMessage(error, true))
                            }
                        }
                        YxFudao.instance.userStateService.setState("")
                    }

                    override fun onStartSuccess(roomInfo: JoinRoomResp) {
                        activity.dismissProgress()
                        ToastUtil.show(activity, "进入课堂")
                        FudaoAttendActivity.start(activity, roomInfo, basicInfo)
                    }

                })
                .addTo(activity.compositeDisposable())
    }

    /**
     * Creates the QA call from the teacher's username and stores it so release can stop it; a
     * later dial replaces the stored reference.
     */
    private fun startTeacherClass(teacherInfo: TeacherInfo, progressDialog: NewDialog) {
        classCall = YxFudao.createQAClassCall(teacherInfo.username)
        // Uses a 70,000 timeout, against 60,000 for the class joins.
        classCall!!.startCall(70_000, object : ClassCall.StartCallback {
            override fun onStartError(error: ClassCallStartError) {
                progressDialog.dismiss()
                // The code exempted from the dialog here is QA_INVALID_COOKIE rather than
                // JOIN_INVALID_COOKIE.
                if (error.errorCode != ClassCallStartErrorCode.QA_INVALID_COOKIE) {
                    if (error.reason == 21003) {
                        showFailedDialog("当前版本过低，需要升级到最新版本")
                    } else {
                        showFailedDialog(ClassCallErrorMsg.errorMessage(error))
                    }
                }
                ClassSystem.postEvent(900003)
            }

            override fun onStartSuccess(roomInfo: JoinRoomResp) {
                progressDialog.dismiss()
                FudaoClassActivity.startWithTeacher(activity, roomInfo, teacherInfo)
            }

        }).addTo(activity.compositeDisposable())
    }

    /**
     * An empty message shows nothing, so an error whose looked-up message is empty ends with only
     * the progress dismissed.
     */
    private fun showFailedDialog(message: String) {
        if (message.isEmpty()) {
            return
        }
        activity.showAfdDialog {
            dialogTitle = "提示"
            content = message
            button("我知道了")

        }.apply {
            // Touching outside the dialog does not close it; the one button added above is its way
            // out.
            getDialog().setCanceledOnTouchOutside(false)
        }.show()
    }

    /**
     * Reads versionName of this app's own installed package; getPackageInfo throws
     * NameNotFoundException when the package is not found, as declared.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    private fun getAppVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(context.packageName, 0).versionName
    }

}
