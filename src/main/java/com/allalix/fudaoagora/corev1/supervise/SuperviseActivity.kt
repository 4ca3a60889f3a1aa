/*
 * Runs the supervise (monitoring) classroom screen. It reads room and class info from intent
 * extras and creates a ClassSession on drawPlate, as broadcaster or audience. It starts the class,
 * then builds the adapter, the SuperviseFudaoView tool layer, the remark panel and a connectivity
 * banner. Role changes switch the mask, the dock's broadcaster flag and the media stream, and
 * queue a parent prompt 60 s later. Exit dialogs record a leaveReason before finishing. onDestroy
 * logs the duration, uploads the log, hands leaveReason to the session, releases the tools, stops
 * KeepAliveService and unregisters the receiver.
 */
package com.allalix.fudaoagora.corev1.supervise

import android.annotation.SuppressLint
import android.app.Activity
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
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.base.subscribeSafely
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.bosslog.BossLogCollector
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
import com.allalix.fudao.v1.classroom.Dock
import com.allalix.fudao.v1.util.UploadAgoraLogUtil
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev1.fudao.ClassAdapter
import com.allalix.fudaoagora.corev1.fudao.ClassSessionHolder
import com.allalix.fudaoagora.corev1.fudao.FrontCoverProviderImpl
import com.allalix.fudaoagora.corev1.fudao.KeepAliveService
import com.allalix.fudaoagora.corev1.fudao.Subject
import com.allalix.fudaoagora.corev1.fudao.tools.BaseInfoTool
import com.allalix.fudaoagora.corev1.supervise.adapter.SuperviseClassRealAdapter
import com.allalix.fudaoagora.corev1.supervise.view.RemarkInputView
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.hfs.fudao.AppInfo
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.fudaoKodein
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.PostRemarkReq
import com.allalix.hfs.fudao.datasource.repositories.toolre.SuperviseClassroomDataSource
import com.allalix.hfs.fudao.datasource.subscribeResult
import com.allalix.hfs.fudao.extensions.resource.dpToPx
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
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_fudao_new_supervise_v1.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.doAsync
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * The activity also acts as the KeyboardWatcher listener, so opening and closing the keyboard
 * drives the remark input and the immersive flags.
 */
class SuperviseActivity : BaseActivity(), KeyboardWatcher.OnKeyboardToggleListener {

    companion object {
        /**
         * Prefix joined with sessionId to form a per-session preference key, so the parent prompt
         * is suppressed per session, not globally.
         */
        private const val PARENT_POP_KEY = "parent_pop_key"


        /**
         * readIntentExtras reads both extras back with getSerializableExtra under these same keys,
         * so the key strings here and there must stay in sync.
         */
        fun start2(context: Context, roomInfo: JoinRoomResp, classInfo: ClassBasicInfo) {
            val intent = Intent(context, SuperviseActivity::class.java)
            intent.putExtra("roomInfo", roomInfo)
            intent.putExtra("classInfo", classInfo)
            context.startActivity(intent)
        }
    }


    /**
     * Assigned in onCreate only when roomInfo is present; lifecycle callbacks that can run without
     * it check isInitialized first.
     */
    lateinit var classSession: ClassSession
    lateinit var fudaoView : SuperviseFudaoView
    private  var animatorHelper: SuperviseAnimatorHelper? = null
    /**
     * Left inset in pixels, applied as the root view's left margin; it stays 0 when no notch or
     * cutout is found.
     */
    private var notchInset = 0
    private var keyboardWatcher: KeyboardWatcher? = null

    private var classBasicInfo: ClassBasicInfo? = null
    private var roomInfo: JoinRoomResp? = null
    private var teacherInfo: TeacherInfo? = null
    lateinit var classAdapter: ClassAdapter
    private var infoTool: BaseInfoTool? = null

    /**
     * When non-null, it is replayed to infoTool after a role change so the tool reflects the new
     * role.
     */
    private var lastHeartBeatResp: RoomHeartBeatResp? = null

    /**
     * Mirrors the role last applied in onClientRoleChanged.
     */
    var isBroadcaster = false

    private var classDuration: Long = 0
    private var sessionId: String = ""


