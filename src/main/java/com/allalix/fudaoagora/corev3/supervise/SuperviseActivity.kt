/*
 * Hosts an observer's seat in a live lesson. onCreate reads the joined room and lesson info from
 * the intent, builds and opens a ClassSession on the draw plate with a role taken from the room's
 * mic status, then creates the adapter, the SuperviseFudaoView and its tools. Role switches from
 * the session go through onClientRoleChanged, which toggles the mask, the broadcaster flag and the
 * audio. Each error and exit dialog sets exitCode and then finishes through leaveFudao, and
 * onDestroy closes the session with that code and undoes the binding, receiver and global holders
 * set up in onCreate. A side panel loads and edits the observer's remark for the timetable entry.
 */
package com.allalix.fudaoagora.corev3.supervise

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.aifudaolib.R
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.common.bosslog.BossLogCollector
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
import com.allalix.fudao.v3.classroom.Dock
import com.allalix.fudao.v3.util.UploadAgoraLogUtil
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev1.fudao.Subject
import com.allalix.fudaoagora.corev3.fudao.ClassAdapter
import com.allalix.fudaoagora.corev3.fudao.ClassSessionHolder
import com.allalix.fudaoagora.corev3.fudao.FrontCoverProviderImpl
import com.allalix.fudaoagora.corev3.fudao.FudaoActivity
import com.allalix.fudaoagora.corev3.fudao.KeepAliveService
import com.allalix.fudaoagora.corev3.fudao.alert.IClassroomDialogHelper
import com.allalix.fudaoagora.corev3.fudao.tools.BaseInfoTool
import com.allalix.fudaoagora.corev3.fudao.view.FudaoRootView
import com.allalix.fudaoagora.corev3.supervise.adapter.SuperviseClassRealAdapter
import com.allalix.fudaoagora.corev3.supervise.view.BackUpView
import com.allalix.fudaoagora.corev3.supervise.view.RemarkInputView
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.fudaoutil.extensions.resource.dpIntToPx
import com.allalix.fudaoutil.util.NetworkUtils
import com.allalix.fudaoutil.util.notchsupport.OppoNotchSupport
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.PostRemarkReq
import com.allalix.hfs.fudao.datasource.repositories.toolre.SuperviseClassroomDataSource
import com.allalix.utils.extensions.setOnClick
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.dialog1b
import com.allalix.yxdnaui.dialog2a
import com.allalix.yxsp.YxSP

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.toast
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * The v3 supervise screen (监课): a consultant or planner follows a lesson's board and hears the class as audience
 * until the teacher invites them onto the mic. SuperviseLauncherImpl starts it with the joined room and the lesson;
 * written from its callers in this package after corev4's SuperviseActivity.
 */
class SuperviseActivity : BaseActivity(), KeyboardWatcher.OnKeyboardToggleListener {

    /**
     * Built in onCreate after the room info check. When onCreate returns early it stays unset,
     * which is why the key, save and destroy callbacks test isInitialized before using it.
     */
    lateinit var fudaoView: SuperviseFudaoView

    /**
     * Set in onCreate only when the intent carries room info; onPause, onDestroy,
     * onSaveInstanceState and onTrimMemory check it first.
     */
    lateinit var classSession: ClassSession

    lateinit var classAdapter: ClassAdapter

    //教室内一部分弹框的调度器
    var classAlertManager: SuperviseClassAlertManager? = null

    /**
     * Taken from fudaoView; after a live role change, onClientRoleChanged replays the last
     * heartbeat into it.
     */
    internal var infoTool: BaseInfoTool? = null

    /**
     * Slides the right-hand remark panel in and out.
     */
    private var animatorHelper: SuperviseAnimatorHelper? = null

    //缺口左边的宽度
    private var notchInset = 0
    /**
     * Watches the remark input for the soft keyboard; unregistered in onDestroy.
     */
    private var keyboardWatcher: KeyboardWatcher? = null

