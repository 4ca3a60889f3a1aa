/*
 * Runs the supervision screen for a live class: it joins a class session built from the room and
 * class data passed in the launching Intent, then reacts to the session's callbacks. The session
 * listener routes each error code to a leave dialog, where confirming records a leave reason and
 * finishes; other events go to infoTool and the role logic. Role changes switch the viewer between
 * a masked audience view and a broadcaster view with tools. Remarks are fetched and edited through
 * a data source, with the side panel animated by a helper. onDestroy tears everything down in a
 * fixed order and closes the session with the last recorded leaveReason.
 */
package com.allalix.fudaoagora.core.supervise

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
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.Toast
import com.aifudaolib.R
import com.allalix.base.rxSubscribe
import com.allalix.fudao.ClassRoomError
import com.allalix.fudao.ClassRoomErrorCode
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.YxFudao
import com.allalix.fudao.api.entity.JoinRoomResp
import com.allalix.fudao.api.entity.RoomHeartBeatResp
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudao.bussiness.rtlog.RTLogParamsHolder
import com.allalix.fudao.classcall.ClientRole
import com.allalix.fudao.classroom.ClassSession
import com.allalix.fudao.classroom.Dock
import com.allalix.fudao.util.NetworkUtils
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.util.UploadAgoraLogUtil
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.core.fudao.ClassAdapter
import com.allalix.fudaoagora.core.fudao.ClassSessionHolder
import com.allalix.fudaoagora.core.fudao.FrontCoverProviderImpl
import com.allalix.fudaoagora.core.fudao.KeepAliveService
import com.allalix.fudaoagora.core.fudao.Subject
import com.allalix.fudaoagora.core.fudao.SyncDialogHelper
import com.allalix.fudaoagora.core.fudao.tools.BaseInfoTool
import com.allalix.fudaoagora.core.supervise.adapter.SuperviseClassRealAdapter
import com.allalix.fudaoagora.core.supervise.view.RemarkInputView
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.hfs.fudao.AppInfo
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.flowableSubscribe
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.PostRemarkReq
import com.allalix.hfs.fudao.datasource.repositories.toolre.SuperviseClassroomDataSource
import com.allalix.hfs.fudao.extensions.resource.dimension
import com.allalix.hfs.fudao.extensions.view.onClick
import com.allalix.hfs.fudao.mvp.BaseActivity
import com.allalix.hfs.fudao.tools.notchsupport.OppoNotchSupport
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.afdDialog
import com.allalix.yxsp.YxSP
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.io.Serializable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_fudao_new_supervise.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Listens for keyboard toggles from KeyboardWatcher so the remark input can hide and the immersive
 * flags can be restored when the keyboard closes.
 */
class SuperviseActivity : BaseActivity(), KeyboardWatcher.OnKeyboardToggleListener {

