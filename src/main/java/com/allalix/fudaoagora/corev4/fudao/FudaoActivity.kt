/*
 * Runs one live class screen. onCreate asks the subclass to load the room data, then builds a
 * ClassSession from the join response, a FudaoView holding the class tools, the video helpers and
 * an alert manager, and opens the session. Session events go to the ClassSessionListener passed at
 * creation. A connectivity receiver, an app foreground/background listener and a bound keep-alive
 * service are attached in onCreate and detached in onDestroy. Error, kick-out and ban dialogs
 * store a numeric leaveReason and call leaveFudao, which finishes the activity, so onDestroy
 * closes the session with that reason.
 */
package com.allalix.fudaoagora.corev4.fudao

import com.allalix.fudaoagora.corev1.fudao.Subject

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import androidx.core.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.aifudaolib.R
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.base.subscribeBy
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.bussiness.globletools.StatisticsTimeTool
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.lifecycle.AppLifecycleCallback
import com.allalix.fudao.common.lifecycle.AppLifecycleCallbacksManager
import com.allalix.fudao.common.rtlog.RTLogParamsHolder
import com.allalix.fudao.palette.v4.DrawPlate
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.ClassRoomErrorCode
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v4.classcall.ClientRole
import com.allalix.fudao.v4.classroom.ClassSession
import com.allalix.fudao.v4.classroom.ClientState
import com.allalix.fudao.v4.util.UploadAgoraLogUtil
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev4.FDClientLogApiImpl
import com.allalix.fudaoagora.corev4.fudao.alert.FdClassroomDialogHelper
import com.allalix.fudaoagora.corev4.fudao.alert.HfsClassroomDialogHelper
import com.allalix.fudaoagora.corev4.fudao.alert.IClassroomDialogHelper
import com.allalix.fudaoagora.corev4.fudao.tools.BaseInfoTool
import com.allalix.fudaoagora.corev4.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.corev4.fudao.view.evaluate.EvaluteView
import com.allalix.fudaoagora.corev4.fudao.view.evaluate.StudentEvaluateView
import com.allalix.fudaoagora.corev4.fudao.view.evaluate.TeacherEvaluateView
import com.allalix.fudaoagora.corev4.newui.view.classDialog
import com.allalix.fudaoagora.corev4.supervise.view.RoleStateTipView
import com.allalix.fudaoagora.corev4.video.AgoraVideoHelper
import com.allalix.fudaoagora.corev4.video.AgoraVideoHelperMicOn
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.fudaoutil.extensions.view.onGlobalLayout
import com.allalix.fudaoutil.util.NetworkUtils
import com.allalix.fudaoutil.util.notchsupport.OppoNotchSupport
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.DeviceType
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.VideoAuth
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.yxdnaui.afdAlert
import com.allalix.yxsp.YxSP

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_fudao_agora_v4.*

import org.jetbrains.anko.doAsync
import org.kodein.di.direct
import org.kodein.di.generic.instance

import timber.log.Timber

abstract class FudaoActivity : BaseActivity(), FudaoContract.View {

    /**
     * Set by videoAuth when video is both open and authorized; the mic-on helper callback clears
     * it for a teacher once that helper reports its video open.
     */
    var isVideoOpen = false

    /**
     * True only when videoAuth reported both isOpenVideo and hasAuth; it drives the settings lock
     * and, for a teacher, the one-time video tip.
     */
    var videoEnable = false

    lateinit var classAdapter: ClassAdapter

    lateinit var classSession: ClassSession

    private var guideHelper: GuideHelper? = null

    lateinit var fudaoView: FudaoView

    private var courseExtensionInfo: CourseExtensionInfo? = null

    companion object {
        const val IS_DEBUG_MODE = "is_debug_mode"
        const val RESUME_CLASS = "resume_class"
    }

    private var debugMode: Boolean = false

    /**
     * Left margin in pixels that setupNotch applies to rootView; while it stays 0 no margin is
     * set.
     */
    private var notchInset = 0

    private lateinit var videoHelper: AgoraVideoHelper

    internal lateinit var micOnVideoHelper: AgoraVideoHelperMicOn

    internal var alertManager: ClassAlertManager? = null

    internal var heartBeatResp: RoomHeartBeatResp? = null

