/*
 * Runs a live class as a listen-only viewer: the room and class data passed in by start() become a
 * ClassSession in the AUDIENCE role, drawn into drawPlate, and that session is entered at once.
 * Lazily built helpers share this activity's state to handle dialogs, alerts, GIFs, video and
 * loading, while a Handler hides the bottom bar after a delay. A broadcast receiver shows a banner
 * while the network is down. Every way out goes through showLeaveDialog or a helper dialog into
 * leaveFudao, and onDestroy closes the session and releases ClassSystem.
 */
package com.allalix.fudaoagora.core.attend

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
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast
import com.aifudaolib.R
import com.allalix.fudao.ClassRoomError
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.YxFudao
import com.allalix.fudao.api.entity.JoinRoomResp
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.bussiness.rtlog.RTLogParamsHolder
import com.allalix.fudao.classcall.ClientRole
import com.allalix.fudao.classroom.ClassSession
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.util.NetworkUtils
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.core.fudao.FrontCoverProviderImpl
import com.allalix.fudaoagora.core.fudao.Subject
import com.allalix.fudaoagora.core.fudao.alert.FdClassroomDialogHelper
import com.allalix.fudaoagora.core.fudao.alert.HfsClassroomDialogHelper
import com.allalix.fudaoagora.core.fudao.alert.IClassroomDialogHelper
import com.allalix.hfs.fudao.AppInfo
import com.allalix.hfs.fudao.DeviceType
import com.allalix.hfs.fudao.datasource.subscribeWith
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource
import com.allalix.hfs.fudao.extensions.view.onClick
import com.allalix.hfs.fudao.mvp.BaseActivity
import com.allalix.hfs.fudao.tools.notchsupport.OppoNotchSupport
import com.allalix.yxdnaui.afdDialog
import java.util.ArrayList
import kotlinx.android.synthetic.main.activity_fudao_agora_attend.*
import org.jetbrains.anko.doAsync
import org.kodein.di.direct
import org.kodein.di.generic.instance

class FudaoAttendActivity : BaseActivity() {

    /**
     * Assigned only in onCreate and only when a roomInfo extra was read, so code that runs after
     * an early return must check isInitialized, as onDestroy does.
     */
    lateinit var classSession: ClassSession
    private var debugMode = false
    private var notchTopMargin = 0