    /**
     * Last heartbeat from the session. It is replayed to infoTool after a reconnect or a role
     * change, because infoTool can be null when the first heartbeat arrives and would otherwise
     * miss it.
     */
    private var lastHeartBeatResp: RoomHeartBeatResp? = null
    /**
     * Passed to YxFudao.createClassSession in onCreate. Per-member and media events are forwarded
     * to infoTool with ?. so events before infoTool is assigned are dropped, except heartbeats,
     * which are cached.
     */
    private val newClassSessionListener = object : ClassSession.Listener {
        override fun onErrorStatus(reason: ClassRoomError) {
            when (reason.classRoomErrorCode) {
                // Only this branch also runs the interface's default handling before the leave
                // dialog.
                ClassRoomErrorCode.NETWORK_DISCONNECTED -> {
                    super.onErrorStatus(reason)
                    showNetworkDisconnectedDialog()
                }
                ClassRoomErrorCode.HEART_ERROR -> {
                    showHeartErrorDialog()
                }
                // A banned user and a failed RTM channel join share one dialog, which sets the
                // leave reason to 1013.
                ClassRoomErrorCode.USER_BANNED,
                ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR -> {
                    onRtmBanned(reason)
                }
                ClassRoomErrorCode.UNATTENDED_CLOSE -> showClassErrorDialog(reason)
                // GET_RTM_MEMBER_ERROR lands here, so in showBadNetErrorDialog it gets reason
                // 1013, while the two RTC codes get 1014.
                ClassRoomErrorCode.RTC_ERROR,
                ClassRoomErrorCode.JOIN_RTC_ROOM_ERROR,
                ClassRoomErrorCode.GET_RTM_MEMBER_ERROR -> {
                    showBadNetErrorDialog(reason)
                }
                else -> showClassErrorDialog(reason)
            }
        }

        override fun onRoleChanged(role: Int) {
            onClientRoleChanged(role, true)
        }

        // After a reconnect, the cached heartbeat is pushed to infoTool so its display matches the
        // last known room state without waiting for a new heartbeat.
        override fun onConnectSuccess() {
            super.onConnectSuccess()
            lastHeartBeatResp?.let {
                infoTool?.onHeartBeat(it)
            }
        }

        // The status argument is not used; the cached heartbeat is fed back through this
        // listener's own onHeartBeat, which stores it again and forwards it to infoTool.
        override fun onServerStatus(status: ClassStatus) {
            lastHeartBeatResp?.let {
                onHeartBeat(it)
            }
        }

        override fun onHeartBeat(resp: RoomHeartBeatResp) {
            lastHeartBeatResp = resp
            infoTool?.onHeartBeat(resp)
        }

        override fun onMemberStatus(userId: String, isOnline: Boolean, role: Int) {
            infoTool?.onMemberStatus(userId, isOnline, role)
        }

        override fun onMicMuted(uid: Int, muted: Boolean) {
            infoTool?.onMicMuted(uid, muted)
        }

        override fun onCameraMuted(uid: Int, muted: Boolean) {
            infoTool?.onCameraMuted(uid, muted)
        }

        override fun onKickOut() {
            onKickout()
        }

        // A positive volume from anyone while this user is not a broadcaster hides the video state
        // view, for example volume 30 as audience hides it, volume 0 does not.
        override fun onSpeak(uid: Int, volume: Int) {
            infoTool?.onSpeak(uid, volume)
            if (volume > 0 && !isBroadcaster) {
                attendVideoHelper.hideStateView()
            }
        }

        // Asks the session for a fresh token for this user and session; the answer arrives in
        // updateTokenCallback, which applies only non-null tokens.
        override fun onTokenPrivilegeWillExpire() {
            classSession.updateToken(userInfoCache.getUserId(), this@SuperviseActivity.sessionId, updateTokenCallback)
        }
    }

    /**
     * Mirrors the current client role; read by onSpeak and pushed to the whiteboard Dock tool on
     * every role change.
     */
    var isBroadcaster: Boolean = false

    /**
     * Applies a role locally. fromServer is true only for changes pushed by the session and false
     * for the first role set in onCreate, so only server changes mute a device, refresh infoTool
     * from the cached heartbeat and show a toast.
     */
    private fun onClientRoleChanged(role: Int, fromServer: Boolean) {
        // Roles other than AUDIENCE and BROADCASTER are ignored and leave the current state as it
        // is.
        if (role == ClientRole.AUDIENCE.role) {
            setMaskVisible(false)
            isBroadcaster = false
            (classSession.whiteboard.selectTool as? Dock)?.setBroadcaster(isBroadcaster)
            // Losing the broadcaster role mutes this user's camera in the session and disables it
            // in ClassSessionHolder.
            if (fromServer) {
                classSession.setCameraMuted(true, userInfoCache.getUserId(), sessionId)
                ClassSessionHolder.setCameraEnabled(false)
                lastHeartBeatResp?.let {
                    infoTool?.onHeartBeat(it)
                }
                toast("老师已取消您的连麦权限，通话已断开")
            }
        } else if (role == ClientRole.BROADCASTER.role) {
            setMaskVisible(true)
            isBroadcaster = true
            (classSession.whiteboard.selectTool as? Dock)?.setBroadcaster(isBroadcaster)
            if (fromServer) {
                classSession.setMicMuted(true, userInfoCache.getUserId(), sessionId)
                ClassSessionHolder.setCameraEnabled(true)
                lastHeartBeatResp?.let {
                    infoTool?.onHeartBeat(it)
                }
                toast("连麦成功")
                alertHelper.onMicUpSuccess()
                BossLogCollector.logEvent("ywzs_jkkt_lmyqcg_show", "course", sessionId)
            }
            // Runs for both server and initial broadcaster roles. The popup appears 60 seconds
            // later unless onDestroy or a new call clears parentHandler first, and it is skipped
            // if already answered for this session.
            parentHandler.postDelayed({
                showParentDialogPresent()
            }, 60000L)
        }
    }