    private val appInfo: AppInfo = fudaoKodein().direct.instance()
    private val spStore: YxSP = fudaoKodein().direct.instance()
    private val alertHelper by lazy {
        createAlertHelper(this)
    }
    /**
     * Lazy and reads roomInfo!!, so it must first be touched after onCreate has passed its null
     * check on roomInfo; the first access is when fudaoView is built.
     */
    private val attendVideoHelper by lazy {
        SuperviseVideoHelper(this, roomInfo!!.uid, ::attendVideoOpened, ::attendVideoClosed)
    }
    // 退出课堂的原因，退出时上报
    private var leaveReason = 1001
    /**
     * Default 1 is kept unless classBasicInfo is present in onCreate.
     */
    private var lessonType = 1
    /**
     * Reads classSession on first access, so it must not be touched before onCreate assigns the
     * session.
     */
    private val gifHelper by lazy {
        SuperviseGifHelper(this, classSession.roomInfo.teacherId, classSession.roomInfo.studentId)
    }
    private val classDialogHelper by lazy { SuperviseClassroomDialogHelper(this) }
    private val networkReceiver = NetworkChangeReceiver()

    private val userInfoCache: UserInfoCache = fudaoKodein().direct.instance()


    /**
     * Lazy because roleStateView only exists after setContentView.
     */
    private val roleStateHelper by lazy {
        SuperviseRoleStateHelper(
            this,
            roleStateView
        )
    }

    private val syncDialogHelper by lazy { createSyncDialogHelper(this) }
    private var timetableId = ""
    private var teacherFamilyName = ""
    /**
     * Set once by closeFudao so that repeated exit taps do not stop the class twice.
     */
    private var closing = false
    /**
     * Carries the delayed parent prompt; its callbacks are cleared in onDestroy and at the start
     * of showParentDialogPresent.
     */
    private val parentHandler by lazy { createParentHandler() }
    /**
     * Built at construction with this activity and handed to createClassSession, so session events
     * reach the activity.
     */
    private val newClassSessionListener = createNewClassSessionListener(this)

    val updateTokenCallback = createUpdateTokenCallback(this)
    private var dataSource: SuperviseClassroomDataSource = fudaoKodein().direct.instance()