    /**
     * Both extras are read by readIntentExtras with safe casts, so they are null when missing or
     * of another type.
     */
    private var classInfo: ClassBasicInfo? = null
    internal var roomInfo: JoinRoomResp? = null
    internal var courseExtensionInfo: CourseExtensionInfo? = null
    internal var audioConnected = false
    internal var videoTipShown = false
    private val appInfo: AppInfo = kodeinConfig.direct.instance()
    /**
     * Default lesson type, replaced only when the "type" extra is present.
     */
    private var lessonType = 2
    /**
     * Only the two HFS phone device types get HfsClassroomDialogHelper; every other device type
     * falls to FdClassroomDialogHelper.
     */
    private val classDialogHelper: IClassroomDialogHelper by lazy {
        if (appInfo.deviceType == DeviceType.ANDROID_HFS_PHONE ||
                appInfo.deviceType == DeviceType.ANDROID_HFS_P_PHONE) {
            HfsClassroomDialogHelper(this)
        } else {
            FdClassroomDialogHelper(this)
        }
    }
    private val alertHelper: AttendAlertHelper by lazy(
            AlertHelperInitializer(this@FudaoAttendActivity))
    /**
     * Reads uids from classSession.roomInfo, so it must not be touched before onCreate has created
     * the session.
     */
    private val gifHelper by lazy {
        AttendGifHelper(this,
                classSession.roomInfo.studentUid,
                classSession.roomInfo.teacherUid)
    }
    private val networkChangeReceiver: NetworkChangeReceiver = NetworkChangeReceiver()
    private var classSessionId: String = ""
    private val attendVideoHelper: AttendVideoHelper
            by lazy(AttendVideoHelperInitializer(this@FudaoAttendActivity))
    /**
     * Internal so that helpers built with this activity can share it; nothing in this file adds to
     * it.
     */
    internal val pendingItems = ArrayList<Int>()
    private val hideBottomMessageWhat = 1
    /**
     * Auto-hide of the bottom controls: a message with hideBottomMessageWhat hides bottomLy and
     * the video tip, and only while the bar is still visible.
     */
    @SuppressLint("HandlerLeak")
    private val hideBottomHandler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null && msg.what == hideBottomMessageWhat) {
                if (bottomLy.visibility == View.VISIBLE) {
                    bottomLy.visibility = View.INVISIBLE
                    videoTipIv.visibility = View.INVISIBLE
                }
            }
        }
    }
    private val loadingDialog by lazy(LoadingDialogInitializer(this))
    private val newClassSessionListener = NewClassSessionListener(this)
    internal val updateTokenCallback = UpdateTokenCallback(this)

    companion object {

        // Builds the launch intent; the lesson type goes under "type" so readIntentExtras can
        // parse it without first deserializing classInfo.
        fun start(context: Context, roomInfo: JoinRoomResp, classInfo: ClassBasicInfo) {
            val intent = Intent(context, FudaoAttendActivity::class.java)
            intent.putExtra("classInfo", classInfo)
            intent.putExtra("roomInfo", roomInfo)
            intent.putExtra("type", classInfo.lessonType)
            context.startActivity(intent)
        }

        const val IS_DEBUG_MODE = "is_debug_mode"
        const val RESUME_CLASS = "resume_class"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        debugMode = intent.getBooleanExtra(IS_DEBUG_MODE, false)
        readIntentExtras()
        setContentView(R.layout.activity_fudao_agora_attend)
        // With no room info the activity stays on screen without a session, receiver or views
        // wired up; onDestroy copes by checking isInitialized.
        val roomInfo = roomInfo ?: return
        classSession = YxFudao.instance.createClassSession(drawPlate, roomInfo, ClientRole.AUDIENCE, false, newClassSessionListener)
        // The front cover is set only when classInfo arrived, using its subject code, lesson name
        // and the teacher's family name.
        classInfo?.let {
            classSession.whiteboard.setFrontCoverProvider(
                    FrontCoverProviderImpl(this, classSession,
                            mapSubject(it.subject), it.lessonName, "好分数${it.teacherFamilyName}老师"))
        }
        classSession.enterRoom()
        initView()
        // Shared parameters are cleared before this session's teacher uid is stored, so nothing is
        // left from an earlier class.
        FudaoParamStore.reset()
        classSessionId = classSession.roomInfo.classId.toString()
        RTLogParamsHolder.updateSessionId(classSessionId)
        FudaoParamStore.setTeacherUid(classSession.roomInfo.teacherUid)
        applyNotchOffset()
        // Registered only on the path where classSession exists, which matches the unregister
        // inside onDestroy's isInitialized check.
        val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(networkChangeReceiver, intentFilter)
        if (GlobalConfig.isDebug()) {
            versionTv.visibility = View.VISIBLE
            versionTv.text = "v1"
        } else {
            versionTv.visibility = View.GONE
        }
    }

    private fun initView() {
        backIv.onClick {
            showLeaveDialog()
        }
        // Toggles video: attached views are released, otherwise resumeVideos decides; a false
        // result means neither side has a camera on, so only a toast is shown.
        videoTv.onClick {
            if (attendVideoHelper.isVideoViewAttached()) {
                attendVideoHelper.releaseVideos()
            } else {
                if (attendVideoHelper.resumeVideos()) {
                    videoTv.text = "关闭视频"
                    videoTv.isSelected = true
                    videoTipIv.visibility = View.GONE
                } else {
                    toast("师生未开启摄像头")
                }
            }
        }
        videoTipIv.onClick {
            videoTipIv.visibility = View.GONE
            videoTipShown = false
        }
        detailTv.onClick {
            EventCollector.collect("fd_ptkt_Ktxq")
            if (infoView.visibility != View.VISIBLE) {
                infoView.visibility = View.VISIBLE
                detailTv.isSelected = true
            } else {
                infoView.visibility = View.GONE
                detailTv.isSelected = false
            }
        }
        // Each tap on the mask shows the bar and restarts the 5 s timer; a tap at 3 s drops the
        // pending message and the bar hides at 8 s instead of 5 s.
        maskView.onClick {
            bottomLy.visibility = View.VISIBLE
            if (videoTipShown) {
                videoTipIv.visibility = View.VISIBLE
            }
            hideBottomHandler.removeMessages(hideBottomMessageWhat)
            hideBottomHandler.sendEmptyMessageDelayed(hideBottomMessageWhat, 5000)
        }
        initInfoView()
        // First auto-hide, 5 s after the views are set up.
        hideBottomHandler.sendEmptyMessageDelayed(hideBottomMessageWhat, 5000)
    }

    private fun initInfoView() {
        closeIv.onClick {
            infoView.visibility = View.GONE
            detailTv.isSelected = false
        }

        // The extension info comes back asynchronously, so courseExtensionInfo stays null until
        // the callback runs and readers must allow for that.
        val dataSource: AfdDataSource = kodeinConfig.direct.instance()
        dataSource.getCourseExtensionInfo(viewClass = classSession.roomInfo.viewClass)
                .subscribeWith {
                    Log.i("ClassInfo", "get extendInfo set teacher and student")
                    this@FudaoAttendActivity.courseExtensionInfo = it
                }
        classIdTv.text = "（${classSession.roomInfo.classId}）"
    }

    private fun readIntentExtras() {
        // -1 marks a missing extra; any other value is run through
        // LessonTypeDef.parse2LessonTypeDef.
        val typeNumber = intent.getIntExtra("type", -1)
        if (typeNumber != -1) {
            lessonType = LessonTypeDef.parse2LessonTypeDef(typeNumber)
        }
        roomInfo = intent.getSerializableExtra("roomInfo") as? JoinRoomResp
        classInfo = intent.getSerializableExtra("classInfo") as? ClassBasicInfo
    }

    /**
     * The toast appears only when neither a wired headset nor Bluetooth A2DP output is active.
     */
    internal fun showHeadsetTip() {
        if (!isHeadsetConnected()) {
            ToastUtil.showWithIcon(this, R.drawable.headset_48, "戴上耳机，可以更清晰的听到对方的声音！", Toast.LENGTH_LONG)
        }
    }

    private fun isHeadsetConnected(): Boolean {
        val audioManager: AudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return audioManager.isWiredHeadsetOn || audioManager.isBluetoothA2dpOn
    }

    inner class NetworkChangeReceiver : BroadcastReceiver() {

        /**
         * Reacts only to the connectivity action: a drop makes badNetworkView visible with a
         * warning, and a reconnect sets a connected message and then removes the banner with GONE.
         */
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null && intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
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
     * Shows a leave dialog whose leave action runs leaveFudao.
     */
    private fun onRtmBanned(e: ClassRoomError) {
        classDialogHelper.showLeaveDialog(message = "您的账户被禁用，不能继续上课，请及时退出课堂",
                onLeave = { leaveFudao() })
    }

    /**
     * The message embeds the error's code and reason so the viewer can report them.
     */
    internal fun showClassErrorDialog(e: ClassRoomError) {
        classDialogHelper.showLeaveDialog(message = "旁听异常(${e.classRoomErrorCode.code}${e.reason})，请退出重进",
                onLeave = { leaveFudao() })
    }

    internal fun onKickout() {
        classDialogHelper.showKickedOutDialog({ leaveFudao() })
    }

    /**
     * Here the whiteboard is saved on the calling thread, while onPause saves it in the background
     * with doAsync.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        classSession.whiteboard.save()
    }

    override fun onPause() {
        super.onPause()
        doAsync {
            classSession.whiteboard.save()
        }
    }

    private fun applyNotchOffset() {
        if (OppoNotchSupport.hasNotchInScreen(this)) {
            // Index 1 of the notch size is used as the root view's left margin, and the content
            // background turns black to fill the inset.
            notchTopMargin = OppoNotchSupport.getNotchSize(this)[1]
            val rootView: RelativeLayout = rootView
            val layoutParams: FrameLayout.LayoutParams = rootView.layoutParams as FrameLayout.LayoutParams
            layoutParams.setMargins(notchTopMargin, 0, 0, 0)
            rootView.layoutParams = layoutParams
            findViewById<View>(android.R.id.content).setBackgroundResource(R.color.black)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is consumed and opens the confirmation dialog instead of finishing directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showLeaveDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * In debug mode it always finishes; otherwise it returns when the activity is already
     * finishing, so a second call does nothing.
     */
    fun leaveFudao() {
        if (debugMode) {
            finish()
            return
        }
        if (isFinishing){
            return
        }
        finish()
    }

    private fun showLeaveDialog() {
        afdDialog(this) {
            gravity = Gravity.CENTER
            title("退出课堂")
            message("是否要退出课堂?")
            negativeButton("取消") {
                doNothing()
            }
            // leaveFudao runs first, then StudentAttendFinishEvent is posted.
            positiveButton("退出课堂") {
                leaveFudao()
                StudentAttendFinishEvent.postEvent()
            }
        }.showDialog()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Forwards the raw trim level to classSession.setRole.
        classSession.setRole(level)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears every pending hide message so the handler cannot touch views after destroy.
        hideBottomHandler.removeCallbacksAndMessages(null)
        // Closing the session, clearing the log session id and unregistering the receiver all
        // happen only when onCreate got far enough to set them up.
        if (::classSession.isInitialized) {
            classSession.close()
            RTLogParamsHolder.updateSessionId("")
            unregisterReceiver(networkChangeReceiver)
        }
        ClassSystem.release(900003)
    }

    private fun doNothing() {

    }

    /**
     * Maps subject codes 1 to 10 to Subject values; 0, negative and unknown codes fall to
     * Subject.YW.
     */
    private fun mapSubject(i: Int): Subject {
        return when (i) {
            1 -> Subject.YW;
            2 -> Subject.SX;
            3 -> Subject.YY;
            4 -> Subject.WL;
            5 -> Subject.HX;
            6 -> Subject.SW;
            7 -> Subject.ZZ;
            8 -> Subject.LS;
            9 -> Subject.DL;
            10 -> Subject.SX;
            else -> Subject.YW
        }
    }


}