    /**
     * The flag means "broadcaster view": true hides the mask and shows the title and tools; false
     * shows the mask, makes the title INVISIBLE (still taking space) and hides the tools. Requires
     * fudaoView to be initialized.
     */
    private fun setMaskVisible(boolean: Boolean) {
        maskView.visibility = if (boolean) View.GONE else View.VISIBLE
        titleContainer.visibility = if (!boolean) View.INVISIBLE else View.VISIBLE
        fudaoView.setToolsVisible(boolean)
    }

    /**
     * Taken from fudaoView in onCreate after the initial role is applied; null before that, so
     * listener calls that use it do nothing until then.
     */
    private var infoTool: BaseInfoTool? = null

    /**
     * Reads roomInfo!! on first use, so it must not be touched before readIntentExtras has set
     * roomInfo; onCreate returns early when roomInfo is null, before fudaoView first uses it.
     */
    private val attendVideoHelper: SuperviseVideoHelper by lazy {
        SuperviseVideoHelper(
            this,
            roomInfo!!.uid,
            {},
            {}
        )
    }

    private var roomInfo: JoinRoomResp? = null
    private var classInfo: ClassBasicInfo? = null
    private var teacherInfo: TeacherInfo? = null
    private var classDuration: Long = 0L
    private var sessionId = ""

    /**
     * Reuses the dialog built on the first call, so later calls show it again with the first
     * call's title and message rather than the new arguments.
     */
    private fun showMicUpDialog(leaveMessage: String, infTitle: String) {
        val invitedPop = invitedPop
        if (invitedPop != null) {
            invitedPop.show()
        } else {
            this.invitedPop = afdDialog(
                this,
                SuperviseMicUpDialogCallback(this, infTitle, leaveMessage)
            ).apply {
                show()
            }
        }
    }

    /**
     * The reason argument is not shown to the user; every caller gets the same fixed message and
     * leave reason 1013.
     */
    private fun onRtmBanned(reason: ClassRoomError) {
        classDialogHelper.showLeaveDialog(content = "您的账户被禁用，不能继续上课，请及时退出课堂", onConfirm = {
            leaveReason = 1013
            leaveFudao()
        })
    }

    fun showHeartErrorDialog() {
        classDialogHelper.showLeaveDialog(content = "当前课堂存在数据异常，请退出课堂后再重新进入", onConfirm = {
            leaveReason = 1016
            leaveFudao()
        })
    }

    fun showNetworkDisconnectedDialog() {
        classDialogHelper.showLeaveDialog(content = "网络连接失败，请检测网络后重新进入课堂", onConfirm = {
            leaveReason = 1015
            leaveFudao()
        })
    }

    /**
     * The dialog text appends the numeric error code and the reason string. Confirming sets reason
     * 1013 for the two RTM codes and 1014 for any other code, then finishes.
     */
    fun showClassErrorDialog(reason: ClassRoomError) {
        classDialogHelper.showLeaveDialog(content = "监课异常(${reason.classRoomErrorCode.code.toString() + reason.reason})，请退出重进", onConfirm = {
            leaveReason =
                if (reason.classRoomErrorCode == ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR ||
                        reason.classRoomErrorCode == ClassRoomErrorCode.GET_RTM_MEMBER_ERROR)
                    1013 else 1014
            leaveFudao()
        })
    }