    internal val dialogHelper: IClassroomDialogHelper by lazy { SuperviseClassroomDialogHelper(this) }
    internal val alertHelper: SuperviseAlertHelper by lazy(AlertHelperInitializer(this))

    /**
     * Reads roomInfo!! on first access, so it must not be touched before initValues has filled
     * roomInfo; onCreate first uses it after the null check.
     */
    internal val videoHelper by lazy { SuperviseVideoHelper(this, roomInfo!!.uid, AttendVideoNoOpFirst, AttendVideoNoOpSecond) }

    /**
     * Needs classSession, so its first access must come after onCreate has created the session.
     */
    internal val gifHelper by lazy {
        SuperviseGifHelper(this, classSession.roomInfo.getTeacherUsername(), classSession.roomInfo.getStudentUsername())
    }
    /**
     * Looks up its view on first use, so it only works after setContentView.
     */
    internal val roleStateHelper by lazy { SuperviseRoleStateHelper(this, findViewById(R.id.roleStateView)) }
    internal val syncDialogHelper by lazy(SuperviseSyncDialogHelperProvider(this))
    /**
     * Bound to KeepAliveService in onCreate and unbound in onDestroy.
     */
    private val keepAliveConnection by lazy(KeepAliveConnectionFactory)
    /**
     * Carries the delayed parent popup; its queue is cleared in showParentPopup and in onDestroy.
     */
    internal val parentHandler by lazy(ParentHandlerFactory)

    /**
     * Registered at the end of onCreate and unregistered in onDestroy.
     */
    private val networkReceiver = NetworkChangeReceiver()

    private var classInfo: ClassBasicInfo? = null

    private var roomInfo: JoinRoomResp? = null

    //上次的心跳信息
    var heartBeat: RoomHeartBeatResp? = null

    /**
     * Mirrors the current client role; set only in onClientRoleChanged and read through
     * isBroadcaster.
     */
    private var broadcaster: Boolean = false

    //老师的连麦邀请
    internal var alertDialog: NewDialog? = null

    var classDuration = 0L
    /**
     * Replaced by the room's lesson type only when the intent also carries classInfo.
     */
    private var lessonType = 1

    /**
     * The reason the session is closed with in onDestroy; set before leaveFudao by each exit path.
     */
    var exitCode = ClassSession.DEFAULT_CLOSE_REASON
    /**
     * The session id as text, set in onCreate; it keys the logs, the audio calls and the parent
     * popup flag.
     */
    var courseId = ""
    val userInfoCache: UserInfoCache = kodeinConfig.direct.instance()
    val preferences: YxSP = kodeinConfig.direct.instance()
    private val remarkDataSource: SuperviseClassroomDataSource = kodeinConfig.direct.instance()
    internal val classSessionListener = SuperviseClassSessionListener(this)
    internal val updateTokenCallback = SuperviseUpdateTokenCallback(this)

    /**
     * Keys the remark fetch and post; stays empty when classInfo is absent.
     */
    private var timetableId = ""
    private var teacherFamilyName = ""
    private var closing = false

    /**
     * The sense is inverted. true removes the mask and shows the title and tools (broadcaster);
     * false covers the board and hides them (audience).
     */
    private fun setMaskVisible(show: Boolean) {
        findViewById<View>(R.id.maskView).visibility = if (show) View.GONE else View.VISIBLE
        findViewById<FrameLayout>(R.id.titleContainer).visibility = if (show) View.VISIBLE else View.INVISIBLE
        fudaoView.setToolsVisible(show)
    }

    /**
     * The RTM channel errors leave with 1013, every other error with 1014.
     */
    private fun leaveReasonOf(e: ClassRoomError): Int = when (e.classRoomErrorCode) {
        ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR, ClassRoomErrorCode.GET_RTM_MEMBER_ERROR -> ClassSession.RESULT_CODE_1013
        else -> ClassSession.RESULT_CODE_1014
    }

