/*
 * Runs one live tutoring classroom screen for a teacher or a student. Subclasses supply the role,
 * the resource tool and the room data through initValues. onCreate builds a ClassSession from the
 * join response and starts the class. It then wires the whiteboard cover, the two video helpers,
 * the alert manager and FudaoView, and registers lifecycle, keep-alive and network listeners that
 * onDestroy tears down again. Error and kick-out dialogs store a leave code in leaveReason before
 * calling leaveFudao, and onDestroy passes that code to the session. Presenter results come back
 * through FudaoContract.View overrides such as videoAuth, which decides whether video can be
 * switched on.
 */
package com.allalix.fudaoagora.corev1.fudao

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.aifudaolib.R
import com.allalix.base.subscribeWithDefaults
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudao.bussiness.globletools.StatisticsTimeTool
import com.allalix.fudao.bussiness.rtlog.RTLogParamsHolder
import com.allalix.fudao.util.NetworkUtils
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v1.ClassRoomError
import com.allalix.fudao.v1.ClassRoomErrorCode
import com.allalix.fudao.v1.YxFudao
import com.allalix.fudao.v1.api.entity.JoinRoomResp
import com.allalix.fudao.v1.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v1.classcall.ClientRole
import com.allalix.fudao.v1.classroom.ClassSession
import com.allalix.fudao.v1.classroom.ClientState
import com.allalix.fudao.v1.util.UploadAgoraLogUtil
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev1.FDClientLogApiImpl
import com.allalix.fudaoagora.corev1.fudao.alert.FdClassroomDialogHelper
import com.allalix.fudaoagora.corev1.fudao.alert.HfsClassroomDialogHelper
import com.allalix.fudaoagora.corev1.fudao.alert.IClassroomDialogHelper
import com.allalix.fudaoagora.corev1.fudao.tools.BaseInfoTool
import com.allalix.fudaoagora.corev1.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.corev1.fudao.view.evaluate.EvaluteView
import com.allalix.fudaoagora.corev1.fudao.view.evaluate.StudentEvaluateView
import com.allalix.fudaoagora.corev1.fudao.view.evaluate.TeacherEvaluateView
import com.allalix.fudaoagora.corev1.video.AgoraVideoHelper
import com.allalix.fudaoagora.corev1.video.AgoraVideoHelperMicOn
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.hfs.fudao.AppInfo
import com.allalix.hfs.fudao.DeviceType
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.VideoAuth
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.lifecycle.AppLifecycleCallback
import com.allalix.hfs.fudao.lifecycle.AppLifecycleCallbacksManager
import com.allalix.hfs.fudao.mvp.BaseActivity
import com.allalix.hfs.fudao.tools.notchsupport.OppoNotchSupport
import com.allalix.yxdnaui.afdDialog
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_fudao_agora_v1.*
import org.jetbrains.anko.doAsync
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

abstract class FudaoActivity : BaseActivity(), FudaoContract.View {

    companion object {
        const val IS_DEBUG_MODE = "is_debug_mode"
        const val RESUME_CLASS = "resume_class"

        fun doNothing() {}
    }

    /**
     * Set from the authorization result in videoAuth; cleared when a teacher's mic turns on
     * through the mic-on helper callback in onCreate.
     */
    var isVideoOpen: Boolean = false

    var videoEnable: Boolean = false

    lateinit var classAdapter: ClassAdapter
    /**
     * Assigned only after initValues produced a join response, which is why later lifecycle
     * methods check isInitialized before using it.
     */
    lateinit var classSession: ClassSession
    private var guideHelper: GuideHelper? = null

    private var courseExtensionInfo: CourseExtensionInfo? = null

    private var isDebugMode = false

    lateinit var fudaoView: FudaoView

    private var notchHeight: Int = 0

    private lateinit var videoHelper: AgoraVideoHelper

    private lateinit var micOnVideoHelper: AgoraVideoHelperMicOn