    /**
     * Same leave flow as showClassErrorDialog with a network message; for example
     * GET_RTM_MEMBER_ERROR gives 1013 and RTC_ERROR gives 1014.
     */
    fun showBadNetErrorDialog(reason: ClassRoomError) {
        classDialogHelper.showLeaveDialog(content = "网络异常，链接中断(${reason.classRoomErrorCode.code.toString() + reason.reason})", onConfirm = {
            leaveReason =
                if (reason.classRoomErrorCode == ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR ||
                        reason.classRoomErrorCode == ClassRoomErrorCode.GET_RTM_MEMBER_ERROR)
                    1013 else 1014
            leaveFudao()
        })
    }

    /**
     * Reached from the listener's onKickOut; confirming records leave reason 3001, which onDestroy
     * passes to classSession.close.
     */
    fun onKickout() {
        classDialogHelper.showKickedOutDialog({
            leaveReason = 3001
            leaveFudao()
        })
    }

    private var invitedPop: NewDialog? = null

    /**
     * Built on first use from alertManager and classAdapter, so it must only be used after
     * onCreate has assigned both.
     */
    private val alertHelper: SuperviseAlertHelper by lazy {
        SuperviseAlertHelper(this, alertManager, classAdapter)
    }

    lateinit var fudaoView: SuperviseFudaoView

    lateinit var classSession: ClassSession

    lateinit var classAdapter: ClassAdapter

    private var alertManager: SuperviseClassAlertManager? = null

    private val appInfo: AppInfo = kodeinConfig.direct.instance()

    private val yxSp: YxSP = kodeinConfig.direct.instance()

    private var animatorHelper: SuperviseAnimatorHelper? = null

    /**
     * Reads teacher and student ids from classSession.roomInfo, so it needs classSession to be
     * initialized before first use.
     */
    private val gifHelper: SuperviseGifHelper by lazy {
        SuperviseGifHelper(this, classSession.roomInfo.teacherId, classSession.roomInfo.studentId)
    }

    /**
     * Sent to classSession.close in onDestroy. It stays 1001 unless a dialog confirm overwrote it
     * before leaving.
     */
    private var leaveReason = 1001

    /**
     * Left inset in pixels applied as a left margin to rootView; zero means no margin is set.
     */
    private var notchInsetLeft = 0

    /**
     * Defaults to 1 and is only replaced when classInfo is present.
     */
    private var lessonType = 1

    private val classDialogHelper: SuperviseClassroomDialogHelper by lazy {
        SuperviseClassroomDialogHelper(this)
    }

    /**
     * Registered at the end of onCreate and unregistered in onDestroy. onDestroy only reaches that
     * step when fudaoView was initialized, which in onCreate happens before registration.
     */
    private val networkReceiver = NetworkChangeReceiver()

    private var timetableId = ""

    private val userInfoCache: UserInfoCache = kodeinConfig.direct.instance()

    private val roleStateHelper: SuperviseRoleStateHelper by lazy {
        SuperviseRoleStateHelper(this, roleStateView)
    }

    private val syncDialogHelper: SyncDialogHelper by lazy {
        SyncDialogHelper(this) {
            userInfoCache.getUserId()
        }
    }

    private var mode = 1

    private var teacherFamilyName = ""
    /**
     * Set by closeFudao so a second tap during its 1000 ms delay does not call exitRoom again.
     */
    private var closing = false

    /**
     * Main-thread handler for the delayed parent popup and popup removal; onDestroy and
     * showParentDialogPresent both clear all of its pending callbacks.
     */
    private val parentHandler: Handler by lazy {
        Handler()
    }

    private var keyboardWatcher: KeyboardWatcher? = null

    /**
     * True when either a wired headset or a Bluetooth A2DP output is active; showHeadsetTip shows
     * its toast only when both are off.
     */
    private val isHeadsetConnected: Boolean
        get() {
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            return audioManager.isWiredHeadsetOn || audioManager.isBluetoothA2dpOn
        }

