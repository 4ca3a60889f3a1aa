/*
 * Decides how the current activity joins a live tutoring call. Teacher and student entry open a
 * normal class call, parent entry opens an attend call, and dial starts a question call to one
 * teacher. Every entry point first passes through checkPermission, which runs the parent-bind
 * check, then the click, login and permission check items, then the storage and network checks,
 * and only then runs the entry action. Each call is started with a timeout, and its callback hides
 * the progress UI and then either shows a failure dialog or launches a class activity; each
 * subscription is added to the activity's composite disposable.
 */
package com.allalix.fudaoagora.corev1.fudao.alert

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.api.lesson.LessonApi
import com.allalix.fudao.check.CheckItem
import com.allalix.fudao.check.Logged
import com.allalix.fudao.check.Permission
import com.allalix.fudao.check.SingleClick
import com.allalix.fudao.check.checkItems
import com.allalix.fudao.exception.ExternalStorageToLowException
import com.allalix.fudao.exception.NotSatisfiedNetWorkException
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.util.HardwareInfo
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v1.ClassCallStartError
import com.allalix.fudao.v1.ClassCallStartErrorCode
import com.allalix.fudao.v1.YxFudao
import com.allalix.fudao.v1.api.entity.JoinRoomResp
import com.allalix.fudao.v1.classcall.ClassCall
import com.allalix.fudaoagora.corev1.ClassCallErrorMsg
import com.allalix.fudaoagora.corev1.attend.FudaoAttendActivity
import com.allalix.fudaoagora.corev1.fudao.FudaoClassActivity
import com.allalix.hfs.fudao.datasource.ParentBindChecker
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassroomToken
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.yxdnaui.AfdDialog
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxsp.YxSP
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance

class FdClassLauncher(private val activity: YxBaseActivity) : IClassLauncher {

    /**
     * Resolved through ARouter only on first access and may be null, in which case checkPermission
     * skips prepare but still runs the action.
     */
    private val lessonApiLazy: Lazy<LessonApi?> = lazy {
        ARouter.getInstance().navigation(LessonApi::class.java)
    }

    private val lessonApi
        get() = lessonApiLazy.value

    private val sharedPrefs: YxSP = fudaoKodein.direct.instance()

    /**
     * Set only by startTeacherCall, so close can cancel a pending dial; calls made by
     * enterClassroom2 and enterAttendRoom are not kept here.
     */
    private var classCall: ClassCall? = null

    /**
     * Passes isParent = false, so camera and microphone are requested along with storage and phone
     * state; the progress dialog appears only after every check has passed.
     */
    override fun teacherEnterClassroom(lessonToken: ClassroomToken, classInfo: ClassBasicInfo) {
        checkPermission(false, {
            activity.dismissProgress()
        }, {
            activity.showProgress("正在进入课堂...", false)

            // Token fields are copied onto classInfo before joining because the same object is
            // handed to FudaoClassActivity and used for the event's classType.
            classInfo.subject = lessonToken.lessonSubject
            classInfo.lessonName = lessonToken.lessonName
            classInfo.teacherFamilyName = lessonToken.teacherFamilyName
            classInfo.lessonToken = lessonToken.token

            enterClassroom2(lessonToken, classInfo)
        })
    }

    /**
     * Same path as teacher entry; the fields are assigned in a different order, but the resulting
     * classInfo is the same.
     */
    override fun studentEnterClassroom(lessonToken: ClassroomToken, classInfo: ClassBasicInfo) {
        checkPermission(false, {
            activity.dismissProgress()
        }, {
            activity.showProgress("正在进入课堂...", false)

            classInfo.subject = lessonToken.lessonSubject
            classInfo.lessonName = lessonToken.lessonName
            classInfo.lessonToken = lessonToken.token
            classInfo.teacherFamilyName = lessonToken.teacherFamilyName
            enterClassroom2(lessonToken, classInfo)
        })
    }

    /**
     * Passes isParent = true, so only storage and phone state permissions are requested, and the
     * join goes through the attend call instead of the normal one.
     */
    override fun parentEnterClassroom(lessonToken: ClassroomToken, classInfo: ClassBasicInfo) {
        checkPermission(true, {
            activity.dismissProgress()
        }, {
            activity.showProgress("正在进入课堂...", false)
            classInfo.subject = lessonToken.lessonSubject
            classInfo.lessonName = lessonToken.lessonName
            classInfo.lessonToken = lessonToken.token
            classInfo.teacherFamilyName = lessonToken.teacherFamilyName
            enterAttendRoom(lessonToken, classInfo)
        })
    }

    /**
     * The caller owns progressDialog; it is dismissed here on the Permission callback and by
     * startTeacherCall on either call result.
     */
    override fun dial(teacherInfo: TeacherInfo, progressDialog: NewDialog) {
        checkPermission(false, {
            progressDialog.dismiss()
        }, {
            startTeacherCall(teacherInfo, progressDialog)
        })
    }

    /**
     * Cancels a pending dial call if one exists, then reports the same state code that the failure
     * paths use.
     */
    override fun close() {
        classCall?.cancel()
        ClassSystem.updateState(900003)
    }

