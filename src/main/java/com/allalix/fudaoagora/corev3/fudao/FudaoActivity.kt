/*
 * Runs the abstract classroom screen that subclasses fill in through initValues, isTeacher and
 * resourceTool. onCreate needs joinRoomResp set by initValues; it then builds a ClassSession
 * around the drawing plate, stores it in ClassSessionHolder, opens it, and wires the adapter,
 * video helpers, alert manager and FudaoView. Error, kick-out and network dialogs all end in
 * leaveFudao after setting leaveReason, and onDestroy later passes leaveReason to
 * classSession.close. Listeners, the keep-alive binding and the network receiver are registered in
 * onCreate and released in onDestroy, which skips all teardown when the session never got created.
 */
package com.allalix.fudaoagora.corev3.fudao

import com.allalix.fudaoagora.corev1.fudao.Subject
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.IBinder
import androidx.core.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast

import com.aifudaolib.R
import com.tencent.bugly.crashreport.CrashReport
import com.allalix.base.rxSubscribe
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.bussiness.globletools.StatisticsTimeTool
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.lifecycle.AppLifecycleCallback
import com.allalix.fudao.common.lifecycle.AppLifecycleCallbacksManager
import com.allalix.fudao.common.rtlog.RTLogParamsHolder
import com.allalix.fudao.palette.v3.DrawPlate
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v3.ClassRoomError
import com.allalix.fudao.v3.ClassRoomErrorCode
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.api.entity.JoinRoomResp
import com.allalix.fudao.v3.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v3.classcall.ClientRole
import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.fudao.v3.classroom.ClientState
import com.allalix.fudao.v3.util.UploadAgoraLogUtil
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev3.FDClientLogApiImpl
import com.allalix.fudaoagora.corev3.fudao.alert.FdClassroomDialogHelper
import com.allalix.fudaoagora.corev3.fudao.alert.HfsClassroomDialogHelper
import com.allalix.fudaoagora.corev3.fudao.alert.IClassroomDialogHelper
import com.allalix.fudaoagora.corev3.fudao.tools.BaseInfoTool
import com.allalix.fudaoagora.corev3.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.corev3.fudao.view.FudaoRootView
import com.allalix.fudaoagora.corev3.fudao.view.ScrollLinearLayout
import com.allalix.fudaoagora.corev3.fudao.view.evaluate.StudentEvaluateView
import com.allalix.fudaoagora.corev3.fudao.view.evaluate.TeacherEvaluateView
import com.allalix.fudaoagora.corev3.video.AgoraVideoHelper
import com.allalix.fudaoagora.corev3.video.AgoraVideoHelperMicOn
import com.allalix.fudaoagora.corev3.fudao.KeepAliveService
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.calendar.runOnGlobalLayout
import com.allalix.fudaoutil.util.NetworkUtils
import com.allalix.fudaoutil.util.notchsupport.OppoNotchSupport
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.DeviceType
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.VideoAuth
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.yxdnaui.afdAlertDialog

import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.doAsync
import org.kodein.di.direct
import org.kodein.di.generic.instance

import timber.log.Timber

/**
 * Base activity for a live class; it implements FudaoContract.View so FudaoPresenter can call back
 * into videoAuth and showGuidePopupWindow.
 */
abstract class FudaoActivity : BaseActivity(), FudaoContract.View {
    companion object {
        const val RESUME_CLASS = "resume_class"
        const val IS_DEBUG_MODE = "is_debug_mode"

        private fun emptyHook() {
        }
    }

    private val appInfo: AppInfo = appKodein().direct.instance()

    /**
     * Set from video authorisation in videoAuth, and cleared by the mic-on video callback when a
     * teacher turns consultant video on.
     */
    var isVideoOpen = false
    /**
     * True only when videoAuth reported the video both opened and authorised; it drives the lock
     * on the setting tool's video switch.
     */
    var videoEnable = false
    lateinit var classAdapter: ClassAdapter
    lateinit var classSession: ClassSession

    private var guideHelper: GuideHelper? = null
    lateinit var fudaoView: FudaoView
    private var courseExtensionInfo: CourseExtensionInfo? = null
    private var debugMode: Boolean = false

    private var notchInset = 0