    /**
     * Order matters here: views must exist before createClassSession receives drawPlate, fudaoView
     * must exist before onClientRoleChanged touches it, and infoTool is read only after that.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the extras before the layout is set so the early return below can skip all session
        // setup.
        readIntentExtras()
        setContentView(R.layout.activity_fudao_new_supervise)
        FudaoRTLog.startSession(sessionId)
        // Without roomInfo no session, views or receiver are set up; the isInitialized checks in
        // later callbacks rely on this.
        if (roomInfo == null) return

        // Maps the join response status: 1 starts as BROADCASTER, 0 and any other value start as
        // AUDIENCE.
        val clientRole = when (roomInfo!!.businessMcStatus) {
            0 -> ClientRole.AUDIENCE
            1 -> ClientRole.BROADCASTER
            else -> ClientRole.AUDIENCE
        }

        // The boolean argument and the listener are passed through as given; events from this
        // session drive newClassSessionListener above.
        classSession = YxFudao.createClassSession(
                drawPlate, roomInfo!!, clientRole, true, newClassSessionListener
        )
        // Without classInfo the whiteboard gets no front cover, lessonType keeps its default and
        // timetableId keeps its empty default.
        if (classInfo != null) {
            lessonType = LessonTypeDef.parse2LessonTypeDef(roomInfo!!.lessonInfo.lessonType)
            timetableId =classInfo!!.timetableId
            teacherFamilyName = classInfo!!.teacherFamilyName
            classSession.whiteboard.setFrontCoverProvider(FrontCoverProviderImpl(
                    this@SuperviseActivity,
                    classSession,
                    toSubject(classInfo!!.subject),
                    classInfo!!.lessonName,
                    "示例" + classInfo!!.teacherFamilyName + "老师"
            ))
        }
        // The session enters the room before the adapter and views are built, so early events can
        // arrive while infoTool is still null.
        classSession.enterRoom()


        FudaoParamStore.reset()
        val currentTimeMillis = System.currentTimeMillis()

        classAdapter = SuperviseClassRealAdapter(
                currentTimeMillis,
                classSession.roomInfo.lessonId,
                classInfo,
                teacherInfo,
                lessonType,
                classSession.roomInfo.sessionId.toString(),
                this
        )
        // From here sessionId holds the joined room's session id, used for log events,
        // remark-popup keys and token refresh.
        sessionId = classSession.roomInfo.sessionId.toString()
        RTLogParamsHolder.setSessionId(sessionId)
        FudaoParamStore.setStudentId(classSession.roomInfo.studentId)
        setupNotchInset()
        alertManager = SuperviseClassAlertManager(classInfo, this, classSession.roomInfo.lessonId)
        // Receives attendVideoHelper, whose lazy init reads roomInfo, and the activity's
        // CompositeDisposable for its subscriptions.
        fudaoView = SuperviseFudaoView(this, classSession, attendVideoHelper, compositeDisposable(), classAdapter)

        // Applies the starting role without muting, toasts or heartbeat replay, since fromServer
        // is false.
        onClientRoleChanged(clientRole.role, false)

        // Assigned only after the initial role is applied; listener events before this point reach
        // infoTool only through the cached heartbeat.
        infoTool = fudaoView.infoTool

        fudaoView.exitFudaoTool.setOnCancel {
            closeFudao()
        }

        fudaoView.exitFudaoTool.setOnConfirm {
            leaveFudao()
        }

        fudaoView.exitFudaoTool.setAlertManager(alertManager)

        // Tool state saved by onSaveInstanceState is restored only when the activity is recreated.
        if (savedInstanceState != null) {
            fudaoView.toolsManager.restoreState(savedInstanceState)
        }

        keyboardWatcher = KeyboardWatcher(this, remarkInputView, this)

        // From API 26 a background start needs startForegroundService; onDestroy stops the same
        // service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(Intent(this, KeepAliveService::class.java))
        } else {
            startService(Intent(this, KeepAliveService::class.java))
        }

        if (GlobalConfig.isConfuseDebug()) {
            versionTv.visibility = View.VISIBLE
            versionTv.text = "v1"
        } else {
            versionTv.visibility = View.GONE
        }

        // Listens to the connectivity broadcast by its literal action string, matched again in
        // NetworkChangeReceiver.
        val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
        registerReceiver(networkReceiver, intentFilter)
        initView()
    }

    /**
     * Wires the remark panel: the remark tool opens the panel and fetches the remark, edit hides
     * the panel and opens the input with the text, and send posts the edited text.
     */
    private fun initView() {
        animatorHelper = SuperviseAnimatorHelper(rightView)
        backUpView.setOnCloseAction { animatorHelper?.hide() }
        // Puts the cursor at the end of the prefilled remark, for example a 12-character remark
        // gives selection 12.
        backUpView.setOnEditAction {
            animatorHelper?.hide()
            remarkInputView.show()
            remarkInputView.editView.setText(it)
            remarkInputView.editView.setSelection(it.length)
        }
        remarkInputView.setOnSendMessageListener(object : RemarkInputView.OnSendListener {
            override fun onSend(str: String) {
                editBackupRemark(str)
            }

        })
        // Logs the click, slides the panel in and starts the remark request, which fills
        // backUpView on success.
        fudaoView.remarkTool.setOnClickAction {
            BossLogCollector.logEvent("ywzs_jkkt_bz_click", "course", sessionId)
            animatorHelper?.show()
            getBackupRemark()
        }
    }