    /**
     * The content shows the error code followed directly by its reason. Confirming maps the error
     * to 1013 or 1014 before finishing.
     */
    internal fun showBadNetErrorDialog(e: ClassRoomError) {
        dialogHelper.showLeaveDialog(
                content = "网络异常，链接中断(${e.classRoomErrorCode.code}${e.reason})",
                onConfirm = {
                    exitCode = leaveReasonOf(e)
                    leaveFudao()
                })
    }

    /**
     * Same exit path as the bad-network dialog, with a text asking the user to leave and rejoin.
     */
    internal fun showClassErrorDialog(e: ClassRoomError) {
        dialogHelper.showLeaveDialog(
                content = "监课异常(${e.classRoomErrorCode.code}${e.reason})，请退出重进",
                onConfirm = {
                    exitCode = leaveReasonOf(e)
                    leaveFudao()
                })
    }

    /**
     * After a fatal error the session is released; the dialog shown before it decides when to leave.
     */
    internal fun handleClassError() {
        classSession.release()
    }

    /**
     * notchInset ends up as the cutout's left inset on Android P and later when the window reports
     * a cutout. Otherwise it is the Oppo notch value, or 0.
     */
    private fun applyNotchPadding() {
        //初始为0
        if (OppoNotchSupport.hasNotchInScreen(this)) {
            notchInset = OppoNotchSupport.getNotchSize(this)[1]
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // rootWindowInsets is null until the view is attached, so it is read in a post. The
            // null-safe chain keeps the Oppo value when there is no cutout.
            window.decorView.post {
                val insets = window.decorView.rootWindowInsets
                insets?.displayCutout?.apply {
                    notchInset = safeInsetLeft
                }
            }
        }

        // Runs after the cutout post queued above; zero means no notch and the layout is left alone.
        window.decorView.post {
            if (notchInset != 0) {
                // Shifts the classroom right by the inset; the black content background fills the
                // strip left uncovered.
                val rootView = findViewById<FudaoRootView>(R.id.rootView)
                val lp = rootView.layoutParams as FrameLayout.LayoutParams
                lp.setMargins(notchInset, 0, 0, 0)
                rootView.layoutParams = lp
                findViewById<View>(android.R.id.content).setBackgroundResource(R.color.black)
            }
        }
    }

    /**
     * Shows a progress dialog that onFinish removes, and a successful reply fills the backup panel
     * with the observer remark. The request is disposed with the activity's disposables.
     */
    private fun loadBackupRemark() {
        showProgress("正在获取备注...")
        remarkDataSource.getSuperviseRemark(timetableId).fdUiSubscribeBy(
                onError = { toast("获取备注失败") }, onFinish = { hideProgress() },
                onFail = { toast("获取备注失败 code == ${it.code}") },
                onNext = { findViewById<BackUpView>(R.id.backUpView).setRemark(it.observerRemark) }
        ).addTo(disposables)
    }

    private fun initValues() {
        // A missing or wrong-typed extra gives null, and a null roomInfo makes onCreate stop right
        // after setContentView.
        roomInfo = (intent.getSerializableExtra("roomInfo") as? JoinRoomResp)
        classInfo = (intent.getSerializableExtra("classInfo") as? ClassBasicInfo)
    }

    private fun initView() {
        animatorHelper = SuperviseAnimatorHelper(findViewById(R.id.rightView))
        findViewById<BackUpView>(R.id.backUpView).setOnCloseAction { animatorHelper?.hideRightView() }
        // Editing hides the panel, opens the input with the current remark and puts the caret
        // after its last character.
        findViewById<BackUpView>(R.id.backUpView).setOnEditAction {
            animatorHelper?.hideRightView()
            val input = findViewById<RemarkInputView>(R.id.remarkInputView)
            input.show()
            val editView = input.findViewById<EditText>(R.id.editView)
            editView.setText(it)
            editView.setSelection(it.length)
        }
        findViewById<RemarkInputView>(R.id.remarkInputView)
                .setOnSendMessageListener(object : RemarkInputView.OnSendListener {
                    override fun onSend(text: String) {
                        // Sending posts the text as the new remark.
                        editBackupRemark(text)
                    }
                })
        // The remark tool logs the tap, slides the panel in and fetches the remark again on every
        // tap.
        fudaoView.remarkTool.setRemarkAction {
            BossLogCollector.logWithModule("ywzs_jkkt_bz_click", "course", courseId)
            animatorHelper?.showRightView()
            loadBackupRemark()
        }
    }