    /**
     * True if either a wired headset or Bluetooth A2DP audio is reported on.
     */
    private fun isHeadsetConnected(): Boolean {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return audioManager.isWiredHeadsetOn || audioManager.isBluetoothA2dpOn
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras must be read before roomInfo is checked; a missing roomInfo returns right after
        // setContentView, leaving session and view uninitialized.
        readIntentExtras()
        setContentView(R.layout.activity_fudao_new_supervise_v1)
        val joinRoomResp = roomInfo ?: return
        // businessMcStatus 1 joins as broadcaster; any other value, such as 0 or 2, joins as
        // audience.
        val clientRole = when (joinRoomResp.businessMcStatus) {
            1 -> ClientRole.BROADCASTER
            else -> ClientRole.AUDIENCE
        }
        classSession = YxFudao.createClassSession(
            drawPlate,
            joinRoomResp,
            clientRole,
            true,
            newClassSessionListener
        )
        // Without classBasicInfo, lessonType stays 1, timetableId and teacherFamilyName stay empty
        // (so remark calls send an empty id), and no front cover provider is set.
        classBasicInfo?.let {
            lessonType = LessonTypeDef.parse2LessonTypeDef(joinRoomResp.lessonInfo.lessonType)
            timetableId = it.timetableId
            teacherFamilyName = it.teacherFamilyName
            classSession.whiteboard.setFrontCoverProvider(
                FrontCoverProviderImpl(
                    this,
                    classSession,
                    parseSubject(it.subject),
                    it.lessonName,
                    "启明${it.teacherFamilyName}老师"
                )
            )
        }
        // The class is started before the param store is reset and the adapter is created; the
        // adapter gets the current time as its first argument.
        classSession.startClass()
        FudaoParamStore.reset()
        classAdapter = SuperviseClassRealAdapter(
            System.currentTimeMillis(),
            classSession.roomInfo.roomId,
            classBasicInfo,
            teacherInfo,
            lessonType,
            classSession.roomInfo.sessionId.toString(),
            this
        )

        // Cached string form of the session id. It is reused for RT logging, boss log events, the
        // parent-prompt preference key and log upload.
        sessionId = classSession.roomInfo.sessionId.toString()
        FudaoRTLog.onEnterClass(sessionId)
        RTLogParamsHolder.setSessionId(sessionId)
        FudaoParamStore.setStudentId(classSession.roomInfo.studentId)

        // Runs before the view layer is built; its work is posted to the decor view so the margin
        // is applied after layout.
        adjustForNotch()
        alertManager = SuperviseClassAlertManager(classBasicInfo, this, classSession.roomInfo.roomId)


        fudaoView = SuperviseFudaoView(this,classSession,attendVideoHelper, compositeDisposable(),classAdapter)
        // Initial role is applied with changed=false: only the mask, title and dock flag are set,
        // with no stream call or toast. A broadcaster still gets the 60 s parent prompt queued.
        onClientRoleChanged(clientRole.role, false)
        infoTool = fudaoView.infoTool
        fudaoView.exitFudaoTool.onCancel { closeFudao() }
        fudaoView.exitFudaoTool.onConfirm { leaveFudao() }
        // The exit tool takes the alertManager created just above, so that assignment must stay
        // ahead of this line.
        fudaoView.exitFudaoTool.alertManager = alertManager!!
        // Restores the tool state that onSaveInstanceState stored through toolsManager.saveState.
        savedInstanceState?.let { fudaoView.toolsManager.restoreState(it) }

        keyboardWatcher = KeyboardWatcher(this,remarkInputView,this)
        // On Android O and later the keep-alive service is started as a foreground service, on
        // older versions with startService; onDestroy stops it either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(Intent(this, KeepAliveService::class.java))
        } else {
            startService(Intent(this, KeepAliveService::class.java))
        }
        if (GlobalConfig.isDebug()) {
            versionTv.visibility = View.VISIBLE
            versionTv.text = "v2"
        } else {
            versionTv.visibility = View.GONE
        }
        // CONNECTIVITY_ACTION broadcasts drive NetworkChangeReceiver; the matching unregister is
        // in onDestroy.
        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(networkReceiver, intentFilter)
        // Called last because it uses fudaoView.remarkTool, which exists only after the view is
        // built.
        initView()
    }

    /**
     * Created in onCreate once classSession exists; stays null if onCreate returned early.
     */
    private var alertManager: SuperviseClassAlertManager?= null
    private fun initView() {
        // Slides rightView, the remark panel, in and out.
        animatorHelper = SuperviseAnimatorHelper(rightView)

        backUpView.setOnCloseAction { animatorHelper?.hide() }
        // Editing hides the panel, opens the input prefilled with the current remark and puts the
        // cursor at its end; for "abc" the selection is 3.
        backUpView.setOnEditAction {
            animatorHelper?.hide()
            remarkInputView.show()
            remarkInputView.editView.setText(it)
            remarkInputView.editView.setSelection(it.length)
        }
        remarkInputView.setOnSendMessageListener(object : RemarkInputView.OnSendListener {
            override fun onSend(content: String) {
                editBackupRemark(content)
            }
        })
        // A remark tap logs the click event, shows the panel, then fetches the latest remark into
        // it.
        fudaoView.remarkTool.setOnRemarkClickListener {
            BossLogCollector.logEvent("ywzs_jkkt_bz_click", "course", sessionId)
            animatorHelper?.show()
            // 获取备注数据
            getBackupRemark()
        }
    }



    /**
     * Passing true hides maskView, shows titleContainer and puts the view in broadcaster mode.
     * Passing false shows the mask, makes the title INVISIBLE (it keeps its space) and leaves
     * broadcaster mode.
     */
    private fun setMaskVisible(visible: Boolean) {
        maskView.visibility = if (visible) View.GONE else View.VISIBLE
        titleContainer.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        fudaoView.setBroadcasterMode(visible)
    }

    /**
     * Role values other than AUDIENCE or BROADCASTER change nothing. changed is false for the
     * initial setup and true for a real switch, which alone triggers the stream call, the holder
     * update, the heartbeat replay and the toast.
     */
    private fun onClientRoleChanged(role: Int, changed: Boolean) {
        if (role == ClientRole.AUDIENCE.role) {
            setMaskVisible(false)
            isBroadcaster = false
            (classSession.whiteboard.toolSelect as? Dock)?.setBroadcaster(false)
            if (changed) {
                // Dropping to audience calls updateStream; a switch to broadcaster calls
                // setMediaState. Both take the current user id and session id.
                classSession.updateStream(
                    true,
                    userInfoCache.userId(),
                    sessionId
                )

                // 通话断开 状态通知到工具
                ClassSessionHolder.setBroadcaster(false)
                lastHeartBeatResp?.let {
                    infoTool?.onHeartBeat(it)
                }
                toast("老师已取消您的连麦权限，通话已断开")
            }
        } else if (role == ClientRole.BROADCASTER.role) {
            setMaskVisible(true)
            isBroadcaster = true
            (classSession.whiteboard.toolSelect as? Dock)?.setBroadcaster(true)
            if (changed) {
                classSession.setMediaState(
                    true,
                    userInfoCache.userId(),
                    sessionId
                )
                ClassSessionHolder.setBroadcaster(true)
                lastHeartBeatResp?.let {
                    infoTool?.onHeartBeat(it)
                }
                toast("连麦成功")
                alertHelper.onMicUpSuccess()
                BossLogCollector.logEvent(
                    "ywzs_jkkt_lmyqcg_show",
                    "course",
                    sessionId
                )
            }

            // Each broadcaster application, initial or changed, queues the prompt 60000 ms later;
            // showParentDialogPresent clears any pending copies when it runs.
            parentHandler.postDelayed({
                // 连麦一分钟 弹出弹窗
                showParentDialogPresent()
            }, 60000)
        }
    }

    private var invitedPop: NewDialog? = null
    /**
     * Builds the dialog on the first call only; later calls just show the stored one, so cancel
     * and audienceName passed later are not applied.
     */
    private fun showMicUpDialog(cancel: String, audienceName: String) {
        val tmp = invitedPop
        if (tmp != null) {
            tmp.show()
        } else {
            invitedPop = afdDialog(this, micUpDialogContent(audienceName, cancel))
            invitedPop!!.show()
        }
    }

    /**
     * Confirming sets leave reason 1013 and leaves.
     */
    private fun onRtmBanned(e: ClassRoomError) {
        classDialogHelper.showAlertDialog(
            content = "您的账户被禁用，不能继续上课，请及时退出课堂",
            positiveBtn = {
                leaveReason = 1013
                leaveFudao()
            })
    }

    /**
     * Confirming sets leave reason 1016 and leaves.
     */
    fun showHeartErrorDialog() {
        classDialogHelper.showAlertDialog(
            content = "当前课堂存在数据异常，请退出课堂后再重新进入",
            positiveBtn = {
                leaveReason = 1016
                leaveFudao()
            })
    }

    /**
     * Confirming sets leave reason 1015 and leaves.
     */
    fun showNetworkDisconnectedDialog() {
        classDialogHelper.showAlertDialog(
            content = "网络连接失败，请检测网络后重新进入课堂",
            positiveBtn = {
                leaveReason = 1015
                leaveFudao()
            })
    }

    /**
     * The message joins the error code and reason. On confirm, JOIN_RTM_CHANNEL_ERROR and
     * GET_RTM_MEMBER_ERROR record 1013 and every other code records 1014.
     */
    fun showClassErrorDialog(e: ClassRoomError) {
        classDialogHelper.showAlertDialog(
            content = "监课异常(${e.classRoomErrorCode.code}${e.reason})，请退出重进",
            positiveBtn = {
                leaveReason = when (e.classRoomErrorCode) {
                    ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR,
                    ClassRoomErrorCode.GET_RTM_MEMBER_ERROR -> 1013
                    else -> 1014
                }
                leaveFudao()
            }
        )
    }
    /**
     * Same leave-reason mapping as showClassErrorDialog; only the message text differs.
     */
    fun showBadNetErrorDialog(e: ClassRoomError) {
        classDialogHelper.showAlertDialog(
            content = "网络异常，链接中断(${e.classRoomErrorCode.code}${e.reason})",
            positiveBtn = {
                leaveReason = when (e.classRoomErrorCode) {
                    ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR,
                    ClassRoomErrorCode.GET_RTM_MEMBER_ERROR -> 1013
                    else -> 1014
                }
                leaveFudao()
            }
        )
    }

    /**
     * Confirming the kickout dialog records 3001 and leaves.
     */
    fun onKickout() {
        classDialogHelper.showKickoutDialog(
            {
                leaveReason = 3001
                leaveFudao()
            }
        )
    }

    /**
     * Both guards are needed because onCreate may have returned before the session or the view was
     * created.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (::fudaoView.isInitialized) {
            fudaoView.toolsManager.saveState(outState)
        }
        if (::classSession.isInitialized) {
            classSession.whiteboard.saveState()
        }
    }

    /**
     * Whiteboard state is saved on a background thread via doAsync, so the pause is not blocked.
     */
    override fun onPause() {
        super.onPause()
        doAsync { classSession.whiteboard.saveState() }
    }

    /**
     * The Oppo notch size at index 1 is taken first. On P and later, a posted task overwrites it
     * with displayCutout.safeInsetLeft when a cutout exists. The margin task is posted after that
     * one and posts run in order, so it sees the final value, e.g. 80 px gives an 80 px left
     * margin. The content background turns black behind the exposed strip.
     */
    private fun adjustForNotch() {
        if (OppoNotchSupport.hasNotch(this)) {
            notchInset = OppoNotchSupport.getNotchSize(this)[1]
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.decorView.post {
                val displayCutout = window.decorView.rootWindowInsets?.displayCutout
                if (displayCutout != null) {
                    notchInset = displayCutout.safeInsetLeft
                }
            }
        }

        window.decorView.post {
            if (notchInset != 0) {
                rootView.layoutParams = (rootView.layoutParams as FrameLayout.LayoutParams).apply {
                    setMargins(notchInset, 0, 0, 0)
                }
                findViewById<View>(android.R.id.content)
                    .setBackgroundResource(R.color.black)
            }
        }
    }

    /**
     * The toast appears only when no wired or A2DP headset is detected.
     */
    fun showHeadsetTip() {
        if (!isHeadsetConnected()) {
            ToastUtil.showWithIcon(this, R.drawable.headset_48, "戴上耳机，可以更清晰的听到对方的声音！", 1)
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

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Once the view is built, back is consumed and handed to the exit tool, so the activity is
        // never finished directly by the back key.
        return if (keyCode == KeyEvent.KEYCODE_BACK && ::fudaoView.isInitialized) {
            fudaoView.exitFudaoTool.onBackPressed()
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    fun closeFudao() {
        // Once closing or finishing, repeated exit actions are ignored. Otherwise the class is
        // stopped, and finish runs 1000 ms later on the main thread.
        if (isFinishing || closing) {
            return
        }
        closing = true
        classSession.stopClass()
        toast("正在结束辅导...")
        // The 1000 ms delay lets stopClass settle before finish; if the delay stream errors,
        // closeFudaoError handles it instead of finishing.
        Flowable.just(true).delay(1000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {
                closeFudaoError(it)
            }, onNext = {
                finish()
            })
    }

    /**
     * Finishes without calling stopClass; session teardown then comes from onDestroy's handleCode
     * with the current leaveReason.
     */
    fun leaveFudao() {
        if (isFinishing) {
            return
        }
        finish()
    }

    /**
     * Forwards the memory trim level to the session; skipped if onCreate never created it.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        if (::classSession.isInitialized) {
            classSession.changeState(level)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared before the init guard, so a queued parent prompt never runs after destruction.
        parentHandler.removeCallbacksAndMessages(null)
        if (!::fudaoView.isInitialized) return
        // A nonzero current segment is added first; e.g. classDuration 120 with currentDuration 30
        // logs 150.
        fudaoView.currentDuration.takeUnless { it == 0L }?.apply {
            fudaoView.classDuration += this
        }
        BossLogCollector.logDuration("ywzs_jkkt_kqspsc_show", "course", classAdapter.getTitle(), fudaoView.classDuration)
        uploadAgoraLog()

        // Reports whichever reason a dialog path last set, or 1001 if none did.
        classSession.handleCode(leaveReason)
        keyboardWatcher?.release()
        RTLogParamsHolder.setSessionId("")
        FudaoRTLog.onLeaveClass(sessionId)
        fudaoView.toolsManager.release()
        stopService(Intent(this, KeepAliveService::class.java))
        unregisterReceiver(networkReceiver)
        ClassSystem.track(900003)
    }

    /**
     * Maps subject codes 1 to 10 to Subject constants; any other code, such as 0 or 11, falls back
     * to YW.
     */
    private fun parseSubject(subject: Int): Subject {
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
     * The callback waits 300 ms after it is invoked, then runs uploadLogResult.
     */
    fun uploadAgoraLog() {
        UploadAgoraLogUtil.uploadLog(this, sessionId, uploadLogCallback = UploadLogCallback())

    }


    /**
     * If the screen is not already landscape, sensor landscape is requested before super.onResume.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onResume() {
        if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        super.onResume()
    }

    private fun showParentDialogPresent() {
        // Clearing here also drops any other prompt queued by repeated broadcaster switches.
        parentHandler.removeCallbacksAndMessages(null)
        // 已点击查看 则不再显示
        if (spStore.getBoolean(PARENT_POP_KEY + sessionId, false)) {
            return
        }
        val parentPop = LayoutInflater.from(this)
            .inflate(R.layout.view_supervise_parent_show_up, null, false)
        // The banner is 33 dp tall with a -33 dp top margin, so it starts just above the top edge;
        // the 48 dp translation below then slides it into view.
        val layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            dip(33)
        ).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            addRule(RelativeLayout.ALIGN_PARENT_TOP)
            topMargin = -this@SuperviseActivity.dip(33)
        }
        // Both click handlers get the banner view itself, so they can remove it from rootView.
        parentPop.findViewById<View>(R.id.presentTv)
            .onClick { parentPresentClicked(parentPop, this@SuperviseActivity) }
        parentPop.findViewById<View>(R.id.notPresentTv)
            .onClick { parentNotPresentClicked(parentPop, this@SuperviseActivity) }
        rootView.addView(parentPop, layoutParams)
        parentPop.animate().translationY(dpToPx(48)).start()
    }

    // 获取备注数据
    private fun getBackupRemark() {
        // onSuccess fills the panel with observerRemark; the subscription is added to
        // compositeDisposable().
        showProgress("正在获取备注...")
        dataSource.getRemark(timetableId)
            .subscribeResult(
                onError = { toast("获取备注失败") },
                onComplete = { dismissProgress() },
                onFail = { toast("获取备注失败 code == ${it.code}") },
                onSuccess = { backUpView.setRemark(it.observerRemark) }
            )
            .addTo(compositeDisposable())
    }

    /**
     * 备注
     */
    private fun editBackupRemark(content: String) {
        // Sends timetableId with the edited text. On success only a toast is shown; the panel is
        // not refreshed here.
        showProgress("正在修改备注")
        dataSource.postRemark(PostRemarkReq(timetableId, content))
            .subscribeResult(
                onError = { toast("修改备注失败") },
                onComplete = { dismissProgress() },
                onFail = { toast("修改备注失败 code == ${it.code}") },
                onSuccess = { toast("修改备注成功") }
            )
            .addTo(compositeDisposable())
    }

    /**
     * Safe casts turn a missing extra or one of the wrong type into null; a null roomInfo ends
     * onCreate early.
     */
    private fun readIntentExtras() {
        roomInfo = intent.getSerializableExtra("roomInfo") as? JoinRoomResp
        classBasicInfo =
            intent.getSerializableExtra("classInfo") as? ClassBasicInfo
    }

    /**
     * Keeps the fullscreen flags but leaves out the hide-navigation flags that setImmersiveMode
     * sets.
     */
    override fun onKeyboardShown(keyboardHeight: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    /**
     * Hides the remark input, then restores full immersive mode, including the hidden navigation
     * bar.
     */
    override fun onKeyboardClosed() {
        remarkInputView.hide()
        setImmersiveMode(this)
    }

    private fun setImmersiveMode(activity: Activity?) {
        if (activity != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        }
    }

    /**
     * Waits on a 300 ms timer, then calls uploadLogResult with the timer value on the io
     * scheduler.
     */
    class UploadLogCallback : () -> Unit {
        override fun invoke() {
            uploadLog()
        }

        @SuppressLint("CheckResult")
        fun uploadLog() {
            Flowable.timer(300, TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).subscribeSafely {
                uploadLogResult(it)
            }
        }
    }

    /**
     * Inner class so it can reach badNetworkView. A disconnect shows the banner with the
     * disconnect text; a reconnect sets the connected text and then hides the banner.
     */
    inner class NetworkChangeReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent?) {
            if (null == intent) {
                return
            }
            if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION) {
                if (!NetworkUtils.isConnected(context)) {
                    if (badNetworkView.visibility != View.VISIBLE) {
                        badNetworkView.visibility =View.VISIBLE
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




}
