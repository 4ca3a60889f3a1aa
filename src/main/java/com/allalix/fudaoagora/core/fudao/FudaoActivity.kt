/*
 * Runs the live class screen that teacher and student subclasses share. onCreate builds a
 * ClassSession from the joinRoomResp that initValues must fill in, enters the room, and then wires
 * the whiteboard cover, the ClassRealAdapter, the FudaoView tools, the video helpers and the exit
 * callbacks. Bans, kick-outs, classroom errors and network loss each show a leave dialog. The
 * dialog records a numeric leaveReason and calls leaveFudao, which finishes the activity;
 * onDestroy then closes the session with that reason, uploads logs and undoes the registrations
 * made in onCreate. closeFudao instead shows the evaluation view and exits the room, and the video
 * permission answer decides which video controls and tip dialog appear.
 */
package com.allalix.fudaoagora.core.fudao

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioManager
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
import com.allalix.base.subscribeSafe
import com.allalix.fudao.ClassRoomError
import com.allalix.fudao.ClassRoomErrorCode
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.YxFudao
import com.allalix.fudao.api.entity.JoinRoomResp
import com.allalix.fudao.api.entity.RoomHeartBeatResp
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudao.bussiness.globletools.StatisticsTimeTool
import com.allalix.fudao.bussiness.rtlog.RTLogParamsHolder
import com.allalix.fudao.classcall.ClientRole.BROADCASTER
import com.allalix.fudao.classroom.ClassSession
import com.allalix.fudao.classroom.ClientState
import com.allalix.fudao.util.NetworkUtils
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.util.UploadAgoraLogUtil
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.core.FDClientLogApiImpl
import com.allalix.fudaoagora.core.fudao.alert.FdClassroomDialogHelper
import com.allalix.fudaoagora.core.fudao.alert.HfsClassroomDialogHelper
import com.allalix.fudaoagora.core.fudao.alert.IClassroomDialogHelper
import com.allalix.fudaoagora.core.fudao.tools.BaseInfoTool
import com.allalix.fudaoagora.core.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.core.fudao.view.evaluate.EvaluteView
import com.allalix.fudaoagora.core.fudao.view.evaluate.StudentEvaluateView
import com.allalix.fudaoagora.core.fudao.view.evaluate.TeacherEvaluateView
import com.allalix.fudaoagora.core.video.AgoraVideoHelper
import com.allalix.fudaoagora.core.video.AgoraVideoHelperMicOn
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
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_fudao_agora.*
import org.jetbrains.anko.doAsync
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * Subclasses supply initValues, isTeacher and getResourceTool. initValues runs before the layout
 * is set and must fill joinRoomResp, or onCreate stops before any session exists.
 */
abstract class FudaoActivity : BaseActivity(), FudaoContract.View {

    /**
     * Set from the permission answer. For a teacher, it is cleared once mic-on video becomes
     * enabled.
     */
    var isVideoOpen: Boolean = false
    /**
     * True only when the permission answer has both isOpenVideo and hasAuth set.
     */
    var videoEnable = false

    companion object {
        const val RESUME_CLASS = "resume_class"
        const val IS_DEBUG_MODE = "is_debug_mode"
        protected fun doNothing() {}
    }

    /**
     * Assigned only when joinRoomResp is present, which is why the save, trim and destroy
     * callbacks check isInitialized first.
     */
    lateinit var classSession: ClassSession
    lateinit var classAdapter: ClassAdapter

    abstract fun initValues()
    private var guideHelper: GuideHelper? = null
    private var debugMode = false
    lateinit var fudaoView: FudaoView
    /**
     * Left margin in pixels for a notched screen; zero means rootView is left untouched.
     */
    private var notchInset = 0
    private lateinit var videoHelper: AgoraVideoHelper
    private lateinit var micOnVideoHelper: AgoraVideoHelperMicOn
    private lateinit var alertManager: ClassAlertManager