    private fun isHeadsetConnected(): Boolean {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Counts a wired headset or Bluetooth A2DP output; any other audio route gets the tip.
        return audioManager.isWiredHeadsetOn || audioManager.isBluetoothA2dpOn
    }

    internal fun onKickedOut() {
        dialogHelper.showSyncErrorDialog({
            // Leaves with BAD_NET_CODE once the sync error dialog is confirmed.
            exitCode = ClassSession.BAD_NET_CODE
            leaveFudao()
        })
    }

    internal fun onHeartBeatError() {
        dialogHelper.showLeaveDialog(
                content = "当前课堂存在数据异常，请退出课堂后再重新进入",
                onConfirm = {
                    exitCode = ClassSession.RESULT_CODE_1016
                    leaveFudao()
                })
    }

    internal fun onNetworkLost() {
        dialogHelper.showLeaveDialog(
                content = "网络连接失败，请检测网络后重新进入课堂",
                onConfirm = {
                    exitCode = ClassSession.RESULT_CODE_1015
                    leaveFudao()
                })
    }

    /**
     * The error is not read; a ban leaves with 1013 whatever its code.
     */
    internal fun onRtmBanned(e: ClassRoomError) {
        dialogHelper.showLeaveDialog(
                content = "您的账户被禁用，不能继续上课，请及时退出课堂",
                onConfirm = {
                    exitCode = ClassSession.RESULT_CODE_1013
                    leaveFudao()
                })
    }

    internal fun showHeadsetTip() {
        // Prompts only when neither headset route is active.
        if (!isHeadsetConnected()) {
            ToastUtil.showIconToast(this, R.drawable.headset_48, "戴上耳机，可以更清晰的听到对方的声音！", 1)
        }
    }