    private lateinit var alertManager: ClassAlertManager

    private var heartBeatResp: RoomHeartBeatResp? = null

    protected var classBasicInfo: ClassBasicInfo? = null

    protected var joinRoomResp: JoinRoomResp? = null

    override lateinit var presenter: FudaoContract.Presenter

    protected var teacherInfo: TeacherInfo? = null

    private var infoTool: BaseInfoTool? = null

    private var classDuration = 0L

    private var isFirstEntry: Boolean = true

    private var otherEnableVideo: Boolean = false

    private var otherRtcUid: Int = 0

    abstract fun isTeacher(): Boolean
    /**
     * Runs before setContentView and must set joinRoomResp, plus classBasicInfo, teacherInfo and
     * classMode where they apply. If joinRoomResp stays null, onCreate returns before any session,
     * view, service or receiver is created.
     */
    abstract fun initValues()


    private val appInfo: AppInfo = appKodein().direct.instance()

    /**
     * Leave code handed to classSession.handleCode in onDestroy; stays 1001 unless a dialog
     * confirm or the kick-out path overwrote it first.
     */
    private var leaveReason = 1001

    /**
     * Added to AppLifecycleCallbacksManager in onCreate and removed in onDestroy, so the session's
     * state report only hears about background and foreground while the screen is alive.
     */
    private val appLifecycleCallback = object : AppLifecycleCallback {
        override fun onBackground() {
            classSession.stateReport.report(ClientState.Background)
        }

        override fun onForeground() {
            classSession.stateReport.report(ClientState.Foreground)
        }
    }

    /**
     * Room mode read across onCreate: 3 gets the QA cover and the current time as heartbeat start,
     * 4 sets the last cover flag to true, and other values use the lesson info.
     */
    protected var classMode = 1

    /**
     * Resolved once, on the first dialog shown: the HFS phone device type gets
     * HfsClassroomDialogHelper, every other type gets FdClassroomDialogHelper.
     */
    private val classDialogHelper: IClassroomDialogHelper by lazy {
        if (appInfo.deviceType() == DeviceType.ANDROID_HFS_PHONE) {
            HfsClassroomDialogHelper(this)
        } else {
            FdClassroomDialogHelper(this)
        }
    }

    private val networkChangeReceiver = NetworkChangeReceiver()

    private var roomId = ""

    protected val userInfoCache: UserInfoCache = appKodein().direct.instance()

    private val roleStateHelper: RoleStateHelper by lazy {
        RoleStateHelper(roleStateView)
    }

    var micState: Int = joinRoomResp?.businessMcStatus ?: 0

    abstract fun getResourceTool(): BaseResourceTool

    private val syncDialogHelper by lazy {
        SyncDialogHelper(this, view = vClassroomDialog)
    }