    abstract fun getResourceTool(): BaseResourceTool
    override lateinit var presenter: FudaoContract.Presenter
    protected var classBasicInfo: ClassBasicInfo? = null
    private var roomHeartBeatResp: RoomHeartBeatResp? = null
    protected var teacherInfo: TeacherInfo? = null
    protected var joinRoomResp: JoinRoomResp? = null
    private var classDuration: Long = 0L
    private var infoTool: BaseInfoTool? = null
    private var otherEnableVideo = false
    private var otherRtcUid = 0
    private var firstTime = true
    private val appInfo: AppInfo = appKodein().direct.instance()
    /**
     * Handed to classSession.close in onDestroy. Each leave dialog overwrites it just before
     * calling leaveFudao, so 1001 remains only when the activity ends by another path.
     */
    private var leaveReason: Int = 1001

    /**
     * Forwards app foreground and background switches to the session's state report. It is
     * registered in onCreate and unregistered in onDestroy.
     */
    private val appLifecycleCallback = object : AppLifecycleCallback {
        override fun onForeground() {
            classSession.stateReport.update(ClientState.Foreground)
        }

        override fun onBackground() {
            classSession.stateReport.update(ClientState.Background)
        }
    }

    /**
     * Room type 3 gets the QA front cover and starts the info timer at the current time. Room type
     * 4 passes true as the last cover argument. Other types build the cover from classBasicInfo.
     */
    protected var roomType: Int = 1
    private var courseExtensionInfo: CourseExtensionInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i("VersionControl", "FudaoActivity")
        // In debug mode, closeFudao and leaveFudao call finish at once and skip the time upload
        // and the evaluation view.
        debugMode = intent.getBooleanExtra(IS_DEBUG_MODE, false)
        initValues()
        // The layout must be set before the synthetic views drawPlate, rootView and versionTv are
        // touched below.
        setContentView(R.layout.activity_fudao_agora)

        // With no join response there is nothing to connect to, so every later step, including the
        // receiver and service registration, is skipped.
        if (joinRoomResp == null) {
            return
        }

        // The session draws on drawPlate and joins as broadcaster. The holder exposes it to other
        // code until onDestroy releases it.
        classSession = YxFudao.instance.createClassSession(
            drawPlate, joinRoomResp!!, BROADCASTER, isTeacher(), newClassSessionListener)
        ClassSessionHolder.instance.let {
            it.classSession = classSession
        }

        // For types other than 3, a missing classBasicInfo means no front cover is set at all.
        if (roomType != 3) {
            if (classBasicInfo != null) {
                classSession.whiteboard.setFrontCoverProvider(
                    FrontCoverProviderImpl.create(
                        this,
                        classSession,
                        classBasicInfo!!.subject.toSubject(),
                        classBasicInfo!!.lessonName,
                        "好分数${classBasicInfo!!.teacherFamilyName}老师",
                        roomType == 4
                    )
                )
            }

        } else {
            classSession.whiteboard.setFrontCoverProvider(
                FrontCoverProviderImpl.create(
                    this,
                    classSession,
                    Subject.QA,
                    "",
                    "",
                    false
                )
            )
        }

        //加入房间
        classSession.enterRoom()

        FudaoParamStore.instance.initSubject()
        // The adapter keeps the current time as its start. Both exit paths later upload
        // classAdapter.getEndTime() through StatisticsTimeTool.
        classAdapter = ClassRealAdapter(
            debugMode,
            System.currentTimeMillis(),
            classSession.roomInfo.lessonId,
            classBasicInfo,
            teacherInfo, roomType, classSession.roomInfo.roomId.toString(), this
        )
        // Stored as a string and reused by the real-time log, both video helpers, the log upload
        // and every BossLogCollector event in this class.
        roomId = classSession.roomInfo.roomId.toString()
        RTLogParamsHolder.instance.roomId = roomId
        FudaoRTLog.instance.onEnterRoom(roomId)
        FudaoParamStore.instance.setTotalExplainTime(classSession.roomInfo.totalExplainTime)

        adjustForNotch()

