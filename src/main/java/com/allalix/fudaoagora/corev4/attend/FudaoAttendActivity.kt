/*
 * Runs a classroom screen where the user joins as an audience member. start puts the join response
 * and class info into the Intent, and onCreate reads them back, builds a ClassSession on drawPlate
 * with NewClassSessionListener receiving its events, then opens it and wires up the controls. If
 * no room info arrives, onCreate stops after setting the layout and classSession stays
 * uninitialized. For that reason the later lifecycle methods check ::classSession.isInitialized
 * first. All exit paths go through leaveFudao, which finishes the activity, and onDestroy then
 * closes the session and clears the shared handler and log state.
 */
package com.allalix.fudaoagora.corev4.attend

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.aifudaolib.R
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.common.rtlog.RTLogParamsHolder
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudao.v4.classcall.ClientRole
import com.allalix.fudao.v4.classroom.ClassSession
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev4.fudao.FrontCoverProviderImpl
import com.allalix.fudaoagora.corev1.fudao.Subject
import com.allalix.fudaoagora.corev4.fudao.alert.FdClassroomDialogHelper
import com.allalix.fudaoagora.corev4.fudao.alert.HfsClassroomDialogHelper
import com.allalix.fudaoagora.corev4.fudao.alert.IClassroomDialogHelper
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoutil.util.NetworkUtils
import com.allalix.fudaoutil.util.notchsupport.OppoNotchSupport
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.DeviceType
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.afdAlertDialog
import com.allalix.yxdnaui.afdConfirmDialog
import kotlinx.android.synthetic.main.activity_fudao_agora_attend_v4.*
import org.jetbrains.anko.doAsync
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * 上课入口
 */
class FudaoAttendActivity : BaseActivity() {

    companion object {
        /**
         * The extra keys written here must match the ones readIntentExtras reads. "type" repeats
         * classInfo.lessonType so it can be read as a plain int without deserializing classInfo.
         */
        fun start(context: Context, roomInfo: JoinRoomResp, classInfo: ClassBasicInfo) {
            val intent = Intent(context, FudaoAttendActivity::class.java)
            intent.putExtra("classInfo", classInfo)
            intent.putExtra("roomInfo", roomInfo)
            intent.putExtra("type", classInfo.lessonType)
            context.startActivity(intent)
        }

        const val IS_DEBUG_MODE = "is_debug_mode"

        /**
         * 恢复上课
         */
        const val RESUME_CLASS = "resume_class"
    }

    /**
     * Resolved eagerly from the Kodein container when the activity is constructed; only its
     * deviceType is used, to pick the dialog helper.
     */
    private val appInfo = fudaoKodein().direct.instance<AppInfo>()
    private var debugMode: Boolean = false
    private var statusBarHeight: Int = 0
    private var classInfo: ClassBasicInfo? = null
    var roomInfo: JoinRoomResp? = null
    lateinit var classSession: ClassSession
    /**
     * Stays 2 unless the Intent carries a "type" extra other than -1.
     */
    private var lessonType: Int = 2

    /**
     * 教学拓展信息
     */
    var courseExtensionInfo: CourseExtensionInfo? = null
    var enabledFlag: Boolean = false

    /**
     * 摄像头提示状态
     */
    var videoTipVisible = false

    /**
     * The helper is chosen on first use: the two HFS phone device types get
     * HfsClassroomDialogHelper, and every other type gets FdClassroomDialogHelper.
     */
    internal val classDialogHelper: IClassroomDialogHelper by lazy {
        if (appInfo.deviceType == DeviceType.ANDROID_HFS_PHONE || appInfo.deviceType == DeviceType.ANDROID_HFS_P_PHONE) {
            HfsClassroomDialogHelper(this)
        } else {
            FdClassroomDialogHelper(this)
        }
    }
    internal val alertHelper: AttendAlertHelper by lazy(AlertHelperFactory(this))
    /**
     * Reads classSession.roomInfo when first accessed, so it must not be touched before onCreate
     * has assigned classSession.
     */
    internal val gifHelper by lazy { AttendGifHelper(this, classSession.roomInfo.teacherUserName, classSession.roomInfo.studentUserName) }
    private val networkReceiver = NetworkChangeReceiver()
    private var sessionId = ""
    internal val attendVideoHelper: AttendVideoHelper by lazy(AttendVideoHelperFactory(this))
    val integerList = mutableListOf<Int>()
    /**
     * The message code used by hideControlsHandler; posting and removing must use the same value,
     * or a pending hide is never cancelled.
     */
    private val tipMessageWhat = 1