    /**
     * Assigned in onCreate only after the join response check, so it stays uninitialized if
     * onCreate returned early.
     */
    override lateinit var presenter: FudaoContract.Presenter

    internal var basicInfo: ClassBasicInfo? = null

    protected var joinRoomResp: JoinRoomResp? = null

    protected var teacherInfo: TeacherInfo? = null

    internal var otherEnableVideo = false

    internal var otherRtcUid = 0

    /** The ring plays once, when the other side first comes in (cleared when they leave). */
    internal var ringPending = true

    internal var infoTool: BaseInfoTool? = null

    internal var classDuration: Long = 0

    private val appInfo: AppInfo = fudaoKodein().direct.instance()

    /**
     * Passed to classSession.close in onDestroy; starts at 1001 and is overwritten by whichever
     * dialog confirm handler ran before leaveFudao, e.g. 3001 after a kick-out.
     */
    internal var leaveReason: Int = 1001

    internal fun showBadNetErrorDialog(it: ClassRoomError) {
        // The RTM join and RTM member errors map to 1013 and every other error code to 1014; the
        // message embeds the error's code and reason with no separator between them.
        classDialogHelper.showLeaveDialog(message = "网络异常，链接中断(${it.classRoomErrorCode.code}${it.reason})", confirm = {
            leaveReason = if (it.classRoomErrorCode == ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR
                    || it.classRoomErrorCode == ClassRoomErrorCode.GET_RTM_MEMBER_ERROR) {
                1013
            } else {
                1014
            }
            leaveFudao()
        })
    }

    /**
     * The Oppo check sets a first value from the second element of getNotchSize; on API 28 and
     * newer a posted read of the display cutout replaces it with safeInsetLeft. Both runnables go
     * to the same decor view queue in order, so the cutout read runs before the margin runnable,
     * which then uses the final value.
     */
    private fun setupNotch() {
        if (OppoNotchSupport.hasNotchInScreen(this)) {
            notchInset = OppoNotchSupport.getNotchSize(this)[1]
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
            window.decorView.post {
                val displayCutout = window.decorView.rootWindowInsets?.displayCutout

                if (displayCutout != null) {
                    notchInset = displayCutout.safeInsetLeft
                }
            }
        }
        // Posted because rootWindowInsets is only available once the decor view is attached; with
        // an inset the root view shifts right and the exposed content area is painted black.
        window.decorView.post {
            if (notchInset != 0) {
                val layoutParams = rootView.layoutParams as FrameLayout.LayoutParams
                layoutParams.setMargins(notchInset, 0, 0, 0)
                rootView.layoutParams = layoutParams
                findViewById<View>(android.R.id.content).setBackgroundResource(R.color.black)
            }
        }
    }

    /**
     * Wired headset or Bluetooth A2DP audio counts as connected; showHeadsetTip shows its toast
     * only when neither is on.
     */
    private fun isHeadsetConnected(): Boolean {
        val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        return audioManager.isWiredHeadsetOn || audioManager.isBluetoothA2dpOn
    }

    /**
     * Confirming the kicked-out dialog leaves with reason 3001.
     */
    fun onKickout() {
        classDialogHelper.showKickedOutDialog({
            leaveReason = 3001
            leaveFudao()
        })
    }

    /**
     * Runs only when the launching intent set RESUME_CLASS, and the tool resume waits until the
     * whiteboard reports ready.
     */
    fun resumeClass() {
        if (intent.getBooleanExtra(RESUME_CLASS, false)) {
            classSession.whiteboard.runWhenReady {
                fudaoView.toolsManager.resumeTools()
            }
        }
    }

    /**
     * The leave dialogs in this class differ only in message and stored leaveReason: 1016 here,
     * 1015 for a failed network connection.
     */
    fun showHeartErrorDialog() {
        classDialogHelper.showLeaveDialog(message = "当前课堂存在数据异常，请退出课堂后再重新进入", confirm = {
            leaveReason = 1016
            leaveFudao()
        })
    }

    fun showNetworkDisconnectedDialog() {
        classDialogHelper.showLeaveDialog(message = "网络连接失败，请检测网络后重新进入课堂", confirm = {
            leaveReason = 1015
            leaveFudao()
        })
    }

    fun showHeadsetTip() {
        if (!isHeadsetConnected()) {
            ToastUtil.showIconToast(
                    this,
                    R.drawable.headset_48,
                    "戴上耳机，可以更清晰的听到对方的声音！",
                    1
            )
        }
    }

