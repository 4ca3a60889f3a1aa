/*
 * Runs a classroom screen in which the user only watches a lesson as an audience member. The
 * screen is launched through start(), which packs the room and class info into the intent;
 * onCreate reads them back, builds a ClassSession with the AUDIENCE role over the drawPlate view,
 * opens it and then wires the UI. The lateinit classSession is shared by the lazy helpers and the
 * lifecycle callbacks, so they rely on onCreate having assigned it first. A Handler hides the
 * bottom bar five seconds after the latest show. A connectivity receiver toggles a network banner
 * until onDestroy unregisters it and closes the session.
 */
package com.allalix.fudaoagora.corev3.attend

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import com.aifudaolib.R
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.common.rtlog.RTLogParamsHolder
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v3.ClassRoomError
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudao.v3.api.entity.JoinRoomResp
import com.allalix.fudao.v3.classcall.ClientRole
import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev3.fudao.FrontCoverProviderImpl
import com.allalix.fudaoagora.corev1.fudao.Subject
import com.allalix.fudaoagora.corev3.fudao.alert.FdClassroomDialogHelper
import com.allalix.fudaoagora.corev3.fudao.alert.HfsClassroomDialogHelper
import com.allalix.fudaoagora.corev3.fudao.alert.IClassroomDialogHelper
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoutil.util.NetworkUtils
import com.allalix.fudaoutil.util.notchsupport.OppoNotchSupport
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.DeviceType
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.di.globalKodein
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.afdAlertDialog
import com.allalix.yxdnaui.afdConfirmDialog
import kotlinx.android.synthetic.main.activity_fudao_agora_attend_v3.*
import org.jetbrains.anko.doAsync
import org.kodein.di.direct
import org.kodein.di.generic.instance

class FudaoAttendActivity : BaseActivity() {

    /**
     * Assigned only in onCreate, and only when the roomInfo extra is present; gifHelper,
     * initInfoView and the pause, save and trim callbacks all read it.
     */
    lateinit var classSession: ClassSession

    private var debugMode = false

    /**
     * Holds the second element of the notch size array, which applyNotchOffset uses as the root
     * view's left margin.
     */
    private var notchHeight = 0

    private var classInfo: ClassBasicInfo? = null

    internal var roomInfo: JoinRoomResp? = null
    internal var courseExtensionInfo: CourseExtensionInfo? = null
    internal var hasShownTip = false

    /**
     * Read by the mask tap handler to decide whether the video tip reappears along with the bottom
     * bar.
     */
    internal var videoTipDismissed = false

    private val appInfo: AppInfo = globalKodein().direct.instance()

    /**
     * Stays 2 unless the intent carries a "type" extra other than -1.
     */
    private var lessonType: Int = 2

    /**
     * The two HFS phone device types get the Hfs dialog helper and every other device gets the Fd
     * one; the choice is made once, on first use.
     */
    internal val classDialogHelper: IClassroomDialogHelper by lazy {
        if (appInfo.deviceType == DeviceType.ANDROID_HFS_PHONE ||
                appInfo.deviceType == DeviceType.ANDROID_HFS_P_PHONE) {
            HfsClassroomDialogHelper(this)
        } else {
            FdClassroomDialogHelper(this)
        }
    }

    internal val alertHelper: AttendAlertHelper by lazy(AlertHelperFactory(this))

    /**
     * The lazy initializer reads classSession.roomInfo, so this must not be touched before
     * onCreate has created the session.
     */
    internal val gifHelper: AttendGifHelper by lazy {
        AttendGifHelper(this, classSession.roomInfo.getTeacherUsername(), classSession.roomInfo.getStudentUsername())
    }

    private val networkChangeReceiver = NetworkChangeReceiver()

    private var sessionIdText = ""

    internal val attendVideoHelper: AttendVideoHelper by lazy(VideoHelperFactory(this))

    /**
     * Shows the reason followed by the code in parentheses, so reason "x" with code 3 displays
     * "x(3)".
     */
    internal fun showQueryUserErrorDialog(code: Int, reason: String) {
        afdAlertDialog {
            setContent("$reason($code)")
        }.show()
    }

    /**
     * The code and reason are joined with no separator inside the message, and confirming leaves
     * through leaveFudao.
     */
    internal fun showClassErrorDialog(error: ClassRoomError) {
        classDialogHelper.showLeaveDialog(
                content = "旁听异常(${error.classRoomErrorCode.code.toString() + error.reason})，请退出重进",
                onConfirm = { leaveFudao() }
        )
    }

    internal val integerList = mutableListOf<Int>()