    /**
     * Both guards are needed because onCreate may return before fudaoView or classSession are
     * assigned.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (this::fudaoView.isInitialized) {
            fudaoView.toolsManager.saveState(outState)
        }
        if (this::classSession.isInitialized) {
            classSession.whiteboard.saveState()
        }
    }

    /**
     * Saves the whiteboard on a background thread via doAsync so pausing does not wait for it.
     */
    override fun onPause() {
        super.onPause()
        if (!this::classSession.isInitialized) return
        doAsync {
            classSession.whiteboard.saveState()
        }
    }

    /**
     * Forces sensor landscape before super.onResume when the current orientation is not landscape;
     * a landscape screen keeps its requested orientation.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onResume() {
        if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        super.onResume()
    }

    /**
     * Computes the left inset then applies it as a margin. Runnables posted to the decor view run
     * in posting order, so on API 28+ the cutout value is read before the margin runnable uses it.
     */
    private fun setupNotchInset() {
        if (OppoNotchSupport.isOppoNotchSupport(this)) {
            notchInsetLeft = OppoNotchSupport.getNotchSize(this)[1]
        }
        // On API 28+ the display cutout's safe left inset replaces any earlier value, including a
        // zero when the cutout has none on the left; no change when rootWindowInsets or
        // displayCutout is null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.decorView.post {
                window.decorView.rootWindowInsets?.displayCutout?.run {
                    notchInsetLeft = safeInsetLeft
                }
            }
        }
        // With a non-zero inset, rootView is shifted right and the content background is set black
        // so the uncovered strip is black.
        window.decorView.post {
            if (notchInsetLeft != 0) {
                val params = rootView.layoutParams as FrameLayout.LayoutParams
                params.setMargins(notchInsetLeft, 0, 0, 0)
                rootView.layoutParams = params
                findViewById<View>(android.R.id.content).setBackgroundResource(R.color.black)
            }
        }
    }


    /**
     * Shows the headset hint toast only when isHeadsetConnected is false.
     */
    fun showHeadsetTip() {
        if (!isHeadsetConnected) {
            ToastUtil.showIconToast(
                    this,
                    R.drawable.headset_48,
                    "戴上耳机，可以更清晰的听到对方的声音！",
                    Toast.LENGTH_LONG
            )
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fudaoView.toolsManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        fudaoView.toolsManager.onConfigurationChanged()
    }

    /**
     * Back opens the exit dialog instead of finishing; before fudaoView exists the default key
     * handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && this::fudaoView.isInitialized) {
            fudaoView.exitFudaoTool.showExitDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * This is the cancel path of the exit dialog. It exits the room and finishes 1000 ms later on
     * the main thread. The isFinishing and closing guards make repeated calls do nothing.
     */
    fun closeFudao() {
        if (isFinishing || closing) return
        closing = true
        classSession.exitRoom()
        toast("正在结束辅导...")
        Flowable.just(true)
                .delay(1000L, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(onError = {}, onNext = {
                    finish()
                })
    }

    /**
     * Finishes at once without exitRoom; onDestroy then closes the session with the current
     * leaveReason.
     */
    fun leaveFudao() {
        if (isFinishing) return
        finish()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        if (this::classSession.isInitialized) {
            classSession.setRole(level)
        }
    }

    /**
     * Pending parent-popup callbacks are removed first so none run on a destroyed activity; the
     * rest needs fudaoView, since onCreate may have returned early.
     */
    override fun onDestroy() {
        super.onDestroy()
        parentHandler.removeCallbacksAndMessages(null)
        if (!this::fudaoView.isInitialized) return
        // Add the still running video time to the accumulated duration
        if (fudaoView.videoStartTime != 0L) {
            // For example videoDuration 5000 ms with playback started 3000 ms ago gives 8000 ms,
            // which is what gets logged below.
            val duration = fudaoView.videoDuration + (System.currentTimeMillis() - fudaoView.videoStartTime)
            fudaoView.videoDuration = duration
        }
        BossLogCollector.logEventDuration("ywzs_jkkt_kqspsc_show", "course", classAdapter.lessonName, fudaoView.videoDuration)
        // Logs are uploaded with the session id before the session is closed and before sessionId
        // is cleared from RTLogParamsHolder.
        uploadAgoraLog()
        classSession.close(leaveReason)
        keyboardWatcher?.unregister()
        RTLogParamsHolder.setSessionId("")
        FudaoRTLog.endSession(sessionId)
        fudaoView.toolsManager.release()
        stopService(Intent(this, KeepAliveService::class.java))
        unregisterReceiver(networkReceiver)
        ClassSystem.release(900003)
    }

    companion object {
        private const val PARENT_POP_KEY = "parent_pop_key"

        /**
         * Passes both objects as Serializable extras under the keys that readIntentExtras reads
         * back.
         */
        fun start(context: Context, roomInfo: JoinRoomResp, classInfo: ClassBasicInfo) {
            val intent = Intent(context, SuperviseActivity::class.java)
            intent.putExtra("roomInfo", roomInfo as Serializable)
            intent.putExtra("classInfo", classInfo as Serializable)
            context.startActivity(intent)
        }
    }

    private val remarkDataSource: SuperviseClassroomDataSource = kodeinConfig.direct.instance()

    // Maps the numeric subject of the class info to a Subject
    private fun toSubject(subject: Int): Subject {
        // Subject codes outside 1 to 10 fall back to Subject.YW.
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
     * Callback for the three-argument updateToken in onTokenPrivilegeWillExpire; a null token is
     * ignored and the current token is kept.
     */
    private val updateTokenCallback = object : (String?) -> Unit {
        override fun invoke(token: String?) {
            if (token != null) {
                classSession.updateToken(token)
            }
        }
    }

    /**
     * Inner class so it can reach the activity's badNetworkView. Disconnected shows the banner
     * with a warning text; connected sets the reconnected text and hides the banner.
     */
    inner class NetworkChangeReceiver: BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null && intent.action == "android.net.conn.CONNECTIVITY_CHANGE") {
                if (!NetworkUtils.isNetworkConnected(context)) {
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
     * Passed to the log upload utility, which invokes it; invoke starts a 300 ms timer whose
     * emission is subscribed with an empty handler.
     */
    class UploadLogCallback : () -> Unit {

        override fun invoke() {
            scheduleLogUpload()
        }

        @SuppressLint("CheckResult")
        fun scheduleLogUpload() {
            Flowable.timer(300L, TimeUnit.MILLISECONDS)
                    .observeOn(Schedulers.io())
                    .rxSubscribe(onNext = { })
        }
    }

    /**
     * Uploads all logs for the current sessionId; called from onDestroy.
     */
    private fun uploadAgoraLog() {
        UploadAgoraLogUtil.uploadAllLogs(this, sessionId, callback = UploadLogCallback())
    }

    /**
     * Shows the parent popup at most once per session: it drops in from above, and either button
     * slides it back and stores a flag in YxSP under the popup key plus sessionId.
     */
    @SuppressLint("CheckResult")
    private fun showParentDialogPresent() {
        // Clears pending callbacks so only this showing runs, even if several broadcaster role
        // changes queued it.
        parentHandler.removeCallbacksAndMessages(null)
        if (yxSp.getBoolean(PARENT_POP_KEY + sessionId, false)) return
        val popView = LayoutInflater.from(this).inflate(R.layout.view_supervise_parent_show_up, null, false)
        // The 33 dp high view starts with a -33 dp top margin, placed above the top edge, and the
        // animation below moves it down by dimension(48).
        val params = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, dip(33)
        ).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
            topMargin = (-dip(33))
        }
        // Both buttons behave the same: slide back to translation 0, remove the view from its
        // parent after 1000 ms, and store the flag.
        popView.findViewById<View>(R.id.presentTv).onClick {
            popView.animate().translationY(0f).start()
            parentHandler.postDelayed({
                (popView.parent as? ViewGroup)?.removeView(popView)
            }, 1000)
            yxSp.putBoolean(PARENT_POP_KEY + sessionId, true)
        }
        popView.findViewById<View>(R.id.notPresentTv).onClick {
            popView.animate().translationY(0f).start()
            parentHandler.postDelayed({
                (popView.parent as? ViewGroup)?.removeView(popView)
            }, 1000)
            yxSp.putBoolean(PARENT_POP_KEY + sessionId, true)
        }
        // rootView must be a RelativeLayout here, since the layout params built above are
        // RelativeLayout params.
        rootView.addView(popView, params)
        popView.animate()
                .translationY(dimension(48))
                .start()
    }

    /**
     * Fetches the remark for timetableId. The first lambda and onFail both toast a failure, onFail
     * adding the returned code; the trailing block shows observerRemark in the panel.
     */
    private fun getBackupRemark() {
        showProgress("正在获取备注...")
        remarkDataSource.getRemark(timetableId)
                .flowableSubscribe(
                        {
                            toast("获取备注失败")
                        }, onComplete = {
                    dismissProgress()
                }, onFail = {
                    toast("获取备注失败 code == ${it.code}")
                }
                ) {
                    backUpView.setRemark(it.observerRemark)
                }
                .addTo(compositeDisposable())
    }

    /**
     * Posts the new remark text for timetableId. Failures toast like getBackupRemark, and a
     * success result toasts that the change worked.
     */
    private fun editBackupRemark(str: String) {
        showProgress("正在修改备注")
        remarkDataSource.postRemark(
                PostRemarkReq(timetableId, str)
        )
                .flowableSubscribe(
                        {
                            toast("修改备注失败")
                        }, onComplete = {
                    dismissProgress()
                }, onFail = {
                    toast("修改备注失败 code == ${it.code}")
                }
                ){
                    toast("修改备注成功")
                }
                .addTo(compositeDisposable())
    }

    /**
     * While the keyboard is up the status bar stays hidden but the navigation bar is not forced
     * hidden; these flags need API 19 for IMMERSIVE_STICKY.
     */
    override fun onKeyboardShown(keyBoardHeight: Int) {
        if (Build.VERSION.SDK_INT >= 19) {
            val decorView = window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            decorView.systemUiVisibility = uiOptions
        }
    }

    /**
     * Hiding the input here keeps it tied to the keyboard; closing the keyboard also restores full
     * immersive mode.
     */
    override fun onKeyboardClosed() {
        remarkInputView.hide()
        setImmersiveMode(this)
    }

    /**
     * Adds HIDE_NAVIGATION to the keyboard-time flags, so after the keyboard closes both bars are
     * hidden and come back only as sticky transient bars.
     */
    private fun setImmersiveMode(activity: Activity?) {
        if (activity == null) {
            return
        }
        if (Build.VERSION.SDK_INT >= 19) {
            val decorView = activity.window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            decorView.systemUiVisibility = uiOptions
        }
    }

    /**
     * Safe casts make a missing or wrong-type extra null instead of throwing, and a null roomInfo
     * stops onCreate early.
     */
    private fun readIntentExtras() {
        roomInfo = intent.getSerializableExtra("roomInfo") as? JoinRoomResp
        classInfo = intent.getSerializableExtra("classInfo") as? ClassBasicInfo
    }
}