    class UploadLogCallback : () -> Unit {
        @SuppressLint("CheckResult")
        override fun invoke() {
            Flowable.timer(300, TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.io())
                    .subscribeBy { }
        }
    }

    /**
     * Shows the toast only while userInfoCache reports a first launch.
     */
    internal fun showTeacherToast(message: String) {
        if (userInfoCache.isFirstLaunch()) {
            ToastUtil.showShortToast(
                    this,
                    message
            )
        }
    }

    /**
     * Uses the sessionId set in onCreate; onDestroy calls this.
     */
    fun uploadAgoraLog() {
        UploadAgoraLogUtil.uploadAgoraLog(
                this, sessionId,
                callback = UploadLogCallback()
        )
    }

    /**
     * Uses the same 1013/1014 split by error code as showBadNetErrorDialog.
     */
    internal fun showClassErrorDialog(it: ClassRoomError) {
        classDialogHelper.showLeaveDialog(message = "课堂异常(${it.classRoomErrorCode.code}${it.reason})，请退出重进课堂", confirm = {
            leaveReason = if (it.classRoomErrorCode == ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR
                    || it.classRoomErrorCode == ClassRoomErrorCode.GET_RTM_MEMBER_ERROR) {
                1013
            } else {
                1014
            }
            leaveFudao()
        })
    }

    /**
     * Bound as the exit tool's cancel callback. Unlike leaveFudao it never calls finish outside
     * debug mode: it uploads the duration, shows the evaluation view with classDuration and
     * destroys the session. A teacher with at least one resource first reports image explanation
     * time with the resource count.
     */
    fun closeFudao() {
        if (isTeacher()) {
            if (fudaoView.resourceFileTool.getResourceCount() > 0) {
                fudaoView.rateTool.submitImageExplainTime(fudaoView.resourceFileTool.getResourceCount(), true)
            }
        }
        if (debugMode) {
            finish()
        } else {
            // Once finish has been called, the duration upload, evaluation view and session
            // destroy are all skipped.
            if (isFinishing) {
                return
            }
            val totalDuration = classAdapter.getDuration()
            StatisticsTimeTool.uploadDuration(1, totalDuration)
            showEvaluateView(classDuration, courseExtensionInfo)

            classSession.destroy()
        }
    }

    /**
     * Bound as the exit tool's exit callback and called by each leave dialog in this class after
     * it sets leaveReason. Outside debug mode it uploads the class duration from classAdapter
     * before finishing; a finishing activity returns without uploading again.
     */
    fun leaveFudao() {
        if (isTeacher()) {
            if (fudaoView.resourceFileTool.getResourceCount() > 0) {
                fudaoView.rateTool.submitImageExplainTime(fudaoView.resourceFileTool.getResourceCount(), true)
            }
        }
        if (debugMode) {
            finish()
        } else {
            if (isFinishing) {
                return
            }
            val totalDuration = classAdapter.getDuration()
            StatisticsTimeTool.uploadDuration(1, totalDuration)
            finish()
        }
    }