    /**
     * Maps numeric subject ids 1 to 10 to Subject values, with 10 landing on SX just as 2 does;
     * any other value, such as 0 or 11, falls back to YW.
     */
    private fun toSubject(subject: Int): Subject = when (subject) {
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

    private val hideTipMessageWhat = 1

    @SuppressLint("HandlerLeak")
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            msg?.let {
                if (it.what == hideTipMessageWhat) {
                    if (bottomLy.visibility == View.VISIBLE) {
                        bottomLy.visibility = View.INVISIBLE
                        videoTipIv.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless OppoNotchSupport reports a notch; otherwise it shifts the root view
     * right by the notch height and paints the content background black so the margin is not left
     * empty.
     */
    private fun applyNotchOffset() {
        if (OppoNotchSupport.hasNotchInScreen(this)) {
            val notchSize = OppoNotchSupport.getNotchSize(this)
            notchHeight = notchSize[1]
            val params = rootView.layoutParams as FrameLayout.LayoutParams
            params.setMargins(notchHeight, 0, 0, 0)
            rootView.layoutParams = params
            findViewById<View>(android.R.id.content).setBackgroundResource(R.color.black)
        }
    }

    /**
     * Course extension data loads asynchronously by session id, so courseExtensionInfo stays null
     * until the subscription delivers.
     */
    private fun initInfoView() {
        closeIv.setOnClick {
            infoView.visibility = View.GONE
            detailTv.isSelected = false
        }
        val dataSource: AfdDataSource = globalKodein().direct.instance()
        dataSource.getCourseExtensionV2(classSession.roomInfo.getSessionIdString()).fdUiSubscribeBy {
            courseExtensionInfo = it
        }
        // The session id is wrapped in full-width parentheses.
        classIdTv.text = "（" + classSession.roomInfo.getSessionId() + "）"
    }

    private fun initView() {
        backIv.setOnClick {
            showLeaveDialog()
        }
        // Toggles video: an attached video is closed; otherwise startVideo's false result means
        // nothing can be shown, and a toast reports it instead of changing the button.
        videoTv.setOnClick {
            if (attendVideoHelper.isVideoAttached()) {
                attendVideoHelper.closeVideo()
            } else {
                if (attendVideoHelper.startVideo()) {
                    videoTv.text = "关闭视频"
                    videoTv.isSelected = true
                    videoTipIv.visibility = View.GONE
                } else {
                    ToastUtil.showShortToast(this, "师生未开启摄像头")
                }
            }
        }
        videoTipIv.setOnClick {
            videoTipIv.visibility = View.GONE
            videoTipDismissed = false
        }
        detailTv.setOnClick {
            EventCollector.instance.trackEvent("fd_ptkt_Ktxq")
            if (infoView.visibility != View.VISIBLE) {
                infoView.visibility = View.VISIBLE
                detailTv.isSelected = true
            } else {
                infoView.visibility = View.GONE
                detailTv.isSelected = false
            }
        }
        // Each tap cancels any pending hide and schedules a new one, so taps at 0s and 3s hide the
        // bar at 8s rather than 5s.
        maskView.setOnClick {
            bottomLy.visibility = View.VISIBLE
            if (videoTipDismissed) {
                videoTipIv.visibility = View.VISIBLE
            }
            handler.removeMessages(1)
            handler.sendEmptyMessageDelayed(hideTipMessageWhat, 5000)
        }
        initInfoView()
        // Starts the first auto-hide countdown once the views are wired.
        handler.sendEmptyMessageDelayed(hideTipMessageWhat, 5000)
    }

    /**
     * -1 marks a missing "type" extra; the safe casts turn a missing or wrong-typed extra into
     * null, which onCreate checks for roomInfo.
     */
    private fun readIntentExtras() {
        val lessonType = intent.getIntExtra("type", -1)
        if (lessonType != -1) {
            this.lessonType = LessonTypeDef.parse2LessonTypeDef(lessonType)
        }
        roomInfo = intent.getSerializableExtra("roomInfo") as? JoinRoomResp
        classInfo = intent.getSerializableExtra("classInfo") as? ClassBasicInfo
    }

    /**
     * Counts either a wired headset or Bluetooth A2DP output as connected.
     */
    private fun isHeadsetConnected(): Boolean {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return audioManager.isWiredHeadsetOn || audioManager.isBluetoothA2dpOn
    }

    internal val loadingDialog: NewDialog by lazy(LoadingDialogFactory(this))

    private val newClassSessionListener = FudaoAttendActivityNewClassSessionListener(this)

    internal val updateTokenCallback = UpdateTokenCallbackImpl(this)

    internal fun onKickout() {
        classDialogHelper.showSyncErrorDialog({ leaveFudao() })
    }

    private fun showLeaveDialog() {
        afdConfirmDialog(LeaveDialogConfig(this)).show()
    }

    private fun noOp() {}

    internal fun showHeadsetTip() {
        if (!isHeadsetConnected()) {
            ToastUtil.showIconToast(this, R.drawable.headset_48, "戴上耳机，可以更清晰的听到对方的声音！", 1)
        }
    }

    /**
     * Outside debug mode, finish is skipped when the activity is already finishing.
     */
    fun leaveFudao() {
        if (debugMode) {
            finish()
        } else if (isFinishing) {

        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        debugMode = intent.getBooleanExtra(IS_DEBUG_MODE, false)
        readIntentExtras()
        setContentView(R.layout.activity_fudao_agora_attend_v3)
        // Without room info the layout is shown but no session is created, the views are not wired
        // and no receiver is registered.
        roomInfo ?: return
        classSession = YxFudao.createClassSession(
                drawPlate,
                this.roomInfo!!,
                role = ClientRole.AUDIENCE,
                is1v1 = false,
                listener = newClassSessionListener
        )
        // A front cover is set only when class info arrived; the teacher name is built from a
        // fixed prefix, the family name and a fixed suffix.
        classInfo?.let { classInfo ->
            classSession.whiteboard.setFrontCoverProvider(FrontCoverProviderImpl(
                    context = this,
                    classSession = classSession,
                    subject = toSubject(classInfo.subject),
                    lessonName = (classInfo.lessonName),
                    teacherName = ("好分数" + classInfo.teacherFamilyName + "老师")
            ))
        }
        classSession.open()
        // Must follow session creation, because initInfoView reads classSession.roomInfo.
        initView()
        FudaoParamStore.syncTime()
        sessionIdText = classSession.roomInfo.getSessionId().toString()
        // Shares the session id with the real-time log holder, and the next line stores the lesson
        // token in FudaoParamStore.
        RTLogParamsHolder.instance.rtLogParams = sessionIdText
        FudaoParamStore.sessionToken = classSession.roomInfo.getLessonToken()
        applyNotchOffset()
        val intentFilter = IntentFilter()
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        // Registered only after the session exists, which matches the isInitialized guard around
        // unregistering in onDestroy.
        registerReceiver(networkChangeReceiver, intentFilter)
        // The version label appears only when the global debug config is on.
        if (GlobalConfig.instance.isDebugMode) {
            versionTv.visibility = View.VISIBLE
            versionTv.text = "v3"
        } else {
            versionTv.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending hide messages so the handler cannot touch views after destruction.
        handler.removeCallbacksAndMessages(null)
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // this guard mirrors the early return in onCreate.
        if (::classSession.isInitialized) {
            classSession.close()
            RTLogParamsHolder.instance.rtLogParams = ""
            unregisterReceiver(networkChangeReceiver)
        }
        // Reported whether or not a session was created.
        ClassSystem.reportCode(900003)
    }

    /**
     * Consumes the back key and asks for confirmation instead of finishing straight away.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showLeaveDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // Saves whiteboard pages off the main thread while pausing.
        doAsync {
            classSession.whiteboard.saveAllPages()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Here the save runs synchronously, before the state bundle is handed back.
        classSession.whiteboard.saveAllPages()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Passes the memory trim level through to the session.
        classSession.trimMemory(level)
    }

    /**
     * Shows a fixed banned-account message whatever the error, and confirming leaves the class.
     */
    internal fun onRtmBanned(error: ClassRoomError) {
        classDialogHelper.showLeaveDialog(
                content = "您的账户被禁用，不能继续上课，请及时退出课堂",
                onConfirm = { leaveFudao() }
        )
    }

    /**
     * On disconnect it shows the banner with the disconnected text; on reconnect it sets the
     * connected text and then hides the banner.
     */
    inner class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action == "android.net.conn.CONNECTIVITY_CHANGE") {
                if (!NetworkUtils.isConnected(context)) {
                    badNetworkView.apply {
                        if (visibility != View.VISIBLE) {
                            visibility = View.VISIBLE
                        }
                        text = "当前网络已断开，请检查网络!"
                    }
                } else {
                    badNetworkView.apply {
                        text = "当前网络已连接!"
                        if (visibility == View.VISIBLE) {
                            visibility = View.GONE
                        }
                    }
                }
            }
        }
    }

    companion object {
        const val IS_DEBUG_MODE = "is_debug_mode"
        const val RESUME_CLASS = "resume_class"

        /**
         * The extra keys must match those read in readIntentExtras; the lesson type travels as
         * "type" and is parsed there.
         */
        fun start(context: Context, roomInfo: JoinRoomResp, classInfo: ClassBasicInfo) {
            val intent = Intent(context, FudaoAttendActivity::class.java)
            intent.putExtra("classInfo", classInfo)
            intent.putExtra("roomInfo", roomInfo)
            intent.putExtra("type", classInfo.lessonType)
            context.startActivity(intent)
        }
    }

}