    /**
     * Its totalDuration is logged in onDestroy as the video watch time for the session.
     */
    private lateinit var videoHelper: AgoraVideoHelper
    internal lateinit var micOnVideoHelper: AgoraVideoHelperMicOn
    internal lateinit var alertManager: ClassAlertManager
    /**
     * Holds the room heartbeat response for the rest of the class code.
     */
    internal var roomHeartBeatResp: RoomHeartBeatResp? = null

    /**
     * Both RTM join and RTM member lookup failures leave with 1013; any other error code leaves
     * with 1014. The dialog text shows the numeric error code followed by the reason.
     */
    internal fun showBadNetErrorDialog(e: ClassRoomError) {
        classDialogHelper.showLeaveDialog(
                content = "网络异常，链接中断(${e.classRoomErrorCode.code.toString()}${e.reason})",
                onConfirm = {
                    leaveReason = if (e.classRoomErrorCode == ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR
                            || e.classRoomErrorCode == ClassRoomErrorCode.GET_RTM_MEMBER_ERROR) {
                        1013
                    } else {
                        1014
                    }
                    leaveFudao()
                })
    }

    /**
     * Same leave-reason choice as showBadNetErrorDialog, with a message asking the user to
     * re-enter the class.
     */
    internal fun showClassErrorDialog(e: ClassRoomError) {
        classDialogHelper.showLeaveDialog(
                content = "课堂异常(${e.classRoomErrorCode.code.toString()}${e.reason})，请退出重进课堂",
                onConfirm = {
                    leaveReason = if (e.classRoomErrorCode == ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR
                            || e.classRoomErrorCode == ClassRoomErrorCode.GET_RTM_MEMBER_ERROR) {
                        1013
                    } else {
                        1014
                    }
                    leaveFudao()
                })
    }

    /**
     * The error argument is not read; the banned case always leaves with reason 1013.
     */
    internal fun onRtmBanned(e: ClassRoomError) {
        classDialogHelper.showLeaveDialog(
                content = "您的账户被禁用，不能继续上课，请及时退出课堂",
                onConfirm = {
                    leaveReason = 1013
                    leaveFudao()
                })
    }

    /**
     * The toast only appears while userInfoCache reports a first launch, so later launches show
     * nothing.
     */
    internal fun showTeacherToast(message: String) {
        if (userInfoCache.isFirstLaunch()) {
            ToastUtil.showShortToast(this, message)
        }
    }

    /**
     * Callbacks are empty because the binding exists only to keep KeepAliveService running while
     * the class is open; BIND_AUTO_CREATE starts it on bind, and onDestroy unbinds with this same
     * instance.
     */
    private val keepAliveConnection: ServiceConnection by lazy {
        object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            }