    /**
     * Results for activities started by tools are forwarded to the tools manager after the base
     * handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fudaoView.toolsManager.dispatchActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Tools are resumed after each configuration change delivered here.
        fudaoView.toolsManager.resumeTools()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        debugMode = intent.getBooleanExtra(IS_DEBUG_MODE, false)
        // initValues runs before the layout is set and must leave joinRoomResp non-null; otherwise
        // onCreate stops at the next check with no session, receiver or service, and onDestroy,
        // onSaveInstanceState and onTrimMemory cope through their isInitialized checks.
        initValues()
        setContentView(R.layout.activity_fudao_agora_v4)
        if (joinRoomResp == null) return
        micState = joinRoomResp?.businessMcStatus ?: 0
        presenter = FudaoPresenter(this, isTeacher(), classType)
        //初始化课堂
        classSession = YxFudao.createClassSession(
                findViewById<DrawPlate>(R.id.drawPlate),
                joinRoomResp!!,
                ClientRole.BROADCASTER,
                isTeacher()
                , newClassSessionListener
        )
        // Publishes the session through ClassSessionHolder; onDestroy resets it.
        ClassSessionHolder.setClassSession(classSession)
        // 设置封面
        if (classType != 3) {
            // For classType other than 3 the cover shows subject, lesson name and teacher name and
            // needs basicInfo, else no cover is set; classType 3 gets a Subject.QA cover with
            // empty texts, and classType 4 sets the provider's last flag.
            if (basicInfo != null) {
                classSession.whiteboard.setFrontCoverProvider(
                        FrontCoverProviderImpl(this, classSession, toSubject(basicInfo!!.subject), basicInfo!!.lessonName, "星课${basicInfo!!.teacherFamilyName}老师", classType == 4)
                )
            }

        } else {
            classSession.whiteboard.setFrontCoverProvider(FrontCoverProviderImpl(this, classSession, Subject.QA, "", "", false))
        }
        classSession.open()
        FDClientLogApiImpl.useClassSchemeVersion("v4")
        FDClientLogApiImpl.useUiVersion("old")
        FudaoParamStore.syncTime()
        // The adapter gets the current time and the room's lesson and session ids; leaveFudao and
        // closeFudao read the class duration from it.
        classAdapter = ClassRealAdapter(debugMode, System.currentTimeMillis(), classSession.roomInfo.lessonId, basicInfo, teacherInfo, classType, classSession.roomInfo.sessionId.toString(), this)
        // This sessionId feeds the RT log, both video helpers, the log upload and the BossLog
        // events in onDestroy.
        sessionId = classSession.roomInfo.sessionId.toString()
        FudaoRTLog.instance.logEnterClassroom(sessionId)
        RTLogParamsHolder.instance.rtLogParams = sessionId
        FudaoParamStore.sessionToken = classSession.roomInfo.lessonToken
        setupNotch()
        guideHelper = GuideHelper(rootView)
        videoHelper = AgoraVideoHelper(this, sessionId)
        // Mirrors the mic-on video state into the settings switch; when a teacher's mic-on video
        // opens while isVideoOpen is set, isVideoOpen is cleared.
        micOnVideoHelper = AgoraVideoHelperMicOn(this, sessionId) { isOpen: Boolean ->
            fudaoView.settingTool.setVideoChecked(isOpen)
            if (this.isTeacher() && isOpen && isVideoOpen) {
                isVideoOpen = false
            }
        }
        alertManager = ClassAlertManager(
                classType, basicInfo, this
                , classSession.roomInfo.lessonId
        )

        //创建fudaoView
        fudaoView = FudaoView(this, classSession, videoHelper, micOnVideoHelper, disposables, classAdapter, resourceTool)
        infoTool = fudaoView.baseInfoTool
        // heartBeatTime starts from the local clock for classType 3 and from the room start time
        // otherwise.
        if (classType == 3) {
            infoTool?.heartBeatTime = System.currentTimeMillis()
        } else {
            infoTool?.heartBeatTime = classSession.roomInfo.startTime
            Timber.d("roomInfo startTime == ${classSession.roomInfo.startTime}")
        }

        // The exit action finishes through leaveFudao; the cancel action goes to closeFudao and
        // the evaluation view.
        fudaoView.exitFudaoTool.setExitCallback(::leaveFudao)
        fudaoView.exitFudaoTool.setCancelCallback(::closeFudao)

        fudaoView.exitFudaoTool.setAlertManager(alertManager)

        // Restores tool state that onSaveInstanceState wrote when the activity is recreated.
        if (savedInstanceState != null) {
            fudaoView.toolsManager.restoreState(savedInstanceState)
        }
        AppLifecycleCallbacksManager.instance.addListener(appLifecycleCallback)
        // BIND_AUTO_CREATE creates KeepAliveService if needed; the binding lasts until onDestroy
        // unbinds it.
        bindService(Intent(this, KeepAliveService::class.java), keepAliveConnection, Context.BIND_AUTO_CREATE)
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        // Registered only after the session exists and unregistered in onDestroy behind the same
        // session check.
        registerReceiver(networkReceiver, intentFilter)
        if (GlobalConfig.instance.isDebugMode) {
            versionTv.visibility = View.VISIBLE
            versionTv.text = "v4"
        } else {
            versionTv.visibility = View.GONE
        }
        presenter.getUpMicConfig()
        (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)
                ?.onGlobalLayout {
                    // presenter.onUiReady runs from a global layout callback on the content's
                    // first child, after the views have been laid out.
                    presenter.onUiReady()
                }
    }


    /**
     * Returns at once if onCreate stopped before creating the session, since the helpers, receiver
     * and service binding do not exist then. Otherwise the video is closed and its times logged
     * before the session is closed with leaveReason, and tools, service, receiver and session
     * holder are released after that.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!::classSession.isInitialized) {
            return
        }
        micOnVideoHelper.closeVideo()
        BossLogCollector.logWithModuleDuration("kcfw_skjm_spck_show", "course", sessionId, videoHelper.getTotalTime())
        uploadAgoraLog()
        // A non-zero videoOpenTime becomes a duration: opened at 1,000 ms and destroyed at 61,000
        // ms logs 60,000 ms; the field is then reset to 0.
        if (fudaoView.videoOpenTime != 0L) {
            val realColseTime = System.currentTimeMillis()
            val result = realColseTime - fudaoView.videoOpenTime
            BossLogCollector.logWithModuleDuration("kcfw_skjm_gbsp_click", "course", sessionId, result)
            fudaoView.videoOpenTime = 0
        }
        classSession.close(leaveReason)

        RTLogParamsHolder.instance.rtLogParams = ""
        FudaoRTLog.instance.logExitClassroom(sessionId)
        AppLifecycleCallbacksManager.instance.removeListener(appLifecycleCallback)
        fudaoView.toolsManager.destroyTools()
        unbindService(keepAliveConnection)
        unregisterReceiver(networkReceiver)
        ClassSessionHolder.reset()

        //释放ClassSystem
        ClassSystem.reportCode(900003)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed and routed to exitFudaoTool.triggerExit instead of the default finish;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fudaoView.exitFudaoTool.triggerExit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only a new intent carrying a roomInfo extra replaces the current intent and recreates
        // the activity, so onCreate and initValues run again with it; other intents are ignored.
        if (intent != null && intent.hasExtra("roomInfo")) {
            setIntent(intent)
            recreate()
        }
    }

    override fun onPause() {
        super.onPause()
        // doAsync runs the whiteboard redraw on a background thread, so onPause does not wait for
        // it.
        doAsync {
            classSession.whiteboard.redrawAll()

        }
    }

    /**
     * Requests sensor landscape before the base resume whenever the current orientation is not
     * landscape.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onResume() {
        if (this.resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        super.onResume()
    }

    /**
     * Guarded because onCreate may have stopped before the view and session existed; onCreate
     * reads the saved tool state back.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (this::fudaoView.isInitialized) {
            fudaoView.toolsManager.saveState(outState)
        }

        if (this::classSession.isInitialized) {
            classSession.whiteboard.redrawAll()

        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Memory trim levels reach the session only once it exists.
        if (this::classSession.isInitialized) {
            classSession.trimMemory(level)
        }
    }

    /**
     * Uses the guideHelper made in onCreate, or a new one on rootView if that is null. The pen and
     * image buttons' on-screen Y positions are read into one reused array for the palette guide;
     * shape, settings, hide and praise guides follow, then showNextGuide. Any exception, including
     * from a missing settings or hide view, is reported to CrashReport instead of crashing.
     */
    override fun showGuidePopupWindow() {
        try {
            val helper = guideHelper ?: GuideHelper(rootView)
            fudaoView.penTool.getView()?.let {
                fudaoView.imageSelectTool.getView()?.let { imageBtn ->
                    val point = IntArray(2)
                    it.getLocationOnScreen(point)
                    val penY = point[1]
                    imageBtn.getLocationOnScreen(point)
                    val imageY = point[1]
                    helper.initPaletteGuide(penY, imageY)
                }

            }

            fudaoView.shapeTool?.let {
                val point = IntArray(2)
                it.getView()!!.getLocationOnScreen(point)
                // The shape guide gets the width of leftBottomTools and the shape button's Y
                // position.
                helper.showShapeGuide(leftBottomTools.width, point[1])
            }
            helper.showSettingTool(fudaoView.settingTool.getView()!!)

            helper.showHideTool(fudaoView.hideToolsTool.getView()!!)

            fudaoView.praiseTool.getView()?.let {
                helper.showPraise(it, isTeacher())
            }
            helper.showNextGuide()
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }

    }