        guideHelper = GuideHelper(rootView)
        videoHelper = AgoraVideoHelper(this, roomId)
        // The callback mirrors mic-on video availability into the setting tool. For a teacher,
        // enabling it while isVideoOpen is true resets isVideoOpen to false.
        micOnVideoHelper =
            AgoraVideoHelperMicOn(this, roomId) { enable ->
                fudaoView.settingTool.setMicOnVideoEnabled(enable)
                if (isTeacher()) {
                    if (enable == true && isVideoOpen) {
                        isVideoOpen = false
                    }
                }
            }
        alertManager = ClassAlertManager(roomType, classBasicInfo, this, classSession.roomInfo.lessonId)
        fudaoView = FudaoView(
            this,
            classSession,
            videoHelper,
            micOnVideoHelper,
            compositeDisposable(),
            classAdapter,
            getResourceTool()
        )

        // The info tool's timer starts now for room type 3, and at the room's scheduled startTime
        // for every other type.
        infoTool = fudaoView.baseInfoTool
        if (roomType == 3) {
            infoTool?.setTimestamp(System.currentTimeMillis())
        } else {
            infoTool?.setTimestamp(classSession.roomInfo.startTime)
            Timber.d("roomInfo startTime == ${classSession.roomInfo.startTime}")
        }
        // Cancel ends the class through the evaluation path, while exit leaves directly through
        // finish.
        fudaoView.exitFudaoTool.setCancelCallback {
            closeFudao()
        }
        fudaoView.exitFudaoTool.setExitCallback {
            leaveFudao()
        }
        fudaoView.exitFudaoTool.setAlertManager(alertManager)
        // Tool state can only be restored after fudaoView exists, so this block must stay below
        // its construction.
        savedInstanceState?.let {
            fudaoView.toolsManager.onRestoreInstanceState(it)
        }
        AppLifecycleCallbacksManager.register(appLifecycleCallback)
        // From Android O on, the keep-alive service is started with startForegroundService;
        // onDestroy stops it either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(
                Intent(this, KeepAliveService::class.java)
            )
        } else {
            startService(Intent(this, KeepAliveService::class.java))
        }
        //网络状态监听
        val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        // The receiver toggles badNetworkView and is unregistered in onDestroy.
        registerReceiver(networkChangeReceiver, intentFilter)
        //获取视频权限
        presenter = FudaoPresenter(this, isTeacher(), roomType)

        // The "v1" label is shown only under the IFly configuration.
        if (GlobalConfig.instance.isIFlyType()) {
            versionTv.visibility = View.VISIBLE
            versionTv.text = "v1"
        } else {
            versionTv.visibility = View.GONE
        }
        // Requested last, after fudaoView and micOnVideoHelper exist, because videoAuth(VideoAuth)
        // uses both.
        presenter.videoAuth()
    }

    /**
     * A new launch that carries "roomInfo" replaces the stored intent and recreates the activity,
     * so onCreate runs again for that room. Any other intent is ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null && intent.hasExtra("roomInfo")) {
            setIntent(intent)
            recreate()
        }

    }

    /**
     * Chosen on first use: HFS phones get the HFS dialog style, and every other device type gets
     * the Fd one.
     */
    internal val classDialogHelper: IClassroomDialogHelper by lazy {
        when {
            appInfo.deviceType == DeviceType.ANDROID_HFS_PHONE -> HfsClassroomDialogHelper(
                this
            )
            else -> FdClassroomDialogHelper(
                this
            )
        }
    }


    /**
     * Confirming the ban dialog sets leaveReason 1013 before leaving.
     */
    private fun onRtmBanned(e: ClassRoomError) {
        classDialogHelper.showLeaveDialog(content = "您的账户被禁用，不能继续上课，请及时退出课堂", onConfirm = {
            leaveReason = 1013
            leaveFudao()
        })
    }

    /**
     * Confirming sets leaveReason 1016, which onDestroy passes to classSession.close.
     */
    internal fun showHeartErrorDialog() {
        classDialogHelper.showLeaveDialog(content = "当前课堂存在数据异常，请退出课堂后再重新进入", onConfirm = {
            leaveReason = 1016
            leaveFudao()
        })
    }

    /**
     * Confirming sets leaveReason 1015 before leaving.
     */
    internal fun showNetworkDisconnectedDialog() {
        classDialogHelper.showLeaveDialog(content = "网络连接失败，请检测网络后重新进入课堂", onConfirm = {
            leaveReason = 1015
            leaveFudao()
        })
    }

    /**
     * Both RTM join and RTM member errors map to 1013, and every other code maps to 1014. The
     * message joins the error code with its reason.
     */
    private fun showClassErrorDialog(e: ClassRoomError) {
        classDialogHelper.showLeaveDialog(
            content = "课堂异常(${e.classRoomErrorCode.code + e.reason})，请退出重进课堂",
            onConfirm = {
                leaveReason =
                    when (e.classRoomErrorCode) {
                        ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR,
                        ClassRoomErrorCode.GET_RTM_MEMBER_ERROR -> 1013
                        else -> 1014
                    }
                leaveFudao()
            }
        )
    }


    /**
     * Uses the same code-to-reason mapping as showClassErrorDialog; only the message text differs.
     */
    internal fun showBadNetErrorDialog(e: ClassRoomError) {
        classDialogHelper.showLeaveDialog(
            content = "网络异常，链接中断(${e.classRoomErrorCode.code + e.reason})",
            onConfirm = {
                leaveReason =
                    when (e.classRoomErrorCode) {
                        ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR,
                        ClassRoomErrorCode.GET_RTM_MEMBER_ERROR -> 1013
                        else -> 1014
                    }
                leaveFudao()
            }
        )
    }

    /**
     * Confirming the kick-out dialog records 3001 as the leave reason.
     */
    internal fun onKickout() {
        classDialogHelper.showKickedOutDialog({
            leaveReason = 3001
            leaveFudao()
        })
    }

    /**
     * Applies only when the launching intent carries RESUME_CLASS. Opening the paper-week tool is
     * deferred until the whiteboard reports ready.
     */
    internal fun resumeClass() {
        if (intent.getBooleanExtra(RESUME_CLASS, false)) {
            classSession.whiteboard.whenReady {
                fudaoView.toolsManager.openPaperWeekTool()
            }
        }
    }

    /**
     * onCreate may have returned early, so both parts are guarded by isInitialized.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::fudaoView.isInitialized) {
            fudaoView.toolsManager.onSaveInstanceState(outState)
        }
        if (::classSession.isInitialized) {
            classSession.whiteboard.resetToTeacherView()
        }
    }

    /**
     * The whiteboard reset runs off the main thread through anko's doAsync.
     */
    override fun onPause() {
        super.onPause()
        doAsync {
            classSession.whiteboard.resetToTeacherView()
        }
    }

    private fun adjustForNotch() {
        if (OppoNotchSupport.isOppoNotchDevice(this)) {
            // Index 1 of the returned size is taken as the inset.
            notchInset = OppoNotchSupport.getNotchSize(this)[1]
        }
        // On Android P and later, the cutout's left safe inset replaces that value once the decor
        // view is attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.decorView.post {
                window.decorView.rootWindowInsets?.displayCutout?.let {
                    notchInset = it.safeInsetLeft
                }
            }
        }

        // This runnable is posted after the cutout read, so it runs second and sees the final
        // inset. The content background turns black to fill the freed margin.
        window.decorView.post {
            if (notchInset != 0) {
                rootView.apply {
                    val params = rootView.layoutParams as FrameLayout.LayoutParams
                    params.setMargins(notchInset, 0, 0, 0)
                    layoutParams = params
                }
                findViewById<View>(android.R.id.content).setBackgroundResource(R.color.black)
            }
        }
    }

    /**
     * Reuses the helper made in onCreate, or creates one if it is absent. Each step is registered
     * with the helper, and then the first guide is shown.
     */
    internal fun showGuides() {
        val guideHelper: GuideHelper = guideHelper ?: GuideHelper(rootView)
        fudaoView.penTool.view?.let { paletteStartPoint ->
            fudaoView.imageSelectTool.view?.let { paletteEndPoint ->
                val location = IntArray(2)
                // One array is reused: the first call yields the pen tool's screen Y, and the
                // second yields the image select tool's Y. These bound the palette guide.
                paletteStartPoint.getLocationOnScreen(location)
                val paletteY = location[1]
                paletteEndPoint.getLocationOnScreen(location)
                val bottomToolsY = location[1]
                guideHelper.initGuidePalette(paletteY, bottomToolsY)
            }
        }
        // The shape guide is added only when a shape tool exists. It is placed by the left toolbar
        // width and the tool's screen Y.
        fudaoView.shapeTool?.let { shapeTool ->
            val location = IntArray(2)
            shapeTool.view!!.getLocationOnScreen(location)
            guideHelper.initShape(leftBottomTools.width, location[1])
        }
        guideHelper.initSettingTool(fudaoView.settingTool.view!!)
        guideHelper.initHideTool(fudaoView.hideToolsTool.hideButton() as View)

        fudaoView.praiseTool.view?.let {
            guideHelper.initGuidePraise(it, isTeacher())
        }

        guideHelper.showNext()
    }

    abstract fun isTeacher(): Boolean

    /**
     * Passed to createClassSession. Session handling comes from BaseClassSessionListener bound to
     * this activity, and the two event hooks add nothing.
     */
    private val newClassSessionListener = object :
        BaseClassSessionListener(this) {
        override fun onEvent(event: ResponseEvent) {

        }

        override fun onWhiteboardEvent(event: WhiteboardEvent?) {

        }
    }

    internal val syncDialogHelper: SyncDialogHelper by lazy { SyncDialogHelper(this) }


    /**
     * The toast appears only when no headset is detected.
     */
    internal fun showHeadsetTip() {
        if (!isHeadsetConnected()) {
            ToastUtil.showIconToast(
                this,
                R.drawable.headset_48,
                "戴上耳机，可以更清晰的听到对方的声音！",
                Toast.LENGTH_LONG
            )
        }
    }

    private fun isHeadsetConnected(): Boolean {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Either a wired headset or Bluetooth A2DP output counts as connected.
        return audioManager.isWiredHeadsetOn || audioManager.isBluetoothA2dpOn
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        fudaoView.toolsManager.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        fudaoView.toolsManager.onConfigurationChanged()
    }

    /**
     * Back is consumed and opens the exit alert instead of closing the screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            fudaoView.exitFudaoTool.showClassAlert()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Ends the class with evaluation. After the teacher-only submission of explanation time, it
     * uploads timing, shows the evaluation view and exits the room; unlike leaveFudao, it does not
     * call finish itself.
     */
    fun closeFudao() {
        // Explanation time is submitted only when the resource tool reports at least one page,
        // using that page count.
        if (isTeacher()) {
            //因为这里可以点半次退出也是进行提交时间的
            if (fudaoView.resourceFileTool.getPageCount2() > 0) {
                fudaoView.rateTool.submitImageExplainTime(
                    fudaoView.resourceFileTool.getPageCount2(),
                    true
                )
            }
        }
        if (debugMode) {
            finish()
            return
        }
        // Skips a second upload and evaluation when the activity is already finishing.
        if (isFinishing) {
            return
        }
        StatisticsTimeTool.upLoadTime(1, classAdapter.getEndTime())
        showEvaluateView(classDuration, courseExtensionInfo)
        classSession.exitRoom()
    }

    /**
     * Leaves without evaluation. It performs the same submission and upload as closeFudao and then
     * calls finish, so onDestroy closes the session with the leaveReason recorded by the caller.
     */
    fun leaveFudao() {
        if (isTeacher()) {
            //因为这里可以点半次退出也是进行提交时间的
            if (fudaoView.resourceFileTool.getPageCount2() > 0) {
                fudaoView.rateTool.submitImageExplainTime(
                    fudaoView.resourceFileTool.getPageCount2(),
                    true
                )
            }
        }
        if (debugMode) {
            finish()
            return
        }
        if (isFinishing) {
            return
        }
        StatisticsTimeTool.upLoadTime(1, classAdapter.getEndTime())
        finish()
    }

    /**
     * Teachers get TeacherEvaluateView and students get StudentEvaluateView, which also receives
     * the teacher name and live flag. Either way, clearCache is called on the constructed view.
     */
    private fun showEvaluateView(
        classDuration: Long,
        courseExtensionInfo: CourseExtensionInfo?
    ) {
        val evaluteView: EvaluteView = if (isTeacher()) {
            TeacherEvaluateView(
                this,
                classAdapter.getLessonKey(), roomType, classDuration, courseExtensionInfo,
                compositeDisposable()
            )
        } else {
            StudentEvaluateView(
                this,
                classAdapter.getLessonKey(), classAdapter.getTeacherName(), roomType,
                classAdapter.isLive(), classDuration, courseExtensionInfo, compositeDisposable()
            )
        }
        evaluteView.clearCache()
    }

    /**
     * Forwards the trim level to classSession.setRole, but only once a session exists.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)

        if (::classSession.isInitialized) {
            classSession.setRole(level)
        }
    }

    /**
     * Without a session, onCreate never registered anything, so nothing is torn down.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (!::classSession.isInitialized) {
            return
        }
        micOnVideoHelper.stopVideo()
        // Reports how long the video view was open, taken from videoHelper.
        BossLogCollector.collect(
            "kcfw_skjm_spck_show", "course",
            roomId, videoHelper.openDuration
        )
        uploadAgoraLog()
        // A videoOpenTime of 0 means there was no camera session. Otherwise the elapsed
        // milliseconds are reported and the field is reset to 0 so the same span is not reported
        // again.
        if (fudaoView.videoOpenTime != 0L) {
            val videoCMTime = System.currentTimeMillis() - fudaoView.videoOpenTime
            BossLogCollector.collect(
                "kcfw_skjm_gbsp_click", "course",
                roomId, videoCMTime
            )
            fudaoView.videoOpenTime = 0L
            Log.i(
                "VideoTime",
                "VideoViewTime = ${videoHelper.openDuration},VideoCameraTime = $videoCMTime"
            )
        }
        // Closes the session with the recorded reason before the holder is released and the room
        // id is cleared from the real-time log.
        classSession.close(leaveReason)
        RTLogParamsHolder.instance.roomId = ""
        FudaoRTLog.instance.onLeaveRoom(roomId)
        AppLifecycleCallbacksManager.unRegister(appLifecycleCallback)
        fudaoView.toolsManager.onDestroy()
        stopService(Intent(this, KeepAliveService::class.java))
        unregisterReceiver(networkChangeReceiver)
        ClassSessionHolder.instance.release()
        ClassSystem.instance.report(900003)
    }

    /**
     * Maps classBasicInfo.subject codes to Subject constants; any code outside 1 to 10, such as 0,
     * falls back to Subject.YW.
     */
    private fun Int.toSubject(): Subject {
        return when (this) {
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
     * Uploads all logs for this room, with UploadLogCallback as the completion hook.
     */
    internal fun uploadAgoraLog() {
        UploadAgoraLogUtil.instance.uploadAllLogs(this, roomId, callback = UploadLogCallback())
    }

    /**
     * Logs both flags, then enables the video setting according to role. It records which show
     * event applies and, depending on role, shows a tip dialog.
     */
    override fun videoAuth(videoAuth: VideoAuth) {
        FDClientLogApiImpl.instance.openVideo(videoAuth.isOpenVideo, videoAuth.hasAuth)
        videoEnable = videoAuth.isOpenVideo && videoAuth.hasAuth
        if (isTeacher()) {
            // A teacher whose micState is 1 and whose consultant video is on gets the video
            // setting disabled even when video is permitted.
            if (micState == 1
                && micOnVideoHelper.isConsultantVideoOn()
            ) {
                fudaoView.settingTool.setVideoEnable(false)
            } else {
                fudaoView.settingTool.setVideoEnable(videoEnable)
            }
        } else {
            fudaoView.settingTool.setVideoEnable(videoEnable)
        }
        isVideoOpen = videoAuth.isOpenVideo && videoAuth.hasAuth
        if (isVideoOpen) {
            BossLogCollector.collect(
                "kcfw_skjm_jrktspkq_show", "course",
                roomId
            )
        } else {
            BossLogCollector.collect(
                "kcfw_skjm_jrktspgbp_show", "course",
                roomId
            )
        }
        if (isTeacher()) {
            if (videoEnable) {
                // The teacher tip is shown once; the flag in userInfoCache keeps it from
                // reappearing in later classes.
                if (!userInfoCache.hasShownVideoTip()) {
                    val tipContent = "尊敬的老师：\n" +
                            "本次课堂已开启视频上课功能，为了给学生更好的上课体验，视频上课中需注意您的上课环境和行为举止，谢谢配合!"
                    showVideoTipDialog(tipContent)
                    userInfoCache.setVideoTipShown(true)
                }
            }

        } else {
            // Students see the tip only when the server asks for the pop-up.
            if (videoAuth.isPopWindow) {
                val teacherName = "${classBasicInfo?.teacherFamilyName}老师"
                val tipContent = "学生您好：\n" +
                        "为了给您更好的上课体验，$teacherName" + "开启了视频上课功能，上课中需注意您的上课环境和行为举止，谢谢配合!"
                val spTip = SpannableStringBuilder(tipContent)
                // The text before teacherName is 18 characters long, so the red span covers
                // exactly the teacher's name. For example, with family name 王 the name "王老师" is
                // coloured at indices 18 to 21.
                val startIndex = 18
                spTip.setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this, R.color.r01)),
                    startIndex,
                    startIndex + teacherName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                showVideoTipDialog(spTip)
            }
        }
    }

    private fun showVideoTipDialog(content: CharSequence) {
        afdDialog(this) {
            setContent(content)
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

    /**
     * Invoked as the completion callback of uploadAllLogs. invoke starts a 300 ms timer that is
     * observed on the io scheduler.
     */
    class UploadLogCallback : Function0<Unit> {
        override fun invoke() {
            uploadLog()
        }

        @SuppressLint("CheckResult")
        fun uploadLog() {
            Flowable.timer(300L, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .subscribeSafe {
                }
        }
    }

    /**
     * The toast is shown only while userInfoCache has toasts enabled.
     */
    private fun showTeacherToast(s: String) {
        if (userInfoCache.isToastEnabled()) {
            toast(s)
        }
    }

    private val networkChangeReceiver = NetworkChangeReceiver()

    /**
     * Declared inner so it can reach badNetworkView. Disconnection shows the banner with its
     * message, and reconnection updates the text and hides it.
     */
    inner class NetworkChangeReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent?) {
            // Only connectivity-change broadcasts are handled; NetworkUtils decides whether a
            // connection exists.
            if (intent != null && intent.action == "android.net.conn.CONNECTIVITY_CHANGE") {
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

    /**
     * Stays empty until onCreate assigns the session's room id.
     */
    private var roomId = ""

    /**
     * Passes a refreshed token on to the setting tool.
     */
    private val updateTokenCallback = object : UpdateTokenCallback {
        override fun update(token: String) {
            fudaoView.settingTool.updateToken(token)
        }
    }

    /**
     * Holds the one-time teacher video tip flag and the toast switch.
     */
    protected val userInfoCache: UserInfoCache = appKodein().direct.instance()

    /**
     * Built on first use around roleStateView.
     */
    internal val roleStateHelper: RoleStateHelper by lazy {
        RoleStateHelper(roleStateView)
    }

    /**
     * Read by videoAuth, where a teacher with the value 1 and consultant video on loses the video
     * setting.
     */
    var micState: Int = joinRoomResp?.businessMcStatus ?: 0
}