            override fun onServiceDisconnected(name: ComponentName?) {
            }
        }
    }

    /**
     * Lazy so the device type is read on first use; HFS phones get HfsClassroomDialogHelper and
     * every other device gets FdClassroomDialogHelper.
     */
    internal val classDialogHelper: IClassroomDialogHelper by lazy {
        if (appInfo.deviceType == DeviceType.ANDROID_HFS_PHONE) {
            HfsClassroomDialogHelper(this)
        } else {
            FdClassroomDialogHelper(this)
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it only updates the banner while a
     * session exists.
     */
    private val networkReceiver = NetworkChangeReceiver()

    /**
     * Toggles the badNetworkView banner on connectivity broadcasts: hidden when connected, shown
     * with a disconnected message otherwise. The text is set in both branches, and the visibility
     * is changed only when it differs.
     */
    inner class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action == "android.net.conn.CONNECTIVITY_CHANGE") {
                val badNetworkView = findViewById<TextView>(R.id.badNetworkView)
                if (NetworkUtils.isConnected(context)) {
                    badNetworkView.text = "当前网络已连接!"
                    if (badNetworkView.visibility == View.VISIBLE) {
                        badNetworkView.visibility = View.GONE
                    }
                } else {
                    if (badNetworkView.visibility != View.VISIBLE) {
                        badNetworkView.visibility = View.VISIBLE
                    }
                    badNetworkView.text = "当前网络已断开，请检查网络!"
                }
            }
        }
    }

    /**
     * Passed as the completion function to UploadAgoraLogUtil.uploadAppLog by uploadAgoraLog.
     */
    class UploadLogCallback : () -> Unit {
        @SuppressLint("CheckResult")
        override fun invoke() {
            Flowable.timer(300L, TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.io())
                    .rxSubscribe(onNext = {
                    })
        }

    }

    /**
     * Stays true unless other class code changes it.
     */
    internal var autoResume: Boolean = true

    /**
     * Leave reason sent to classSession.close in onDestroy. It starts at 1001 and is overwritten
     * by each dialog before it calls leaveFudao.
     */
    internal var leaveReason: Int = 1001
    /**
     * Filled from the room info in onCreate and used as the key for RT logs, boss logs and Agora
     * log upload.
     */
    private var sessionId: String = ""

    protected val userInfoCache: UserInfoCache = appKodein().direct.instance()

    /**
     * Lazy because roleStateView exists only after setContentView has run.
     */
    internal val roleStateHelper: RoleStateHelper by lazy {
        RoleStateHelper(findViewById(R.id.roleStateView))
    }

    internal var joinRoomResp: JoinRoomResp? = null

    var micState = joinRoomResp?.businessMcStatus ?: 0

    /**
     * Built lazily by calling the factory instance returned from SyncDialogHelperFactory.
     */
    internal val syncDialogHelper: SyncDialogHelper by lazy {
        SyncDialogHelperFactory(this)()
    }

    /**
     * A failed token refresh ends with the network-disconnected leave dialog; a successful one
     * does nothing here.
     */
    internal val updateTokenCallback: (Boolean) -> Unit = { success ->
        if (!success) {
            showNetworkDisconnectedDialog()
        }
    }

    /**
     * Forwards results to the tools so a tool that started an activity receives its result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fudaoView.toolsManager.dispatchActivityResult(requestCode, resultCode, data)
    }

    /**
     * The tools are resumed after any configuration change so they redraw for the new state.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        fudaoView.toolsManager.resumeTools()
    }

    abstract fun initValues()
    abstract val isTeacher: Boolean
    abstract val resourceTool: BaseResourceTool
    internal var classDuration: Long = 0L
    internal var infoTool: BaseInfoTool? = null

    /**
     * initValues must run before setContentView and must set joinRoomResp, classBasicInfo,
     * teacherInfo and roomType. Without joinRoomResp, onCreate returns before anything else,
     * leaving classSession and fudaoView uninitialised.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before initValues so subclasses and ClassRealAdapter see the debug flag.
        debugMode = intent.getBooleanExtra(IS_DEBUG_MODE, false)
        initValues()
        setContentView(R.layout.activity_fudao_agora_v3)
        if (joinRoomResp == null) {
            return
        }
        presenter = FudaoPresenter(this, isTeacher, roomType)
        //创建课堂会话,传入画板,加入房间的返回信息,角色,是否老师,回调
        classSession = YxFudao.createClassSession(findViewById<DrawPlate>(R.id.drawPlate),
                joinRoomResp!!,
                ClientRole.BROADCASTER,
                isTeacher,
                FudaoClassSessionListener(this))
        // Published globally before open(); onDestroy clears it again with
        // ClassSessionHolder.reset().
        ClassSessionHolder.setClassSession(classSession)
        // Room type 3 always uses the QA front cover with no lesson or teacher text. Other types
        // set a cover only when classBasicInfo is present, and pass roomType == 4 as the final
        // flag.
        if (roomType != 3) {
            if (classBasicInfo != null) {
                classSession.whiteboard.setFrontCoverProvider(FrontCoverProviderImpl(this, classSession,
                        subjectFromCode(classBasicInfo!!.subject),
                        classBasicInfo!!.lessonName,
                        "优学${classBasicInfo!!.teacherFamilyName}老师",
                        roomType == 4))
            }
        } else {
            classSession.whiteboard.setFrontCoverProvider(FrontCoverProviderImpl(this, classSession,
                    Subject.QA, "", "", false))
        }
        // Opened only after the front cover provider is set, so the whiteboard already has its
        // cover when the session starts.
        classSession.open()
        FDClientLogApiImpl.logClassMText("v3")
        FudaoParamStore.syncTime()
        // The adapter records the current time as the class start; leaveFudao and closeFudao later
        // upload the duration from that start time.
        classAdapter = ClassRealAdapter(debugMode, System.currentTimeMillis(), classSession.roomInfo.getLessonId(),
                classBasicInfo, teacherInfo, roomType, classSession.roomInfo.getSessionId().toString(), this)

        sessionId = classSession.roomInfo.getSessionId().toString()
        FudaoRTLog.logEnterClassroom(sessionId)

        RTLogParamsHolder.rtLogParams = sessionId

        // The lesson token goes into FudaoParamStore for other code that reads it from there.
        FudaoParamStore.sessionToken = classSession.roomInfo.getLessonToken()

        adjustForNotch()

        guideHelper = GuideHelper(findViewById(R.id.rootView))
        videoHelper = AgoraVideoHelper(this, sessionId)
        // This callback reads fudaoView, which is assigned a few lines below, so the helper must
        // not fire it before onCreate finishes. When a teacher turns this video on, the regular
        // isVideoOpen flag is cleared.
        micOnVideoHelper = AgoraVideoHelperMicOn(this, sessionId) {
            fudaoView.settingTool.setVideoChecked(it)
            if (isTeacher && it && isVideoOpen) {
                isVideoOpen = false
            }
        }
        // Also handed to the exit tool below, so exit confirmation can use class alerts.
        alertManager = ClassAlertManager(roomType, classBasicInfo, this, classSession.roomInfo.getLessonId())
        fudaoView = FudaoView(this, classSession, videoHelper, micOnVideoHelper,
                compositeDisposable(), classAdapter, resourceTool)
        infoTool = fudaoView.infoTool

        // Room type 3 starts its heartbeat clock now; other rooms start it at the room's scheduled
        // start time.
        if (roomType == 3) {
            infoTool?.heartBeatTime = System.currentTimeMillis()
        } else {
            infoTool?.heartBeatTime = classSession.roomInfo.getStartTime()
            Timber.d("roomInfo startTime == ${classSession.roomInfo.getStartTime()}")
        }
        // Confirming exit finishes the activity through leaveFudao, while cancelling goes through
        // closeFudao, which shows the evaluation view and stops the session.
        fudaoView.exitFudaoTool.setOnConfirm(this::leaveFudao)
        fudaoView.exitFudaoTool.setOnCancel(this::closeFudao)
        fudaoView.exitFudaoTool.setAlertManager(alertManager)
        // Tool states come back only when the activity is recreated from a saved bundle, matching
        // saveToolStates in onSaveInstanceState.
        if (savedInstanceState != null) {
            fudaoView.toolsManager.restoreToolStates(savedInstanceState)
        }
        AppLifecycleCallbacksManager.addListener(appLifecycleCallback)
        //保活service
        bindService(Intent(this, KeepAliveService::class.java),
                keepAliveConnection, Context.BIND_AUTO_CREATE)

        val networkIntentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(networkReceiver, networkIntentFilter)

        // The version label appears only in debug builds.
        if (GlobalConfig.isDebug) {
            findViewById<TextView>(R.id.versionTv).apply {
                visibility = View.VISIBLE
                text = "v3"
            }
        } else {
            findViewById<TextView>(R.id.versionTv).visibility = View.GONE
        }
        // Asks the presenter for the up-mic configuration once per creation.
        presenter.getUpMicConfig()

        // Reaches the first child of the content view and marks the mic as permitted on its first
        // global layout, so the call happens once the layout has been measured.
        findViewById<View>(android.R.id.content).run {
            ((this as? ViewGroup)?.getChildAt(0))
        }?.runOnGlobalLayout {
            presenter.markMicPermitted()
        }
    }

    /**
     * Reports app foreground and background transitions to the session; it is added in onCreate
     * only after classSession exists, so classSession is always initialised when it fires.
     */
    private val appLifecycleCallback = object : AppLifecycleCallback {
        override fun onForeground() {
            classSession.stateReport.reportState(ClientState.Foreground)
        }

        override fun onBackground() {
            classSession.stateReport.reportState(ClientState.Background)
        }
    }

    /**
     * The guard matches the early return in onCreate: without a session, none of the listeners,
     * bindings or receivers were registered, so there is nothing to release.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!::classSession.isInitialized) {
            return
        }
        micOnVideoHelper.closeVideo()
        BossLogCollector.logWithModuleDuration("kcfw_skjm_spck_show",
                "course", sessionId, videoHelper.totalDuration)
        uploadAgoraLog()
        // A non-zero micOnStartTime means mic-on video was still running; for example, a start at
        // 1000 ms and a destroy at 61000 ms logs 60000 ms, then resets it to 0.
        if (fudaoView.micOnStartTime != 0L) {
            val viewTime = System.currentTimeMillis()
            val videoDuration = viewTime - fudaoView.micOnStartTime
            BossLogCollector.logWithModuleDuration("kcfw_skjm_gbsp_click",
                    "course", sessionId, videoDuration)
            fudaoView.micOnStartTime = 0L
        }

        // Closes with whatever leaveReason the last dialog set, or 1001 by default.
        classSession.close(leaveReason)
        RTLogParamsHolder.rtLogParams = ""
        FudaoRTLog.logExitClassroom(sessionId)
        AppLifecycleCallbacksManager.removeListener(appLifecycleCallback)
        fudaoView.toolsManager.releaseTools()
        unbindService(keepAliveConnection)
        unregisterReceiver(networkReceiver)
        ClassSessionHolder.reset()
        // Sets the class system status to 900003 as the last step of teardown.
        ClassSystem.instance.setStatus(900003)
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        // Back does not finish directly; it triggers the exit tool, whose confirm or cancel
        // handlers decide the outcome.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fudaoView.exitFudaoTool.triggerExit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Only an intent carrying roomInfo replaces the current one and recreates the activity, so
     * onCreate runs again with the new room. Other intents are ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null && intent.hasExtra("roomInfo")) {
            setIntent(intent)
            recreate()
        }
    }

    /**
     * Whiteboard pages are saved on a background thread via anko doAsync, so pausing does not wait
     * for the write.
     */
    override fun onPause() {
        super.onPause()
        //在后台缓存完数据
        doAsync {
            classSession.whiteboard.saveAllPages()
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onResume() {
        // Forces sensor landscape before super.onResume whenever the current orientation is not
        // landscape.
        if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        super.onResume()
    }

    /**
     * Only acts when the launch intent asked to resume a class: it resets the session and then
     * resumes the tools.
     */
    internal fun resumeClass() {
        if (intent.getBooleanExtra(RESUME_CLASS, false)) {
            classSession.reset()
            fudaoView.toolsManager.resumeTools()
        }
    }

    /**
     * Both steps check for initialisation because the state can be saved after onCreate returned
     * early.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::fudaoView.isInitialized) {
            fudaoView.toolsManager.saveToolStates(outState)
        }
        if (::classSession.isInitialized) {
            classSession.whiteboard.saveAllPages()
        }
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        if (::classSession.isInitialized) {
            classSession.trimMemory(level)
        }
    }

    /**
     * Video counts as open only when it is both opened and authorised. A teacher's switch is also
     * locked while micState is 1 and consultant video is on. Otherwise it is locked whenever video
     * is not enabled.
     */
    override fun videoAuth(videoAuth: VideoAuth) {
        FDClientLogApiImpl.logSessionFlagPair(videoAuth.isOpenVideo, videoAuth.hasAuth)
        val openVideo = videoAuth.isOpenVideo && videoAuth.hasAuth

        videoEnable = openVideo

        if (isTeacher) {
            if (micState == 1 && micOnVideoHelper.isConsultantVideoOn()) {
                fudaoView.settingTool.updateVideoLock(true)
            } else {
                fudaoView.settingTool.updateVideoLock(!videoEnable)
            }
        } else {
            fudaoView.settingTool.updateVideoLock(!videoEnable)
        }
        isVideoOpen = videoAuth.isOpenVideo && videoAuth.hasAuth
        if (isVideoOpen) {
            BossLogCollector.logWithModule("kcfw_skjm_jrktspkq_show",
                    "course", sessionId)
        } else {
            BossLogCollector.logWithModule("kcfw_skjm_jrktspgbp_show",
                    "course", sessionId)
        }

        // A teacher sees the video notice once, tracked by the subscribed flag in userInfoCache. A
        // student sees it whenever the server asks for the pop-up.
        if (isTeacher) {
            if (videoEnable && !userInfoCache.isSubscribed()) {
                showVideoTipDialog("尊敬的老师：\n本次课堂已开启视频上课功能，" +
                        "为了给学生更好的上课体验，视频上课中需注意您的上课环境和行为举止，谢谢配合!")
                userInfoCache.setSubscribed(true)
            }
        } else {
            if (videoAuth.isPopWindow) {
                val teacherStr = "${classBasicInfo?.teacherFamilyName}老师"
                val tipStr = "学生您好：\n为了给您更好的上课体验，" +
                        "${teacherStr}开启了视频上课功能，" +
                        "上课中需注意您的上课环境和行为举止，谢谢配合!"
                val sb = SpannableStringBuilder(tipStr)
                // The span colours the teacher name: the greeting, newline and first clause add up
                // to 5 + 1 + 12 = 18 characters, so the name starts at index 18 and ends at 18 +
                // teacherStr.length.
                sb.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.r01)),
                        18, teacherStr.length + 18,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                showVideoTipDialog(sb)
            }
        }
    }


    private fun showVideoTipDialog(sequence: CharSequence) {
        afdAlertDialog(this) {
            setContentCharSequence(sequence)
        }.show()
    }


    override lateinit var presenter: FudaoContract.Presenter


    internal var classBasicInfo: ClassBasicInfo? = null

    internal var teacherInfo: TeacherInfo? = null

    internal var roomType: Int = 1

    /**
     * Shows the error message with the given drawable as the dialog's right icon.
     */
    internal fun showQueryUserErrorDialog(imgResId: Int, errMsg: String) {
        afdAlertDialog(this) {
            showRightIcon(ContextCompat.getDrawable(this@FudaoActivity, imgResId), null)
            setContent(errMsg)
        }.show()
    }

    /**
     * Maps numeric subject codes to Subject values for the front cover; unknown codes fall back to
     * Subject.YW.
     */
    private fun subjectFromCode(subject: Int): Subject {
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
     * Teachers get TeacherEvaluateView and students get StudentEvaluateView, which also receives
     * the room name and live flag from the adapter.
     */
    private fun showEvaluateView(duration: Long, _courseExtensionInfo: CourseExtensionInfo?) {
        if (isTeacher) {
            TeacherEvaluateView(this, classAdapter.token, roomType, duration, _courseExtensionInfo, compositeDisposable()).show()
        } else {
            StudentEvaluateView(this, classAdapter.token, classAdapter.roomName,
                    roomType, classAdapter.isLive, duration, _courseExtensionInfo,
                    compositeDisposable()).show()
        }
    }

    /**
     * Leaves with reason 1016 after the user confirms.
     */
    internal fun showHeartErrorDialog() {
        classDialogHelper.showLeaveDialog(
                content = "当前课堂存在数据异常，请退出课堂后再重新进入",
                onConfirm = {
                    leaveReason = 1016
                    leaveFudao()
                })
    }

    /**
     * Leaves with reason 1015 after the user confirms; it is also reached through
     * updateTokenCallback.
     */
    internal fun showNetworkDisconnectedDialog() {
        classDialogHelper.showLeaveDialog(
                content = "网络连接失败，请检测网络后重新进入课堂",
                onConfirm = {
                    leaveReason = 1015
                    leaveFudao()
                })
    }

    /**
     * Called when the user cancels exit. It shows the evaluation view and stops the session, but
     * does not finish the activity; the evaluation view is left to end the screen. Debug mode
     * skips the evaluation and finishes at once.
     */
    fun closeFudao() {
        if (isTeacher) {
            // Teachers first submit explanation time for the current resource page, but only when
            // it is above page 0.
            if (fudaoView.resourceFileTool.getCurrentPage() > 0) {
                fudaoView.rateTool.submitImageExplainTime(fudaoView.resourceFileTool.getCurrentPage(), true)
            }
        }
        if (debugMode) {
            finish()
            return
        }
        // Guards against a second run once finishing has started, so the duration is uploaded at
        // most once per finish.
        if (isFinishing) {
            return
        }
        val classStartTime = classAdapter.startTime
        StatisticsTimeTool.uploadDuration(1, classStartTime)
        showEvaluateView(classDuration, courseExtensionInfo)

        classSession.stop()
    }

    /**
     * Same teacher page submission and guards as closeFudao, but it finishes directly without the
     * evaluation view; onDestroy then closes the session with leaveReason.
     */
    fun leaveFudao() {
        if (isTeacher) {
            if (fudaoView.resourceFileTool.getCurrentPage() > 0) {
                fudaoView.rateTool.submitImageExplainTime(fudaoView.resourceFileTool.getCurrentPage(), true)
            }
        }
        if (debugMode) {
            finish()
            return
        }
        if (isFinishing) {
            return
        }
        val classStartTime = classAdapter.startTime
        StatisticsTimeTool.uploadDuration(1, classStartTime)
        finish()
    }

    /**
     * Falls back to a new GuideHelper if the field is null. Any exception while measuring icons is
     * reported to Bugly instead of crashing.
     */
    override fun showGuidePopupWindow() {
        try {
            val helper = guideHelper
                    ?: GuideHelper(findViewById(R.id.rootView))
            //工具有两个item需要特殊处理
            if (fudaoView.penTool.iconView != null && fudaoView.imageSelectTool.iconView != null) {
                val paletteToolLocation = IntArray(2)
                // One IntArray is reused for both icons, so each y value is copied out before the
                // next getLocationOnScreen call overwrites it.
                fudaoView.penTool.iconView!!.getLocationOnScreen(paletteToolLocation)
                val y1 = paletteToolLocation[1]
                fudaoView.imageSelectTool.iconView!!.getLocationOnScreen(paletteToolLocation)
                val y2 = paletteToolLocation[1]
                helper.initGuidePalette(y1, y2)
            }
            fudaoView.shapeTool?.let { shapeTool ->
                val shapeToolLocation = IntArray(2)
                shapeTool.iconView!!.getLocationOnScreen(shapeToolLocation)
                // The shape guide is placed horizontally at the width of the left-bottom tool
                // column and vertically at the shape icon's screen y.
                val x = findViewById<ScrollLinearLayout>(R.id.leftBottomTools).width
                val y = shapeToolLocation[1]
                helper.showShapeTool(x, y)
            }
            helper.run {
                initSettingTool(fudaoView.settingTool.iconView!!)
                initHideTool(fudaoView.hideToolsTool.iconView!!)
                fudaoView.praiseTool.iconView?.apply {
                    initGuidePraise(this, isTeacher)
                }
                showNextGuide()
            }
        } catch (e: Exception) {
            CrashReport.postCatchedException(e)
        }

    }

    /**
     * The other side's RTC uid; 0 until it is set.
     */
    internal var otherRtcUid = 0

    internal var otherEnableVideo = false

    /** The ring plays once, when the other side first comes in (cleared when they leave). */
    internal var ringPending = true

    /**
     * Starts false and is left for other class code to set.
     */
    internal var micPending = false

    internal fun uploadAgoraLog() {
        UploadAgoraLogUtil.uploadAppLog(this, sessionId, function = UploadLogCallback())
    }

    /**
     * The Oppo notch height, at index 1 of the size array, is the first guess. On Android P and
     * later, the display cutout's safe left inset replaces it. Both the cutout read and the margin
     * change are posted to the decor view in that order, so the margin uses the final value.
     */
    private fun adjustForNotch() {
        if (OppoNotchSupport.hasNotchInScreen(this)) {
            notchInset = OppoNotchSupport.getNotchSize(this)[1]
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.decorView.post {
                val windowInsets = window.decorView.rootWindowInsets
                windowInsets?.displayCutout?.apply {
                    notchInset = safeInsetLeft
                }
            }
        }
        window.decorView.post {
            // With no inset, the layout is left alone. Otherwise the root view is shifted right by
            // the inset, and the content behind it is painted black.
            if (notchInset != 0) {
                val rootView = findViewById<FudaoRootView>(R.id.rootView)
                val layoutParams = rootView.layoutParams as FrameLayout.LayoutParams
                layoutParams.setMargins(notchInset, 0, 0, 0)
                rootView.layoutParams = layoutParams
                findViewById<View>(android.R.id.content).setBackgroundResource(R.color.black)
            }
        }


    }

    /**
     * A wired headset or Bluetooth A2DP output both count as connected.
     */
    private fun isHeadsetConnected(): Boolean {
        val manager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return manager.isWiredHeadsetOn || manager.isBluetoothA2dpOn
    }

    /**
     * Leaves with reason 3001 once the kick-out dialog is confirmed.
     */
    internal fun onKickout() {
        classDialogHelper.showKickedOutDialog({
            leaveReason = 3001
            leaveFudao()
        })
    }

    /**
     * The long icon toast appears only when no headset is connected.
     */
    internal fun showHeadsetTip() {
        if (!isHeadsetConnected()) {
            ToastUtil.showIconToast(this, R.drawable.headset_48,
                    "戴上耳机，可以更清晰的听到对方的声音！", Toast.LENGTH_LONG)
        }
    }
}
