/*
 * Hosts a classroom session that the user joins in the audience client role. onCreate reads room
 * and class info from the launch intent, builds a ClassSession on the drawPlate view, starts it
 * and wires the on-screen controls. Session callbacks for errors, bans and kick-outs all show a
 * dialog from classDialogHelper whose confirm action calls leaveFudao. A Handler hides the bottom
 * bar five seconds after it was last shown, and a connectivity receiver toggles a network banner.
 * onCreate can return before classSession is assigned, so onSaveInstanceState, onPause and
 * onDestroy check isInitialized first.
 */
package com.allalix.fudaoagora.corev1.attend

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
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import com.aifudaolib.R
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.bussiness.rtlog.RTLogParamsHolder
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.util.NetworkUtils
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v1.ClassRoomError
import com.allalix.fudao.v1.YxFudao
import com.allalix.fudao.v1.api.entity.JoinRoomResp
import com.allalix.fudao.v1.classcall.ClientRole
import com.allalix.fudao.v1.classroom.ClassSession
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev1.fudao.FrontCoverProviderImpl
import com.allalix.fudaoagora.corev1.fudao.Subject
import com.allalix.fudaoagora.corev1.fudao.alert.FdClassroomDialogHelper
import com.allalix.fudaoagora.corev1.fudao.alert.HfsClassroomDialogHelper
import com.allalix.fudaoagora.corev1.fudao.alert.IClassroomDialogHelper
import com.allalix.hfs.fudao.AppInfo
import com.allalix.hfs.fudao.DeviceType
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.fudaoSubscribe
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.AfdDataSource
import com.allalix.hfs.fudao.extensions.view.onClick
import com.allalix.hfs.fudao.mvp.BaseActivity
import com.allalix.hfs.fudao.tools.notchsupport.OppoNotchSupport
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.afdDialog
import kotlinx.android.synthetic.main.activity_fudao_agora_attend_v1.*
import org.jetbrains.anko.doAsync
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 *
 * 课堂逻辑处理
 *
 **/

class FudaoAttendActivity : BaseActivity() {

    /**
     * Read from the IS_DEBUG_MODE extra; when true, leaveFudao finishes without checking
     * isFinishing.
     */
    private var debugMode = false

    /**
     * Assigned only in onCreate, and only when a room info extra was present.
     */
    lateinit var classSession: ClassSession

    private var notchHeight: Int = 0

    private var classInfo: ClassBasicInfo? = null
    private var roomInfo: JoinRoomResp? = null
    var courseExtensionInfo: CourseExtensionInfo? = null
    var infoShow = false
    var videoTipShown = false

    private val appInfo: AppInfo = appKodein().direct.instance()

    /**
     * Stays 2 unless the TYPE extra is present, in which case readIntentExtras replaces it.
     */
    private var lessonType: Int = 2
    /**
     * Chosen once, on first use: the two HFS phone device types get the Hfs helper and every other
     * device type gets the Fd helper.
     */
    val classDialogHelper: IClassroomDialogHelper by lazy {
        if (appInfo.deviceType() == DeviceType.ANDROID_HFS_PHONE ||
                appInfo.deviceType() == DeviceType.ANDROID_HFS_P_PHONE) {
            HfsClassroomDialogHelper(this@FudaoAttendActivity)
        } else {
            FdClassroomDialogHelper(this)
        }
    }

    val alertHelper: AttendAlertHelper by lazy {
        AttendAlertHelper(this)
    }

    /**
     * Reads teacher and student ids from classSession, so first use must come after onCreate has
     * assigned the session.
     */
    val gifHelper : AttendGifHelper by lazy {
        AttendGifHelper(this,
                classSession.roomInfo.teacherId(),
                classSession.roomInfo.studentId())
    }

    private val networkChangeReceiver: NetworkChangeReceiver = NetworkChangeReceiver()