    fun showSwitchVersionDialog() {
        val switchVersionView = LayoutInflater.from(this).inflate(R.layout.layout_version_switch_view, null)
        classDialog {
            setContentView(switchVersionView)
        }.show()

    }

    /**
     * Video counts as enabled only when isOpenVideo and hasAuth are both true. A teacher with
     * micState 1 and an active consultant gets a locked switch regardless; every other case locks
     * it exactly when video is not enabled. A teacher sees the tip once, guarded by the subscribed
     * flag in userInfoCache; a student sees it whenever isPopWindow is set.
     */
    override fun videoAuth(videoAuth: VideoAuth) {
        FDClientLogApiImpl.videoAuthApi(videoAuth.isOpenVideo, videoAuth.hasAuth)
        videoEnable = videoAuth.isOpenVideo && videoAuth.hasAuth
        if (isTeacher()) {

            if (micState == 1 && micOnVideoHelper.isConsultantActive()) {
                fudaoView.settingTool.setVideoLocked(true)
            } else {
                fudaoView.settingTool.setVideoLocked(!videoEnable)
            }
        } else {
            fudaoView.settingTool.setVideoLocked(!videoEnable)
        }
        isVideoOpen = videoAuth.isOpenVideo && videoAuth.hasAuth
        if (isVideoOpen) {
            BossLogCollector.logWithModule("kcfw_skjm_jrktspkq_show", "course", sessionId)
        } else {
            BossLogCollector.logWithModule("kcfw_skjm_jrktspgbp_show", "course", sessionId)
        }
        if (isTeacher()) {
            if (videoEnable) {
                if (!userInfoCache.isSubscribed()) {
                    showVideoTipDialog("尊敬的老师：\n本次课堂已开启视频上课功能，为了给学生更好的上课体验，视频上课中需注意您的上课环境和行为举止，谢谢配合!")
                    userInfoCache.setSubscribed(true)
                }
            }

        } else {
            if (videoAuth.isPopWindow) {
                val content = "${basicInfo?.teacherFamilyName}老师"
                val contentStr = "学生您好：\n为了给您更好的上课体验，${content}开启了视频上课功能，上课中需注意您的上课环境和行为举止，谢谢配合!"
                val contentBuilder = SpannableStringBuilder(contentStr)
                // The color span covers only the content part: it starts at the fixed prefix's
                // length and ends at the prefix plus content, so a two-character family name gives
                // a four-character span right after the prefix.
                contentBuilder.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.r01)), "学生您好：\n为了给您更好的上课体验，".length, "学生您好：\n为了给您更好的上课体验，$content".length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                showVideoTipDialog(contentBuilder)
            }
        }
    }

    /**
     * Created at construction with this activity and handed to createClassSession in onCreate.
     */
    private val newClassSessionListener = ClassSessionListener(this)


    /**
     * Codes 1 to 10 map to Subject constants, with 2 and 10 both giving SX; any other code,
     * including 0, falls back to YW.
     */
    private fun toSubject(subject: Int): Subject {

        return when (subject) {
            1 -> Subject.YW
            2 -> Subject.SX
            3 -> Subject.YY
            4 -> Subject.WL
            5 -> Subject.HX
            6 -> Subject.SW
            7 -> Subject.ZZ
            8 -> Subject.LS
            9 -> Subject.DL
            10 -> Subject.SX
            else -> Subject.YW

        }
    }


    /**
     * 查询出错后弹窗
     */
    internal fun showQueryUserErrorDialog(type: Int, content: String) {
        afdAlert {
            setContent(content)
            okButton("确定")
        }.show()
    }

    internal fun onRtmBanned(it: ClassRoomError) {
        // Stores 1013, the reason the RTM join and member errors use, whatever error is passed.
        classDialogHelper.showLeaveDialog(message = "您的账户被禁用，不能继续上课，请及时退出课堂", confirm = {
            leaveReason = 1013
            leaveFudao()
        })
    }

    /**
     * 课程点评
     */
    private fun showEvaluateView(duration: Long, courseExtensionInfo: CourseExtensionInfo?) {
        // Only the student view gets the lesson key and the adapter's debug flag; both get the
        // lesson token, classType, duration and extension info.
        val view: EvaluteView = if (isTeacher()) {
            TeacherEvaluateView(this, classAdapter.getLessonToken(), classType, duration, courseExtensionInfo, disposables)
        } else {
            StudentEvaluateView(this, classAdapter.getLessonToken(), classAdapter.getLessonKey(), classType, classAdapter.isDebug(), duration, courseExtensionInfo, disposables)
        }
        view.show()
    }

    /**
     * Chosen once on first use from the injected device type; only ANDROID_HFS_PHONE gets the Hfs
     * helper.
     */
    internal val classDialogHelper: IClassroomDialogHelper  by lazy {
        if (appInfo.deviceType == DeviceType.ANDROID_HFS_PHONE) HfsClassroomDialogHelper(this) else FdClassroomDialogHelper(this)
    }

    private val networkReceiver = NetworkChangeReceiver()

    inner class NetworkChangeReceiver : BroadcastReceiver() {

        // Reacts only to CONNECTIVITY_ACTION. When disconnected it shows badNetworkView with a
        // disconnected message. When connected it sets a connected message, reports the network
        // state through YxFudao.uploadNetworkState and hides the view.
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null) {
                if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                    if (!NetworkUtils.isConnected(context)) {
                        if (badNetworkView.visibility != View.VISIBLE) {
                            badNetworkView.visibility = View.VISIBLE
                        }
                        badNetworkView.text = "当前网络已断开，请检查网络!"
                    } else {
                        badNetworkView.text = "当前网络已连接!"
                        YxFudao.uploadNetworkState()
                        if (badNetworkView.visibility == View.VISIBLE) {
                            badNetworkView.visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    private var initialized = true
    /**
     * Empty until onCreate sets it from roomInfo.sessionId.
     */
    private var sessionId = ""

    protected val userInfoCache: UserInfoCache = fudaoKodein().direct.instance()
    private val spStore: YxSP = fudaoKodein().direct.instance()

    /**
     * lazy takes SyncDialogHelperFactory as its initializer, so the factory runs on first access.
     */
    val syncDialogHelper: SyncDialogHelper by lazy(SyncDialogHelperFactory(this))

    /**
     * Looks up roleStateView on first access, so it must not be read before setContentView in
     * onCreate.
     */
    val roleStateHelper: RoleStateHelper by lazy {

        RoleStateHelper(findViewById<RoleStateTipView>(R.id.roleStateView))

    }

    /**
     * lazy returns the same connection object to bindService and unbindService; its callbacks do
     * nothing, so only the binding itself matters.
     */
    private val keepAliveConnection by lazy {
        object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            }

            override fun onServiceDisconnected(name: ComponentName?) {
            }
        }
    }

    /**
     * onCreate branches on 3 and 4 for the cover and heartbeat time and passes the value to the
     * presenter, adapter and alert manager.
     */
    internal var classType = 1


    /**
     * The initializer runs during construction, while joinRoomResp still holds its null default,
     * so micState starts at 0; onCreate sets it from joinRoomResp once initValues has loaded it.
     */
    var micState = joinRoomResp?.businessMcStatus ?: 0

    /**
     * Registered in onCreate only after the session exists and removed in onDestroy; it reports
     * foreground and background to the session's state report.
     */
    private val appLifecycleCallback = object : AppLifecycleCallback {
        override fun onForeground() {
            classSession.stateReport.reportClientState(ClientState.Foreground)
        }

        override fun onBackground() {
            classSession.stateReport.reportClientState(ClientState.Background)
        }
    }

    internal val updateTokenCallback = FudaoActivityUpdateTokenCallback(this)

    /**
     * The alert cannot be cancelled, so the OK button, which dismisses it, is the only way out.
     */
    private fun showVideoTipDialog(content: CharSequence) {
        afdAlert {
            dialog.setCancelable(false)
            setContentCharSequence(content)
            okButton("我明白了") { dialog: Dialog? -> dialog?.dismiss() }
        }.show()
    }

    /**
     * Passed to FudaoView in onCreate.
     */
    abstract val resourceTool: BaseResourceTool

    /**
     * Called at the start of onCreate before setContentView; onCreate continues only if
     * joinRoomResp is non-null afterward.
     */
    abstract fun initValues()

    /**
     * Selects teacher-only behavior: resource time reporting, the video lock rule, the evaluation
     * view type and the session's role flag.
     */
    abstract fun isTeacher(): Boolean

}