    private val newClassSessionListener = object : ClassSession.Listener {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i("VersionControl","FudaoActivity")
        isDebugMode = intent.getBooleanExtra(IS_DEBUG_MODE, false)
        initValues()
        // The layout must be set before drawPlate, rootView and the other synthetic views are read
        // below.
        setContentView(R.layout.activity_fudao_agora_v1)
        if (joinRoomResp == null) return
        classSession = YxFudao.createClassSession(drawPlate, joinRoomResp!!, ClientRole.BROADCASTER, isTeacher(), newClassSessionListener)
        ClassSessionHolder.setClassSession(classSession)
        // 3 为测答疑模式
        if (classMode != 3) {
            if (classBasicInfo != null) {
                // In non-QA modes a null classBasicInfo leaves the whiteboard without a cover
                // provider; the subject code goes through toSubject and the label is built from
                // the teacher's family name.
                classSession.whiteboard.setFrontCoverProvider(FrontCoverProviderImpl(this, classSession, classBasicInfo!!.subject.toSubject(), classBasicInfo!!.lessonName, "乐学${classBasicInfo!!.teacherFamilyName}老师", classMode == 4))
            }
        }else{
            classSession.whiteboard.setFrontCoverProvider(FrontCoverProviderImpl(this,classSession, Subject.QA, "", "", false))
        }
        classSession.startClass()
        FudaoParamStore.reset()
        classAdapter = ClassRealAdapter(isDebugMode, System.currentTimeMillis(), classSession.roomInfo.lessonToken(), classBasicInfo, teacherInfo, classMode, classSession.roomInfo.roomId().toString(), this)
        // This room id feeds the RT log, every BossLog event, both video helpers and the log
        // upload in onDestroy.
        roomId = classSession.roomInfo.roomId().toString()
        FudaoRTLog.onEnterClass(roomId)
        RTLogParamsHolder.setRoomId(roomId)
        FudaoParamStore.setRoomConfig(classSession.roomInfo.config())
        adjustForNotch()
        guideHelper = GuideHelper(rootView)
        videoHelper = AgoraVideoHelper(this, roomId)
        // Mic changes reported by the helper are mirrored on the settings switch; a teacher whose
        // mic turns on while video is flagged open gets isVideoOpen cleared.
        micOnVideoHelper = AgoraVideoHelperMicOn(this, roomId, setMicState = {
            fudaoView.settingTool.setMicOpen(it)
            if (isTeacher() && it && isVideoOpen) {
                isVideoOpen = false
            }
        })
        alertManager = ClassAlertManager(classMode, classBasicInfo, this, classSession.roomInfo.lessonToken())
        // FudaoView takes both video helpers, the adapter and the subclass's resource tool, so it
        // is built after them; infoTool and the exit tool are read from it right after.
        fudaoView = FudaoView(this, classSession, videoHelper, micOnVideoHelper, compositeDisposable(), classAdapter, getResourceTool())
        infoTool = fudaoView.baseInfoTool
        // The heartbeat clock starts now in QA mode and at the room's start time in every other
        // mode.
        if(classMode == 3){
            //测答疑的时候在设置一下
            infoTool?.setHeartBeatTime(System.currentTimeMillis())
        }else {
            //正常的情况
            infoTool?.setHeartBeatTime(classSession.roomInfo.startTime())
            Timber.a("roomInfo startTime == ${classSession.roomInfo.startTime()}")
        }
        fudaoView.exitFudaoTool.apply {
            // Exit leads to closeFudao, which stops the class and builds the evaluation view;
            // leave leads to leaveFudao, which only finishes the screen.
            setExitCallback(::closeFudao)
            setLeaveCallback(::leaveFudao)
            setAlertManager(this@FudaoActivity.alertManager)
        }

        if (savedInstanceState != null) {
            // Restores the tool state that onSaveInstanceState wrote into the bundle.
            fudaoView.toolsManager.restoreState(savedInstanceState)
        }

        AppLifecycleCallbacksManager += appLifecycleCallback

        // Android O and later require startForegroundService here, and the service must then put
        // itself in the foreground; onDestroy stops it on both paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(Intent(this, KeepAliveService::class.java))
        } else {
            startService(Intent(this, KeepAliveService::class.java))
        }