    /**
     * The order matters: a failed bind check sets the state and returns before any check item
     * runs, and dismissAction is reached only through the Permission item's callback.
     */
    private fun checkPermission(isParent: Boolean, dismissAction: () -> Unit, action: () -> Unit) {
        if (!ParentBindChecker.check(activity)) {
            ClassSystem.updateState(900003)
            return
        }
        // The items go to checkItems in this order: single click, logged in, then the permission
        // set chosen by isParent.
        val requirements: List<CheckItem> = listOf(SingleClick, Logged,
                if (!isParent) Permission(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE), {
                    dismissAction()
                }
                ) else Permission(
                        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE), {
                    dismissAction()
                }
                )
        )
        // Storage is checked before network, so with low storage the network is never tested;
        // either failure skips prepare and action, sets the state and shows a toast. Exceptions of
        // any other type are not caught here.
        checkItems(requirements) {
            try {
                val hardwareInfo = HardwareInfo()
                hardwareInfo.checkStorage()
                hardwareInfo.checkNetwork(activity)
                // prepare runs before action, so lesson setup happens before any call is created.
                lessonApi?.prepare(activity)
                action()
            } catch (t: ExternalStorageToLowException) {
                ClassSystem.updateState(900003)
                activity.toast("很抱歉，手机内存不足，请先清理内存")
            } catch (t: NotSatisfiedNetWorkException) {
                ClassSystem.updateState(900003)
                activity.toast("很抱歉，您的网络环境无法支持良好的在线辅导体验.请使用WIFI或者4G网络.")
            }
        }
    }

    private fun enterClassroom2(token: ClassroomToken, classInfo: ClassBasicInfo) {
        // Uses a timeout value of 60000; the subscription is added to the activity's composite
        // disposable, so it is disposed together with the activity's other subscriptions.
        YxFudao.createNormalClassCall(token.token).startCall(60000, object : ClassCall.StartCallback {
            override fun onError(error: ClassCallStartError) {
                activity.dismissProgress()
                // Invalid-cookie errors show no dialog, but the state update, the event and the
                // user state update below still run for every error.
                if (error.errorCode != ClassCallStartErrorCode.JOIN_INVALID_COOKIE) {
                    // 21003: client version too old
                    if (error.reason == 21003) {
                        showFailedDialog("当前版本过低，需要升级到最新版本")
                    } else {
                        showFailedDialog(ClassCallErrorMsg.getErrorMsg(error))
                    }
                }
                ClassSystem.updateState(900003)

                // status carries the numeric reason as text, while onSuccess sends "0", so both
                // outcomes are logged under the same event name.
                EventCollector.collect("classroom_enter", mapOf(
                        "status" to error.reason.toString(),
                        "classType" to LessonTypeDef.fromInt(classInfo.lessonType)
                ))
                YxFudao.getConfig().getUserStateService().update("")
            }

            override fun onSuccess(roomInfo: JoinRoomResp) {
                activity.dismissProgress()
                ToastUtil.show(activity, "进入课堂")

                FudaoClassActivity.start(activity, roomInfo, classInfo)
                EventCollector.collect("classroom_enter", mapOf(
                        "status" to "0",
                        "classType" to LessonTypeDef.fromInt(classInfo.lessonType)
                ))
            }
        }).addTo(activity.compositeDisposable())
    }

    private fun enterAttendRoom(token: ClassroomToken, classInfo: ClassBasicInfo) {
        // Errors here are mapped with the extra true argument. Unlike enterClassroom2, this path
        // sets no ClassSystem state and collects no event on either outcome.
        YxFudao.createAttendClassCall(token.token).startCall(60000, object : ClassCall.StartCallback {
            override fun onError(error: ClassCallStartError) {
                activity.dismissProgress()
                if (error.errorCode != ClassCallStartErrorCode.JOIN_INVALID_COOKIE) {
                    if (error.reason == 21003) {
                        showFailedDialog("当前版本过低，需要升级到最新版本")
                    } else {
                        showFailedDialog(ClassCallErrorMsg.getErrorMsg(error, true))
                    }
                }
                YxFudao.getConfig().getUserStateService().update("")
            }

            override fun onSuccess(roomInfo: JoinRoomResp) {
                activity.dismissProgress()
                ToastUtil.show(activity, "进入课堂")
                FudaoAttendActivity.start(activity, roomInfo, classInfo)
            }
        }).addTo(activity.compositeDisposable())
    }

    private fun startTeacherCall(teacherInfo: TeacherInfo, dialog: NewDialog) {
        // Stored so close can cancel it while it is pending. It uses a 70000 timeout and the
        // QA_INVALID_COOKIE code instead of the join one.
        classCall = YxFudao.createQAClassCall(teacherInfo.username)
        classCall!!.startCall(70000, object : ClassCall.StartCallback {
            override fun onError(error: ClassCallStartError) {
                dialog.dismiss()
                if (error.errorCode != ClassCallStartErrorCode.QA_INVALID_COOKIE) {
                    if (error.reason == 21003) {
                        showFailedDialog("当前版本过低，需要升级到最新版本")
                    } else {
                        showFailedDialog(ClassCallErrorMsg.getErrorMsg(error))
                    }
                }
                ClassSystem.updateState(900003)
            }

            override fun onSuccess(roomInfo: JoinRoomResp) {
                dialog.dismiss()

                // Opens the class activity with teacherInfo instead of a classInfo, since a dial
                // has no classroom token.
                FudaoClassActivity.start(activity, roomInfo, teacherInfo)
            }
        }).addTo(activity.compositeDisposable())
    }

    /**
     * An empty message shows no dialog, so any error that ClassCallErrorMsg maps to an empty
     * string stays silent apart from the state update.
     */
    private fun showFailedDialog(msg: String) {
        if (msg.isEmpty()) {
            return
        }
        val dialog = activity.AfdDialog {
            setDialogTitle("提示")
            setContent(msg)
            setPositiveButtonText("我知道了")
        }
        // Touching outside the dialog does not close it, so the user has to press the button.
        dialog.dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    @Throws(PackageManager.NameNotFoundException::class)
    private fun getAppVersionName(context: Context): String {
        return context.packageManager.getPackageInfo(
                context.packageName, 0).versionName
    }
}