    /**
     * Drops any other queued popup, then skips when the flag stored under parent_pop_key plus this
     * courseId is true (set by either of the popup's buttons).
     */
    private fun showParentPopup() {
        parentHandler.removeCallbacksAndMessages(null)
        //是否已经弹过
        if (preferences.getBoolean(parentPopKey + courseId, false)) return
        val view = LayoutInflater.from(this).inflate(R.layout.view_supervise_parent_show_up, null, false)
        // The bar is 33 dp tall, centred horizontally and pinned to the top.
        val params = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, dip(33))
        params.addRule(RelativeLayout.CENTER_HORIZONTAL)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        // Starts fully above the top edge. The 48 dp slide at the end brings its top to 15 dp
        // below the edge (−33 + 48).
        params.topMargin = -dip(33)
        view.findViewById<View>(R.id.presentTv).setOnClick(ParentDialogFirstClick(view, this))
        view.findViewById<View>(R.id.notPresentTv).setOnClick(ParentDialogSecondClick(view, this))
        findViewById<FudaoRootView>(R.id.rootView).addView(view, params)
        view.animate().translationY(dpIntToPx(48)).start()
    }

    internal fun uploadAgoraLog() {
        // Uploads the app log for this courseId; onDestroy calls it before closing the session.
        UploadAgoraLogUtil.uploadAppLog(this, courseId, function = FudaoActivity.UploadLogCallback())
    }

    companion object {
        /**
         * The extra keys must match the ones read in initValues, and both objects travel as
         * Serializable extras.
         */
        fun start(context: Context, roomInfo: JoinRoomResp, classInfo: ClassBasicInfo) {
            val intent = Intent(context, SuperviseActivity::class.java)
            intent.putExtra("roomInfo", roomInfo)
            intent.putExtra("classInfo", classInfo)
            context.startActivity(intent)
        }

        private const val parentPopKey = "parent_pop_key"
    }

    /**
     * Unlike leaveFudao, this destroys the session at once and finishes 1000 ms later; the
     * isFinishing and closing checks make repeated taps do nothing.
     */
    fun closeFudao() {
        if (isFinishing || closing) {
            return
        }
        closing = true
        // Closed with the current exitCode, which is the default unless an error path set it
        // earlier.
        classSession.close(exitCode)
        toast("正在结束辅导...")
        // Finishing is delayed by 1000 ms, and the subscription is held in disposables.
        Flowable.just(true)
                .delay(1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = CloseFudaoErrorHandler,
                        onNext = { finish() }
                ).addTo(disposables)
    }

    /**
     * Only finishes; the session is closed in onDestroy with exitCode, so callers set exitCode
     * before calling this. Any other exit reports the default 1001.
     */
    fun leaveFudao() {
        // Keeps a second confirmed dialog from finishing again.
        if (isFinishing) return
        finish()
    }

    /**
     * Hides what a sync put up: the exit dialog, and resumes the tools.
     */
    internal fun onSyncFinished() {
        fudaoView.exitFudaoTool.dismissDialog()
        fudaoView.toolsManager.resumeTools()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards results so that tools which started another activity receive their replies.
        fudaoView.toolsManager.dispatchActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initValues()
        setContentView(R.layout.activity_fudao_new_supervise_v3)
        val roomInfo = roomInfo ?: return
        // Mic status 1 joins as broadcaster; any other value joins as audience.
        val role = when (roomInfo.businessMcStatus) {
            1 -> ClientRole.BROADCASTER
            else -> ClientRole.AUDIENCE
        }
        // The session draws on the layout's draw plate, so this must follow setContentView.
        classSession = YxFudao.createClassSession(
                findViewById<DrawPlate>(R.id.drawPlate),
                roomInfo,
                role,
                false,
                classSessionListener
        )
        // Published globally before open(); ClassSessionHolder.reset in onDestroy clears it.
        ClassSessionHolder.setClassSession(classSession)
        classInfo?.let { info ->
            lessonType = LessonTypeDef.parse2LessonTypeDef(roomInfo.lessonInfo.lessonType)
            timetableId = info.timetableId
            teacherFamilyName = info.teacherFamilyName
            // The cover provider is set before open(). toSubject maps the subject number, and the
            // teacher name is built from the family name.
            classSession.whiteboard.setFrontCoverProvider(FrontCoverProviderImpl(
                    context = this,
                    classSession = classSession,
                    subject = toSubject(info.subject),
                    lessonName = info.lessonName,
                    teacherName = "示例${info.teacherFamilyName}老师"))
        }
        classSession.open()
        FudaoParamStore.syncTime()
        courseId = classSession.roomInfo.getSessionId().toString()
        FudaoRTLog.logEnterClassroom(courseId)
        // The adapter is stamped with the current time and the lesson id; classInfo may be null
        // here.
        classAdapter = SuperviseClassRealAdapter(System.currentTimeMillis(), classSession.roomInfo.getLessonId(), classInfo,
                null, lessonType, courseId, this)
        RTLogParamsHolder.rtLogParams = courseId
        FudaoParamStore.sessionToken = classSession.roomInfo.getLessonToken()
        applyNotchPadding()
        classAlertManager = SuperviseClassAlertManager(classInfo, this, classSession.roomInfo.getLessonId())

        // videoHelper is first touched here, after roomInfo is known.
        fudaoView = SuperviseFudaoView(this, classSession, videoHelper, disposables, classAdapter)
        // fudaoView must exist first, since setMaskVisible uses its tools. The initial role is
        // applied with userSetRole false, so the mask, flag and dock change but there is no audio
        // call or toast. A broadcaster start still schedules the parent popup.
        onClientRoleChanged(role.role, false)

        infoTool = fudaoView.baseInfoTool
        // Confirm ends the class through closeFudao and cancel leaves through leaveFudao, so
        // either button exits the screen.
        fudaoView.exitFudaoTool.setOnConfirm(::closeFudao)
        fudaoView.exitFudaoTool.setOnCancel(::leaveFudao)
        fudaoView.exitFudaoTool.setAlertManager(classAlertManager)
        // Runs only on recreation; the tool states come from onSaveInstanceState.
        if (savedInstanceState != null) {
            fudaoView.toolsManager.restoreToolStates(savedInstanceState)
        }
        keyboardWatcher = KeyboardWatcher(this, findViewById(R.id.remarkInputView), this)
        bindService(Intent(this, KeepAliveService::class.java), keepAliveConnection, Context.BIND_AUTO_CREATE)
        // Debug builds show a v3 label.
        if (GlobalConfig.isDebugMode) {
            findViewById<TextView>(R.id.versionTv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.versionTv).text = "v3"
        } else {
            findViewById<TextView>(R.id.versionTv).visibility = View.GONE
        }
        // Listens for connectivity broadcasts so the bad-network banner can follow them.
        registerReceiver(networkReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The service binding and receiver are created only after classSession in onCreate, so
        // when it is unset none of them exist to undo.
        if (!::classSession.isInitialized) return
        parentHandler.removeCallbacksAndMessages(null)
        // An open self video is counted up to now before the duration is logged.
        if (fudaoView.videoStartTime != 0L) {
            fudaoView.videoDuration += System.currentTimeMillis() - fudaoView.videoStartTime
        }
        // The logged duration includes the time counted just above.
        BossLogCollector.logWithModuleDuration("ywzs_jkkt_kqspsc_show", "course", classAdapter.sessionId, fudaoView.videoDuration)
        uploadAgoraLog()
        // Closed with exitCode as set by the last exit path; the global log params and holders are
        // cleared after it.
        classSession.close(exitCode)
        keyboardWatcher?.unregister()
        RTLogParamsHolder.rtLogParams = ""
        FudaoRTLog.logExitClassroom(courseId)
        fudaoView.toolsManager.releaseTools()
        unbindService(keepAliveConnection)
        unregisterReceiver(networkReceiver)
        ClassSessionHolder.reset()
        ClassSystem.reportCode(900003)
    }

    /**
     * Once the view is built, back never goes to the default handler; the exit tool decides
     * whether to leave.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && ::fudaoView.isInitialized) {
            fudaoView.exitFudaoTool.showExitDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Hides the input and restores full immersion, navigation bar included.
     */
    override fun onKeyboardClosed() {
        findViewById<RemarkInputView>(R.id.remarkInputView).hide()
        setImmersiveMode(this)
    }

    /**
     * Keeps fullscreen but leaves out HIDE_NAVIGATION while the keyboard is up.
     */
    override fun onKeyboardShown(keyboardSize: Int) {
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }

    override fun onPause() {
        super.onPause()
        if (!::classSession.isInitialized) return
        // Pages are saved off the main thread when the screen goes to the background.
        doAsync {
            classSession.whiteboard.saveAllPages()
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onResume() {
        // Forces sensor landscape before super.onResume whenever the current configuration isn't
        // landscape.
        if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::fudaoView.isInitialized) {
            // Tool states go into the bundle that onCreate restores. Pages are saved synchronously
            // here, unlike in onPause.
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

    fun isBroadcaster() = broadcaster

    private fun editBackupRemark(text: String) {
        showProgress("正在修改备注")
        // Posts the edited text for this timetable entry. Success only shows a toast; the panel is
        // not reloaded.
        remarkDataSource.postRemark(PostRemarkReq(timetableId, text)).fdUiSubscribeBy(
                onError = { toast("修改备注失败") }, onFinish = { hideProgress() },
                onFail = { toast("修改备注失败 code == ${it.code}") },
                onNext = { toast("修改备注成功") }
        ).addTo(disposables)
    }

    private fun toSubject(subject: Int): Subject {
        // Codes 2 and 10 both give SX. Zero, 11 or any other unlisted code falls back to YW.
        return when (subject) {
            1 -> Subject.YW
            2, 10 -> Subject.SX
            3 -> Subject.YY
            4 -> Subject.WL
            5 -> Subject.HX
            6 -> Subject.SW
            7 -> Subject.ZZ
            8 -> Subject.LS
            9 -> Subject.DL
            else -> Subject.YW
        }
    }

    internal fun showQueryUserErrorDialog(code: Int, reason: String) {
        dialog1b(this, QueryUserErrorDialogAction(code, reason)).show()
    }

    /**
     * role is compared with the ClientRole int values; a value matching neither branch changes
     * nothing. userSetRole true means a live change, which opens or closes the mic and replays the
     * last heartbeat so the info tool reflects the new role.
     */
    internal fun onClientRoleChanged(role: Int, userSetRole: Boolean) {
        // A role matching AUDIENCE covers the board and clears the broadcaster flag on the dock,
        // when the dock is a Dock.
        if (role == ClientRole.AUDIENCE.role) {
            setMaskVisible(false)
            broadcaster = false
            (classSession.whiteboard.getDock() as? Dock)?.setBroadcaster(false)
            if (userSetRole) {
                // On a live demotion the audio status is set, the class is marked not started and
                // the last heartbeat is replayed before the toast.
                classSession.setAudioStatus(true, classSession.roomInfo.getObserverUserName(), courseId)
                ClassSessionHolder.setClassStarted(false)
                heartBeat?.let {
                    infoTool?.onHeartBeat(it)
                }
                toast("老师已取消您的连麦权限，通话已断开")
            }
        } else if (role == ClientRole.BROADCASTER.role) {
            setMaskVisible(true)
            broadcaster = true
            (classSession.whiteboard.getDock() as? Dock)?.setBroadcaster(true)
            if (userSetRole) {
                // On a live promotion the stream is updated, the class is marked started, the
                // heartbeat is replayed, the warning is hidden and the success is logged.
                classSession.updateStream(true, classSession.roomInfo.getObserverUserName(), courseId)
                ClassSessionHolder.setClassStarted(true)
                heartBeat?.let {
                    infoTool?.onHeartBeat(it)
                }
                toast("连麦成功")
                alertHelper.hideWarning()
                BossLogCollector.logWithModule("ywzs_jkkt_lmyqcg_show", "course", courseId)
            }
            // Fires 60 s after each switch to broadcaster; showParentPopup clears pending callbacks
            // first, and onDestroy clears them so it never runs after teardown.
            parentHandler.postDelayed({ showParentPopup() }, 60000L)
        }
    }

    /**
     * Each invitation gets its own dialog, whose buttons answer the inviter named in it.
     */
    internal fun showMicUpDialog(userName: String, from: String) {
        // Only the latest invitation stays open: any previous dialog is dismissed first and
        // alertDialog is replaced.
        alertDialog?.dismiss()
        alertDialog = dialog2a(this, MicUpDialogAction(this, from, userName))
        alertDialog?.show()
    }

    /**
     * On loss of connectivity the banner is shown with a warning; on reconnect it is hidden again.
     */
    inner class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent?.action == "android.net.conn.CONNECTIVITY_CHANGE") {
                val badNetworkView = findViewById<TextView>(R.id.badNetworkView)
                // Disconnected: the banner is made visible and shows the warning text.
                if (!NetworkUtils.isConnected(context)) {
                    if (badNetworkView.visibility != View.VISIBLE) {
                        badNetworkView.visibility = View.VISIBLE
                    }
                    badNetworkView.text = "当前网络已断开，请检查网络!"
                } else {
                    // Reconnected: the text is set and the banner is hidden.
                    badNetworkView.text = "当前网络已连接!"
                    if (badNetworkView.visibility == View.VISIBLE) {
                        badNetworkView.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * A null activity is ignored.
     */
    private fun setImmersiveMode(activity: Activity?) {
        if (activity == null) {
            return
        }
        val v = activity.window.decorView
        // Sticky immersive mode with both the status and navigation bars hidden, laid out as if
        // neither bar were present.
        v.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }
}