        // Connectivity broadcasts drive the banner in NetworkChangeReceiver; the receiver is
        // unregistered in onDestroy.
        registerReceiver(networkChangeReceiver, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))

        // Created after fudaoView, since the video result it delivers to videoAuth writes straight
        // to fudaoView.settingTool.
        presenter = FudaoPresenter(this, isTeacher(), classMode)
        if (GlobalConfig.isDebug()) {
            versionTv.visibility = View.VISIBLE
            versionTv.text = "v2"
        } else {
            versionTv.visibility = View.GONE
        }

        presenter.videoAuth5()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only intents carrying roomInfo restart the screen; setIntent comes first so the
        // recreated activity reads the new extras, such as IS_DEBUG_MODE and RESUME_CLASS.
        if (intent?.hasExtra("roomInfo") == true) {
            setIntent(intent)
            recreate()
        }
    }

    /**
     * 账户被禁用
     */
    private fun onRtmBanned(e: ClassRoomError) {
        // Confirming records leave code 1013 before leaving.
        classDialogHelper.showLeaveDialog(text = "您的账户被禁用，不能继续上课，请及时退出课堂", onConfirm = {
            //确定，直接退出
            leaveReason = 1013
            leaveFudao()
        })
    }

    fun showHeartErrorDialog(){
        // Confirming records leave code 1016 before leaving.
        classDialogHelper.showLeaveDialog(text="当前课堂存在数据异常，请退出课堂后再重新进入", onConfirm = {
            leaveReason = 1016
            leaveFudao()
        })
    }

    /**
     * 网络中断
     */
    fun showNetworkDisconnectedDialog() {
        classDialogHelper.showLeaveDialog(text = "网络连接失败，请检测网络后重新进入课堂", onConfirm = {
            //确定，直接退出
            leaveReason = 1015
            leaveFudao()
        })
    }

    /**
     * 包含未知错误，网络连接失败
     */
    private fun showClassErrorDialog(e: ClassRoomError) {
        // The message shows the error code and the reason joined with no separator. RTM channel
        // join or member fetch failures leave with 1013, and any other error code leaves with
        // 1014.
        classDialogHelper.showLeaveDialog(text = "课堂异常(${e.classRoomErrorCode.code.toString() + e.reason})，请退出重进课堂", onConfirm = {
            //确定，直接退出
            leaveReason = if (e.classRoomErrorCode == ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR || e.classRoomErrorCode == ClassRoomErrorCode.GET_RTM_MEMBER_ERROR) {
                1013
            } else {
                //其他未知错误
                1014
            }
            leaveFudao()
        })
    }

    fun showBadNetErrorDialog(e: ClassRoomError) {
        // Chooses the leave code the same way as showClassErrorDialog, but shows the network
        // message.
        classDialogHelper.showLeaveDialog(text = "网络异常，链接中断(${e.classRoomErrorCode.code.toString() + e.reason})", onConfirm = {
            //确定，直接退出
            leaveReason = if (e.classRoomErrorCode == ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR || e.classRoomErrorCode == ClassRoomErrorCode.GET_RTM_MEMBER_ERROR) {
                1013
            } else {
                //其他未知错误
                1014
            }
            leaveFudao()
        })
    }


    /**
     * 被踢出
     */
    fun onKickout() {
        // Confirming records leave code 3001 before leaving.
        classDialogHelper.showKickedOutDialog({
            leaveReason = 3001
            leaveFudao()
        })
    }


    fun resumeClass() {
        // Acts only when the screen was launched with RESUME_CLASS set to true, and defers the
        // tool resume until the whiteboard reports ready.
        if (intent.getBooleanExtra(RESUME_CLASS, false)) {
            classSession.whiteboard.doOnReady {
                fudaoView.toolsManager.resume()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both guards cover the case where onCreate returned early and never created these
        // objects.
        if (::fudaoView.isInitialized) {
            fudaoView.toolsManager.saveState(outState)
        }
        if(::classSession.isInitialized){
            classSession.whiteboard.saveCache()
        }

    }

    override fun onPause() {
        super.onPause()
        // Saves the whiteboard cache on a background thread with doAsync, so pausing does not wait
        // for it.
        doAsync {
            classSession.whiteboard.saveCache()
        }
    }

    /**
     * Finds a left inset for the notch. OPPO devices use the second value from getNotchSize, and
     * on Android P and later the cutout's safe left inset replaces it. Both posted runnables join
     * the decor view's queue in order, so the inset is read before the margin step runs. A result
     * of zero leaves the layout untouched.
     */
    private fun adjustForNotch() {
        // OPPO适配
        if (OppoNotchSupport.hasNotch(this)) {
            val notchSize = OppoNotchSupport.getNotchSize(this)
            notchHeight = notchSize[1]
        }

        // 安卓适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.decorView.post {
                window.decorView.rootWindowInsets?.displayCutout?.safeInsetLeft?.let {
                    notchHeight = it
                }
            }
        }

        window.decorView.post {
            if (notchHeight != 0) {
                (rootView.layoutParams as FrameLayout.LayoutParams).setMargins(notchHeight, 0, 0, 0)
                // Assigning the same params object again makes the view request a new layout with
                // the changed margin.
                rootView.layoutParams = rootView.layoutParams
                // Paints the content background black behind the new margin strip.
                findViewById<View>(android.R.id.content).setBackgroundResource(R.color.black)
            }
        }
    }

    fun updateGuideViews() {
        // Falls back to a fresh helper when none was stored. The tool views must already be laid
        // out, because screen positions are read from them.
        val guideHelper = this.guideHelper ?: GuideHelper(rootView)
        if (fudaoView.penTool.view != null && fudaoView.imageSelectTool.view != null) {
            val location = IntArray(2)
            fudaoView.penTool.view!!.getLocationOnScreen(location)
            // The palette guide spans from the pen tool's screen Y to the image tool's, for
            // example from 120 to 640 pixels.
            val topY = location[1]
            fudaoView.imageSelectTool.view!!.getLocationOnScreen(location)
            val botY = location[1]
            guideHelper.initGuidePalette(topY, botY)
        }

        val shapeTool = fudaoView.shapeTool
        shapeTool?.let {
            val location = IntArray(2)
            it.view!!.getLocationOnScreen(location)
            // The shape guide is placed using the left-bottom toolbar's width and the shape tool's
            // screen Y; when shapeTool exists, its view must be non-null.
            guideHelper.initGuideShape(leftBottomTools.width, location[1])
        }

        // The settings tool view must exist here; a null view throws.
        val settingToolView = fudaoView.settingTool.view!!
        guideHelper.initSettingTool(settingToolView)
        guideHelper.initHideTool(fudaoView.hideToolsTool.toggleView())

        val praiseToolView = fudaoView.praiseTool.view
        praiseToolView?.let {
            guideHelper.initGuidePraise(it, isTeacher())
        }

        guideHelper.showNextGuide()
    }

    private val isHeadsetConnected: Boolean
        get() {
            // Counts a headset only when it is wired or a Bluetooth A2DP device; no other audio
            // route is checked.
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val isWiredHeadsetOn = audioManager.isWiredHeadsetOn
            val isBluetoothA2dpOn = audioManager.isBluetoothA2dpOn
            return isWiredHeadsetOn || isBluetoothA2dpOn
        }

    fun showHeadsetTip() {
        if (!isHeadsetConnected) {
            ToastUtil.showIconToast(this, R.drawable.headset_48, "戴上耳机，可以更清晰的听到对方的声音！", Toast.LENGTH_LONG)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fudaoView.toolsManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        fudaoView.toolsManager.onConfigurationChanged()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back opens the exit alert instead of finishing; before fudaoView exists, default back
        // handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && ::fudaoView.isInitialized) {
            fudaoView.exitFudaoTool.startAlert()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun closeFudao() {
        // A teacher with one or more resource files gets the rate dialog with that count before
        // leaving.
        if (isTeacher()) {
            if (fudaoView.resourceFileTool.resourceCount > 0) {
                fudaoView.rateTool.showRateDialog(fudaoView.resourceFileTool.resourceCount, true)
            }
        }
        // Debug mode finishes at once, with no statistics, evaluation or class stop.
        if (isDebugMode) {
            finish()
            return
        }
        // Stops a second call from recording the end time again after the screen has started
        // finishing.
        if (isFinishing) return


        val time = classAdapter.endTime
        StatisticsTimeTool.record(1, time)
        showEvaluateView(classDuration, courseExtensionInfo)
        // Ends the session after the evaluation view is built; this path does not call finish
        // itself.
        classSession.stopClass()
    }

    //leaveFudao是关闭课堂，但是classSession并没有停止
    fun leaveFudao() {
        if (isTeacher()) {
            if (fudaoView.resourceFileTool.resourceCount > 0) {
                fudaoView.rateTool.showRateDialog(fudaoView.resourceFileTool.resourceCount, true)
            }
        }
        if (isDebugMode) {
            finish()
            return
        }
        if (isFinishing) return
        val time = classAdapter.endTime
        StatisticsTimeTool.record(1, time)
        // Finishing leads to onDestroy, where leaveReason reaches the session.
        finish()
    }

    private fun showEvaluateView(classDuration: Long, courseExtensionInfo: CourseExtensionInfo?) {
        // Picks the evaluation view by role; only the student variant also gets the room id and
        // the adapter's recording flag. The only call made on it here is clearCachedViews.
        val evaluateView: EvaluteView = if (isTeacher())
            TeacherEvaluateView(
                    context = this,
                    lessonToken = classAdapter.lessonToken,
                    mode = classMode,
                    duration = classDuration,
                    courseExtensionInfo = courseExtensionInfo,
                    compositeDisposable = compositeDisposable()
            )
        else
            StudentEvaluateView(
                    context = this,
                    lessonToken = classAdapter.lessonToken,
                    roomId = classAdapter.roomId,
                    mode = classMode,
                    isReplay = classAdapter.isRecording,
                    duration = classDuration,
                    courseExtensionInfo = courseExtensionInfo,
                    compositeDisposable = compositeDisposable()
            )
        evaluateView.clearCachedViews()
    }


    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        if(::classSession.isInitialized){
            // Passes the system memory trim level straight to the session.
            classSession.changeState(level)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches onCreate's early exit: every listener, service and receiver is registered only
        // after the session exists, so there is nothing to undo without it.
        if (!::classSession.isInitialized) return
        micOnVideoHelper.release()
        BossLogCollector.logDuration("kcfw_skjm_spck_show", "course", roomId, videoHelper.totalOpenTime)
        uploadAgoraLog()
        // A nonzero start means a mic-on camera period is still open. A start of 10000 and an end
        // of 70000 logs 60000 ms, and the start is then reset to 0 so the same period is not
        // logged twice.
        if (fudaoView.micOnStartTime != 0L) {
            val micOnEndTime = System.currentTimeMillis()
            val videoCameraTime = micOnEndTime - fudaoView.micOnStartTime
            BossLogCollector.logDuration("kcfw_skjm_gbsp_click", "course", roomId, videoCameraTime)
            fudaoView.micOnStartTime = 0L
            Log.i("VideoTime", "VideoViewTime = ${videoHelper.totalOpenTime},VideoCameraTime = $videoCameraTime")
        }
        // Passes the stored leave code (1001 by default) to the session.
        classSession.handleCode(leaveReason)
        RTLogParamsHolder.setRoomId("")
        FudaoRTLog.onExitClass(roomId)
        AppLifecycleCallbacksManager -= appLifecycleCallback
        fudaoView.toolsManager.release()
        stopService(Intent(this, KeepAliveService::class.java))
        unregisterReceiver(networkChangeReceiver)
        ClassSessionHolder.reset()

        // Posts the event to ClassSystem after ClassSessionHolder.reset has run.
        ClassSystem.post(900003)
    }

    /**
     * Codes 1 to 10 each have a branch, and 10 maps to the same SX as 2; any other value, zero or
     * negative included, falls back to YW.
     */
    private fun Int.toSubject(): Subject = when (this) {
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


    inner class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Shows the banner with a disconnect message when connectivity is lost, and hides it
            // once the connection is back.
            if (intent?.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                if (!NetworkUtils.isConnected(context)) {
                    if (badNetworkView.visibility != View.VISIBLE) {
                        badNetworkView.visibility = View.VISIBLE
                    }
                    badNetworkView.text = "当前网络已断开，请检查网络!"
                } else {
                    badNetworkView.text = "当前网络已连接!"
                    if (badNetworkView.visibility == View.VISIBLE) {
                        badNetworkView.visibility = View.GONE
                    }
                }
            }
        }

    }

    fun uploadAgoraLog() {
        // Uploads the Agora logs tagged with this room id and passes an UploadLogCallback for the
        // util to invoke.
        UploadAgoraLogUtil.uploadLogs(this, roomId, callback = UploadLogCallback())
    }


    class UploadLogCallback : (() -> Unit) {
        override fun invoke() {
            uploadLog()
        }

        @SuppressLint("CheckResult")
        fun uploadLog() {
            val observable = Flowable.timer(300, java.util.concurrent.TimeUnit.MILLISECONDS)
            observable.observeOn(Schedulers.io()).subscribeWithDefaults { _ ->
            }
        }
    }

    override fun videoAuth(videoAuth: VideoAuth) {
        FDClientLogApiImpl.logVideoAuth(videoAuth.isOpenVideo, videoAuth.hasAuth)
        // Video is enabled only when it is both switched on for the room and authorized;
        // isVideoOpen below takes the same value.
        videoEnable = videoAuth.isOpenVideo && videoAuth.hasAuth
        if (isTeacher()) {
            // A teacher with mic state 1 and an open mic-on video helper gets the video switch
            // disabled, whatever the authorization says.
            if (micState == 1 && micOnVideoHelper.isOpened()) {
                fudaoView.settingTool.setVideoEnable(false)
            } else fudaoView.settingTool.setVideoEnable(videoEnable)

        } else {
            //学生端有权限就打开
            fudaoView.settingTool.setVideoEnable(videoEnable)
        }
        isVideoOpen = if (videoAuth.isOpenVideo && videoAuth.hasAuth) true else false
        if (isVideoOpen) {
            BossLogCollector.log("kcfw_skjm_jrktspkq_show", "course", roomId)
        } else {
            BossLogCollector.log("kcfw_skjm_jrktspgbp_show", "course", roomId)
        }

        if (isTeacher()) {
            // The teacher tip shows once; the flag in userInfoCache stops it from showing again on
            // later entries.
            if (videoEnable && !userInfoCache.hasShownVideoTip()) {
                showVideoTipDialog("尊敬的老师：\n本次课堂已开启视频上课功能，为了给学生更好的上课体验，视频上课中需注意您的上课环境和行为举止，谢谢配合!")
                userInfoCache.setShownVideoTip(true)
            }
        } else {
            // The student tip shows whenever the server asks for a pop-up, with no show-once flag.
            if (videoAuth.isPopWindow) {
                val teacherName = "${classBasicInfo?.teacherFamilyName}老师"
                val text = "学生您好：\n为了给您更好的上课体验，${teacherName}开启了视频上课功能，上课中需注意您的上课环境和行为举止，谢谢配合!"
                val videoTipText = SpannableStringBuilder(text)
                // The prefix before the name, "学生您好：\n为了给您更好的上课体验，", is 18 characters long
                // (5+1+11+1). The span therefore colours exactly teacherName; a three-character
                // name covers 18 to 21.
                videoTipText.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.r01)), 18, 18 + teacherName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                showVideoTipDialog(videoTipText)
            }
        }
    }


    private fun showVideoTipDialog(text: CharSequence) {
        afdDialog {
            content = text
        }.show()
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

    private fun showTeacherToast(s: String) {
        // Shows the toast only when the cached user setting allows teacher toasts.
        if (userInfoCache.isShowTeacherToast()) {
            toast(s)
        }
    }

}
