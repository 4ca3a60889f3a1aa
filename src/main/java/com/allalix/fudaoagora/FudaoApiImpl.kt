/*
 * Implements the host-facing FudaoApi and registers it under an ARouter path, so the host reaches
 * it through the router rather than by constructing it. The companion object holds process-wide
 * state shared by every instance and by other classes: the session token, the device-checked flag
 * and the debug flag. The token is read from the companion first, with FudaoParamStore as the
 * fallback. openFudao builds a dialog offering two ways to check the device. The fragment
 * factories hand off to the teacher-list fragments.
 */
package com.allalix.fudaoagora

import android.annotation.SuppressLint
import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import android.view.LayoutInflater
import android.view.View
import com.dravotec.bussiness.ask.AfdTeacherListActivity
import com.dravotec.bussiness.ask.teacherlist.TeacherListFragment
import com.dravotec.bussiness.teacher.teacherList.FreeTeacherListFragment
import com.aifudaolib.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.GlobalAlertDialogManager
import com.allalix.fudao.api.fudao.FudaoApi
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.palette.cache.PaletteBitmapPool
import com.allalix.hfs.fudao.datasource.channel.api.entities.Subject
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.DeviceType
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.hfs.fudao.datasource.repositories.ClassroomDataSource
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.createDialog1b
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.direct
import org.kodein.di.generic.instance

@Route(path = "/fd_base_class/fudaoapiimpl", name = "声网辅导服务api")
class FudaoApiImpl : FudaoApi {
    /**
     * Resolved from the fudao Kodein container on first access, so the lookup waits until the
     * field is actually read.
     */
    private val classroomDataSource: ClassroomDataSource by lazy {
        fudaoKodein().direct.dkodein.Instance(TT(object : TypeReference<ClassroomDataSource>() {}), null)
    }

    override fun getUserToken(): String {
        // A token stored through setUserToken wins, and FudaoParamStore is consulted only when
        // sessionId is "". For example, after setUserToken("abc") this returns "abc" whatever the
        // store holds.
        return sessionId.ifEmpty { FudaoParamStore.sessionToken }
    }

    override fun openHelpCenter(context: Context) {
        //check device
        ARouter.getInstance().build("/fd_fudao_agora/checkDeviceListActivity")
                .navigation()
    }

    override fun init(context: Context?) {
        PaletteBitmapPool.init(context)
    }

    override fun getCurrentUserId(): String {
        return FudaoParamStore.classCode
    }

    override fun getSchoolId(): String {
        // Returns the studentName of the stored course extension info, or "" when no info has been
        // stored.
        return FudaoParamStore.courseExtensionInfo?.studentName ?: ""
    }

    /**
     * Counts as logged in for every class system state except 900003.
     */
    override fun isLogin(): Boolean = ClassSystem.currentState() != 900003

    override fun clearUserData() {

    }

    override fun refresh() {
        // Only ever sets the flag to true, and nothing in this class sets it back to false.
        deviceChecked = true
    }

    override fun openFudao(activity: FragmentActivity) {
        // Declared before the dialog exists so the click listeners built below can capture it. By
        // the time a click arrives it holds the shown dialog.
        var newDialog: NewDialog? = null
        val contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_check_device, null)
        // Automatic check: logs the event, opens the auto-check screen, then closes the chooser.
        contentView.findViewById<View>(R.id.recordLl).setOnClickListener {
            EventCollector.trackEvent("kf_sbjc_Bzdjc")
            ARouter.getInstance().build("/fd_fudao_agora/autoCheckDeviceActivity").navigation()
            newDialog?.dialog?.dismiss()
        }
        // Manual check: logs the event and opens the teacher list.
        contentView.findViewById<View>(R.id.customerServiceLl).setOnClickListener {
            EventCollector.trackEvent("kf_sbjc_Brgjc")
            AfdTeacherListActivity.start(activity, "人工检测")
            newDialog?.dialog?.dismiss()
        }
        newDialog = createDialog1b(activity) {
            dialogTitle = "选择检测方式"
            setContentView(contentView)
            // The positive button only closes the chooser without starting either check.
            positiveButton {
                newDialog?.dialog?.dismiss()
            }
        }
        newDialog.show()
    }

    @SuppressLint("CheckResult")
    override fun initialize(context: Context) {

    }

    override fun setUserToken(id: String) {
        sessionId = id
    }

    override fun getVersionName(): String {
        val agoraVerison = "fd_class_cache_rt_v2"
        return agoraVerison
    }

    override fun setSilentMode(mode: Boolean) {
        // Inverted: silent mode true disables the global alert dialogs.
        GlobalAlertDialogManager.enabled = !mode
    }

    override fun getFragmentByUrl(url: String?): Fragment {
        return FreeTeacherListFragment.newInstance(url)
    }

    override fun createSubjectFragment(grade: Int, subject: Subject, behaviorId: Int): Fragment {
        return TeacherListFragment.newInstance(grade,subject,behaviorId)
    }

    override fun setDebug(mode: Boolean) {
        // Turning debug on also turns on dialing, because isDialEnabled and isDebug both read this
        // one flag.
        autoCheckEnabled = mode
    }

    companion object {
        var sessionId: String = ""
        var deviceChecked: Boolean = false
        var autoCheckEnabled: Boolean = false

        /** Dialing (the teacher's call, the test check at sign-in) follows the switch the host sets through setDebug. */
        fun isDialEnabled() = autoCheckEnabled

        /** The debug switch the host sets through setDebug (the classroom adapters read it). */
        fun isDebug() = autoCheckEnabled

        /** Whether the app runs as the pad client (the device type the host gives). */
        fun isPad() = appKodein().direct.instance<AppInfo>().deviceType == DeviceType.ANDROIDPAD
    }
}