    /**
     * Filled in onCreate from the session's room info and passed to the real-time log holder.
     */
    private var classId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        debugMode = intent.getBooleanExtra(IS_DEBUG_MODE, false)
        // Must run before the null check below, since it is what fills roomInfo.
        readIntentExtras()
        // The layout must be set first because the session is built on drawPlate, a view from this
        // layout.
        setContentView(R.layout.activity_fudao_agora_attend_v1)
        // Without a room info extra, onCreate stops here: no session, no click handlers, no
        // receiver.
        val localRoomInfo = roomInfo ?: return
        classSession = YxFudao.createClassSession(drawPlate, localRoomInfo, ClientRole.AUDIENCE, false, newClassSessionListener)
        // The front cover is set only when a class info extra was sent; its subject number is
        // mapped through toSubject.
        classInfo?.let {
            classSession.whiteboard.setFrontCoverProvider(
                    FrontCoverProviderImpl(this, classSession, it.subject.toSubject(),
                    it.lessonName,  "示例${it.teacherFamilyName}老师"))
        }
        classSession.startClass()
        initView()
        // Cleared before the student id is stored, so values from an earlier class do not carry
        // over.
        FudaoParamStore.reset()
        classId = classSession.roomInfo.classId().toString()
        // Cleared again to an empty id in onDestroy.
        RTLogParamsHolder.updateClassId(classId)
        FudaoParamStore.setStudentId(classSession.roomInfo.studentId())
        adjustForNotch()
        val filter = IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION)
        // Registered only after classSession is assigned, which is why onDestroy uses the same
        // isInitialized check to unregister.
        registerReceiver(networkChangeReceiver, filter)
        if (GlobalConfig.isDebug()) {
            versionTv.visibility = View.VISIBLE
            versionTv.text = "v2"
        }else {
            versionTv.visibility = View.GONE
        }
    }

    private fun initView() {
        backIv.onClick {
            showLeaveDialog()
        }

        videoTv.onClick {
            // With video showing, a tap hides it; otherwise restoreVideo is tried, and its false
            // result is taken to mean no camera is on.
            if (attendVideoHelper.isVideoViewAttached()){
                attendVideoHelper.hideVideo()
            }else {
                if (attendVideoHelper.restoreVideo()){
                    videoTv.text = "关闭视频"
                    videoTv.isSelected = true
                    videoTipIv.visibility = View.GONE
                }else {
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
            }else {
                infoView.visibility = View.GONE
                detailTv.isSelected = false
            }
        }

        // Each tap shows the bar and restarts the five-second timer: tapping at 0 s and again at 3
        // s hides the bar at 8 s, not 5 s.
        maskView.onClick {
            bottomLy.visibility = View.VISIBLE
            if (videoTipShown) {
                videoTipIv.visibility = View.VISIBLE
            }
            hideHandler.removeMessages(hideBottomMessageWhat)
            hideHandler.sendEmptyMessageDelayed(hideBottomMessageWhat, 5000)
        }
        initInfoView()
        // Starts the first timer, so the bar hides five seconds after the screen opens even with
        // no tap.
        hideHandler.sendEmptyMessageDelayed(hideBottomMessageWhat, 5000)
    }

    private fun initInfoView() {
        closeIv.onClick {
            infoView.visibility = View.GONE
            detailTv.isSelected = false
        }
        val afdDataSource = appKodein().direct.instance<AfdDataSource>()
        // Fetched asynchronously; courseExtensionInfo stays null until the subscription delivers a
        // value.
        afdDataSource.getCourseExtensionInfo(classSession.roomInfo.courseId()).fudaoSubscribe {
            Log.i("ClassInfo", "get extendInfo set teacher and student")
            courseExtensionInfo = it
        }
        classIdTv.text = "（${classSession.roomInfo.classId()}）"
    }

    private fun noop() {

    }

    private fun readIntentExtras() {
        // -1 is the value used when the extra is missing, in which case the default lessonType is
        // kept.
        val typeValue = intent.getIntExtra(TYPE, -1)
        if (typeValue != -1) {
            lessonType = LessonTypeDef.parse2LessonTypeDef(typeValue)
        }
        // A safe cast, so a missing or wrongly typed extra leaves the field null rather than
        // throwing.
        roomInfo = intent.getSerializableExtra(ROOM_INFO) as? JoinRoomResp
        classInfo = intent.getSerializableExtra(CLASS_INFO) as? ClassBasicInfo
    }

    private fun isHeadsetConnected(): Boolean {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // A wired headset or Bluetooth A2DP audio both count as connected.
        return audioManager.isWiredHeadsetOn || audioManager.isBluetoothA2dpOn
    }

    fun showHeadsetTip() {
        if (!isHeadsetConnected()) {
            ToastUtil.showIconToast(this, R.drawable.headset_48,
                    "戴上耳机，可以更清晰的听到对方的声音！", Toast.LENGTH_LONG)
        }
    }

    private fun onRtmBanned(e: ClassRoomError) {
        classDialogHelper.showLeaveDialog(content = "您的账户被禁用，不能继续上课，请及时退出课堂", onConfirm = {
            leaveFudao()
        })
    }

    fun showClassErrorDialog(e: ClassRoomError) {
        // The code and reason are joined with no separator: code 5 with reason "x" shows as "5x".
        classDialogHelper.showLeaveDialog(content =
                "旁听异常(${e.classRoomErrorCode.code.toString() + e.reason})，请退出重进", onConfirm = {
            leaveFudao()
        })
    }

    fun onKickout() {
        classDialogHelper.showKickedOutDialog({
            leaveFudao()
        })
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved on the calling thread here, while onPause below saves on a background thread
        // through doAsync.
        if (::classSession.isInitialized) classSession.whiteboard.save()
    }

    override fun onPause() {
        super.onPause()
        if (::classSession.isInitialized) {
            doAsync {
                classSession.whiteboard.save()
            }
        }
    }

    private fun adjustForNotch() {
        if (OppoNotchSupport.hasNotch(this)) {
            // Uses the second element of the returned size as a left margin on rootView, and the
            // content background is set to black behind that gap.
            notchHeight = OppoNotchSupport.getNotchSize(this)[1]
            val rootViewLayoutParam = rootView.layoutParams as FrameLayout.LayoutParams
            rootViewLayoutParam.setMargins(notchHeight, 0, 0, 0)
            rootView.layoutParams = rootViewLayoutParam
            findViewById<View>(android.R.id.content).setBackgroundResource(R.color.black)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // The back key is consumed and opens the leave dialog instead of finishing directly.
            KeyEvent.KEYCODE_BACK -> {
                showLeaveDialog()
                return true
            }
            else ->  return super.onKeyDown(keyCode, event)
        }
    }

    fun leaveFudao() {
        if (debugMode) {
            finish()
            return
        }
        // Guards against a second finish when several dialogs confirm in turn.
        if (isFinishing) {
            return
        }
        finish()
    }

    private fun showLeaveDialog() {
        afdDialog(this) {
            onConfirm { leaveFudao() }
        }.display()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Passes the raw trim level on to the session.
        classSession.changeState(level)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::classSession.isInitialized) classSession.close()
        RTLogParamsHolder.updateClassId("")
        if (::classSession.isInitialized) unregisterReceiver(networkChangeReceiver)
        // Sent on every destroy, whether or not a session was ever created.
        ClassSystem.sendEvent(900003)
    }

    /**
     * Maps the class info subject number to a Subject: 4 gives WL, both 2 and 10 give SX, and any
     * number outside 1 to 10, such as 0, falls back to YW.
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
     * An inner class so it can reach badNetworkView; it shows the banner with a disconnected
     * message on loss and hides it again on reconnect.
     */
    inner class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null && intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                val isConnected = NetworkUtils.isNetworkConnected(context)
                if (!isConnected) {
                    if (badNetworkView.visibility != View.VISIBLE) {
                        badNetworkView.visibility = View.VISIBLE
                    }
                    badNetworkView.text = "当前网络已断开，请检查网络!"
                }else {
                    badNetworkView.text = "当前网络已连接!"
                    if (badNetworkView.visibility == View.VISIBLE) {
                        badNetworkView.visibility = View.GONE
                    }
                }
            }
        }
    }

    val attendVideoHelper: AttendVideoHelper by lazy {
        AttendVideoHelper(this)
    }

    companion object {

        const val RESUME_CLASS = "resume_class"
        const val IS_DEBUG_MODE = "is_debug_mode"

        private const val TYPE = "type"
        private const val ROOM_INFO = "roomInfo"
        private const val CLASS_INFO = "classInfo"

        /**
         * Packs the extras read back by readIntentExtras; the lesson type is taken from classInfo
         * and sent under TYPE.
         */
        fun start(context: Context, roomInfo: JoinRoomResp, classInfo: ClassBasicInfo) {
            val intent = Intent(context, FudaoAttendActivity::class.java)

            intent.putExtra(CLASS_INFO, classInfo)
            intent.putExtra(ROOM_INFO, roomInfo)
            intent.putExtra(TYPE, classInfo.lessonType)
            context.startActivity(intent)
        }
    }

    val integerList: MutableList<Int> =  mutableListOf()

    /**
     * The message code shared by the tap handler, initView and hideHandler; removing it by this
     * code is what cancels a pending hide.
     */
    private val hideBottomMessageWhat = 1

    // Hides the bottom bar and the video tip once the delayed message arrives
    @SuppressLint("HandlerLeak")
    private val hideHandler = object: Handler() {
        // Only acts when the bar is still visible, and sets both views to INVISIBLE so layout
        // space is kept.
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg?.what == hideBottomMessageWhat) {
                if (bottomLy.visibility == View.VISIBLE) {
                    bottomLy.visibility = View.INVISIBLE
                    videoTipIv.visibility = View.INVISIBLE
                }
            }
        }
    }

    val loadingDialog: NewDialog by lazy {
        NewDialog(this)
    }

    /**
     * Forwards each session callback to the activity's matching dialog method, each of which ends
     * in leaveFudao on confirm.
     */
    private val newClassSessionListener = object : ClassSession.Listener {
        override fun onError(error: ClassRoomError) {
            showClassErrorDialog(error)
        }

        override fun onRtmBanned(error: ClassRoomError) {
            this@FudaoAttendActivity.onRtmBanned(error)
        }

        override fun onKickout() {
            this@FudaoAttendActivity.onKickout()
        }
    }

    private val updateTokenCallback = object {
        // Only replaces the stored roomInfo field; it does not touch classSession.
        fun onTokenUpdated(newRoomInfo: JoinRoomResp) {
            roomInfo = newRoomInfo
        }
    }
}