    /**
     * 定时隐藏底部控制栏
     */
    @SuppressLint("HandlerLeak")
    private val hideControlsHandler = object : Handler() {
        // Hides the bottom bar and the video tip together, but only if the bar is still visible,
        // so a late message after the user has already hidden things does nothing.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what == tipMessageWhat) {
                if (bottomLy.visibility == View.VISIBLE) {
                    bottomLy.visibility = View.INVISIBLE
                    videoTipIv.visibility = View.INVISIBLE
                }
            }
        }
    }
    internal val loadingDialog: NewDialog by lazy(LoadingDialogFactory(this))
    /**
     * 课堂消息处理器
     */
    private val newClassSessionListener = NewClassSessionListener(this)

    internal val updateTokenCallback = UpdateTokenCallback(this)

    fun showQueryUserErrorDialog(code: Int, message: String) {
        afdAlertDialog(this) {
            setContent("$message\n错误码 $code")
        }.show()
    }

    /**
     * Shows the error code and reason, and confirming the dialog leaves the classroom.
     */
    fun showClassErrorDialog(error: ClassRoomError) {
            classDialogHelper.showLeaveDialog(message = "旁听异常("
                + "${error.classRoomErrorCode.code}${error.reason})，请退出重进",
                    confirm = { leaveFudao() })
    }

    /**
     * Turns the numeric subject from ClassBasicInfo into the Subject used for the whiteboard front
     * cover; values 2 and 10 both give SX, and any value outside 1 to 10 falls back to YW.
     */
    private fun toSubject(i: Int): Subject {
        return when (i) {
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

    private fun applyNotchOffset() {
        if (OppoNotchSupport.hasNotchInScreen(this)) {
            // Takes the second element of the notch size array and uses it as a left margin on
            // rootView. The cast assumes rootView sits in a FrameLayout and would throw otherwise.
            statusBarHeight = OppoNotchSupport.getNotchSize(this)[1]
            val layoutParams = rootView.layoutParams as FrameLayout.LayoutParams
            layoutParams.setMargins(statusBarHeight, 0, 0, 0)
            rootView.layoutParams = layoutParams
            // Paints the content background black so the strip left uncovered by the margin
            // appears black.
            findViewById<View>(android.R.id.content).setBackgroundResource(R.color.black)
        }
    }

    /**
     * 初始化课程信息的视图
     */
    private fun initInfoView() = with(classSession) {
        closeIv.setOnClick {
            infoView.visibility = View.GONE
            detailTv.isSelected = false
        }
        // Fetches the course extension asynchronously by session id and stores the result when it
        // arrives, so courseExtensionInfo is null until then.
        fudaoKodein().direct.instance<AfdDataSource>().getCourseExtensionV2(roomInfo.sessionIdString)
                .fdUiSubscribeBy { courseExtensionInfo = it }

        classIdTv.text = "（${roomInfo.sessionId}）"
    }

    private fun initView() {

        backIv.setOnClick {
            showLeaveDialog()
        }

        videoTv.setOnClick {
            // Toggles: if video is attached it closes it. Otherwise, when startVideo returns
            // false, it tells the user that neither teacher nor student has a camera on.
            if (attendVideoHelper.isVideoAttached()) {
                attendVideoHelper.closeVideo()
            } else {
                if (attendVideoHelper.startVideo()) {
                    videoTv.text = "关闭视频"
                    videoTv.isSelected = true
                    videoTipIv.visibility = View.GONE
                } else {
                    showToast("师生未开启摄像头")
                }
            }
        }

        videoTipIv.setOnClick {
            videoTipIv.visibility = View.GONE
            videoTipVisible = false
        }

        detailTv.setOnClick {
            // Logs the event every time the details button is tapped, whether the panel is opening
            // or closing.
            EventCollector.trackEvent("fd_ptkt_Ktxq")
            if (infoView.visibility != View.VISIBLE) {
                infoView.visibility = View.VISIBLE
                detailTv.isSelected = true
            } else {
                infoView.visibility = View.GONE
                detailTv.isSelected = false
            }
        }

        maskView.setOnClick {
            bottomLy.visibility = View.VISIBLE
            if (videoTipVisible) {
                videoTipIv.visibility = View.VISIBLE
            }
            // 5 秒后隐藏底部控制栏
            hideControlsHandler.removeMessages(1)
            hideControlsHandler.sendEmptyMessageDelayed(tipMessageWhat, 5000)
        }

        initInfoView()
        // Starts the first auto-hide countdown so the bar disappears 5 seconds after the screen
        // opens even without a tap.
        hideControlsHandler.sendEmptyMessageDelayed(tipMessageWhat, 5000)
    }

    private fun readIntentExtras() {
        val type = intent.getIntExtra("type", -1)
        if (type != -1) {
            lessonType = LessonTypeDef.parse2LessonTypeDef(type)
        }
        // A safe cast gives null when the extra is missing or of another type, and onCreate then
        // skips creating a session.
        roomInfo = intent.getSerializableExtra("roomInfo") as? JoinRoomResp
        classInfo = intent.getSerializableExtra("classInfo") as? ClassBasicInfo
    }

    private fun isHeadsetConnected(): Boolean {
        val am = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Counts either a wired headset or Bluetooth A2DP output as connected.
        return am.isWiredHeadsetOn || am.isBluetoothA2dpOn
    }

    fun onKickout() {
        classDialogHelper.showSyncErrorDialog(confirm = { leaveFudao() })
    }

    private fun showLeaveDialog() {
        afdConfirmDialog(this) {
            setContent("确定要退出课堂吗?")
            setPositiveButton("退出") { leaveFudao() }
            setNegativeButton("继续听课") {}
        }.display()
    }

    fun showHeadsetTip() {
        if (!isHeadsetConnected()) {
            ToastUtil.showIconToast(
                this,
                R.drawable.headset_48,
                "戴上耳机，可以更清晰的听到对方的声音！",
                Toast.LENGTH_LONG
            )
        }
    }

    fun leaveFudao() {
        // In debug mode the activity finishes at once, skipping the isFinishing check.
        if (debugMode) {
            finish()
            return
        }
        if (isFinishing) {
            return
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        debugMode = intent.getBooleanExtra(IS_DEBUG_MODE, false)
        readIntentExtras()

        setContentView(R.layout.activity_fudao_agora_attend_v4)
        // Without room info no session is created, and the screen only shows the bare layout.
        if (roomInfo == null) {
            return
        }
        classSession = YxFudao.createClassSession(
            drawPlate,
            roomInfo!!,
            ClientRole.AUDIENCE,
            false,
            newClassSessionListener
        )
        // The front cover is set only when class info was passed; otherwise the whiteboard keeps
        // whatever default the session provides.
        if (classInfo != null) {
            classSession
                .whiteboard
                .setFrontCoverProvider(
                    FrontCoverProviderImpl(
                        this, classSession,
                        toSubject(classInfo!!.subject),
                        classInfo!!.lessonName,
                        "示例学堂${classInfo!!.teacherFamilyName}老师"
                    )
                )
        }
        // The session is opened before initView, because initInfoView reads classSession.roomInfo.
        classSession.open()
        initView()

        FudaoParamStore.syncTime()
        sessionId = classSession.roomInfo.sessionId.toString()
        // Publishes the session id as the real-time log parameter; onDestroy resets it to an empty
        // string.
        RTLogParamsHolder.instance.rtLogParams = sessionId
        FudaoParamStore.sessionToken = classSession.roomInfo.lessonToken
        applyNotchOffset()
        //监听网络变化
        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        // Registered only after classSession exists, which is why onDestroy ties unregistering to
        // the same isInitialized check.
        registerReceiver(networkReceiver, filter)

        if (GlobalConfig.isDebugMode) {
            versionTv.visibility = View.VISIBLE
            versionTv.text = "v4"
        } else {
            versionTv.visibility = View.GONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending hide messages so the handler cannot touch views after the activity is
        // destroyed.
        hideControlsHandler.removeCallbacksAndMessages(null)
        if (::classSession.isInitialized) classSession.close()
        RTLogParamsHolder.instance.rtLogParams = ""
        if (::classSession.isInitialized) unregisterReceiver(networkReceiver)
        // Reported on every destroy, including when no session was ever created.
        ClassSystem.reportCode(900003)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Consumes the back key and asks for confirmation instead of closing right away.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showLeaveDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        if (!::classSession.isInitialized) return
        // Redraws the whiteboard on a background thread when pausing; onSaveInstanceState does the
        // same redraw synchronously.
        doAsync {
            classSession.whiteboard.redrawAll()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::classSession.isInitialized) classSession.whiteboard.redrawAll()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        if (::classSession.isInitialized) classSession.trimMemory(level)
    }

    fun onRtmBanned(error: ClassRoomError) {
        classDialogHelper.showLeaveDialog(
            message = "您的账户被禁用，不能继续上课，请及时退出课堂",
            confirm = { leaveFudao() })
    }

    private fun noop() = Unit

    inner class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            // Ignores null intents and any action other than the connectivity change.
            if (intent == null || intent.action != ConnectivityManager.CONNECTIVITY_ACTION) {
                return
            }
            if (!NetworkUtils.isConnected(context)) {
                if (badNetworkView.visibility != View.VISIBLE) {
                    badNetworkView.visibility = View.VISIBLE
                }
                badNetworkView.text = "当前网络已断开，请检查网络!"
            } else {
                // On reconnect it updates the banner text, reports the network state through
                // YxFudao, and then hides the banner if it is showing.
                badNetworkView.text = "当前网络已连接!"
                YxFudao.uploadNetworkState()
                if (badNetworkView.visibility == View.VISIBLE) {
                    badNetworkView.visibility = View.GONE
                }
            }
        }
    }
}
