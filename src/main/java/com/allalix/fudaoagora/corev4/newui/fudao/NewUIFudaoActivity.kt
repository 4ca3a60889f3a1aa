/*
 * Runs a live tutoring classroom screen: it reads room, class and teacher data from the launch
 * intent, builds a NewUIClassSession on the drawing plate, then builds a ClassRealAdapter, a
 * LiveVideoHelper and a FudaoView that holds the tools around it. Presenter callbacks such as
 * videoAuth and showGuidePopupWindow update that UI, and the session listener reaches back through
 * the internal dialog methods. Those dialogs set leaveReason before leaving. onDestroy hands
 * leaveReason to classSession.close and then tears down, in order, what onCreate registered. The
 * session and adapter are also published through NewUIClassSessionHolder for code that has no
 * reference to the activity.
 */
package com.allalix.fudaoagora.corev4.newui.fudao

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
import android.graphics.drawable.ColorDrawable
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import androidx.core.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.aifudaolib.R
import com.alibaba.android.arouter.facade.annotation.Route
import com.allalix.base.subscribeBy
import com.allalix.fudao.ClassSystem
import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.fudao.bussiness.globletools.StatisticsTimeTool
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.bosslog.CourseLogV3_0
import com.allalix.fudao.common.lifecycle.AppLifecycleCallback
import com.allalix.fudao.common.lifecycle.AppLifecycleCallbacksManager
import com.allalix.fudao.common.rtlog.RTLogParamsHolder
import com.allalix.fudao.palette.v4_newui.DrawPlate
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v4.ClassRoomError
import com.allalix.fudao.v4.ClassRoomErrorCode
import com.allalix.fudao.v4.YxFudao
import com.allalix.fudao.v4.api.entity.Desktop
import com.allalix.fudao.v4.api.entity.JoinRoomResp
import com.allalix.fudao.v4.api.entity.LessonInfo
import com.allalix.fudao.v4.api.entity.RoomHeartBeatResp
import com.allalix.fudao.v4.classcall.ClientRole
import com.allalix.fudao.v4.classroom.ClientState
import com.allalix.fudao.v4.classroom.Question
import com.allalix.fudao.v4.newui.NewUIClassSession
import com.allalix.fudao.v4.util.UploadAgoraLogUtil
import com.allalix.fudaoagora.FudaoParamStore
import com.allalix.fudaoagora.corev4.FDClientLogApiImpl
import com.allalix.fudaoagora.corev4.fudao.ClassAdapter
import com.allalix.fudaoagora.corev4.fudao.FudaoContract
import com.allalix.fudaoagora.corev4.fudao.FudaoPresenter
import com.allalix.fudaoagora.corev4.fudao.KeepAliveService
import com.allalix.fudaoagora.corev4.fudao.RoleStateHelper
import com.allalix.fudaoagora.corev4.fudao.alert.FdClassroomDialogHelper
import com.allalix.fudaoagora.corev4.fudao.alert.HfsClassroomDialogHelper
import com.allalix.fudaoagora.corev4.fudao.alert.IClassroomDialogHelper
import com.allalix.fudaoagora.corev4.fudao.view.evaluate.StudentEvaluateView
import com.allalix.fudaoagora.corev4.fudao.view.evaluate.TeacherEvaluateView
import com.allalix.fudaoagora.corev4.newui.UserMediaStateHolder
import com.allalix.fudaoagora.corev4.newui.alert.ClassAlertManager
import com.allalix.fudaoagora.corev4.newui.alert.evaluate.StudentEvaluationDialog
import com.allalix.fudaoagora.corev4.newui.alert.evaluate.TeacherEvaluationDialog
import com.allalix.fudaoagora.corev4.newui.tool.FudaoView
import com.allalix.fudaoagora.corev4.newui.tool.left.SelectedToolHelper
import com.allalix.fudaoagora.corev4.newui.utils.DateFormatUtils
import com.allalix.fudaoagora.corev4.newui.video.LiveVideoHelper
import com.allalix.fudaoagora.corev4.newui.view.classDialog
import com.allalix.fudaoagora.corev4.newui.view.FudaoRootView
import com.allalix.fudaoagora.corev4.supervise.view.RoleStateTipView
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaolog.FudaoRTLog
import com.allalix.calendar.runOnGlobalLayout
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoutil.util.NetworkUtils
import com.allalix.fudaoutil.util.notchsupport.OppoNotchSupport
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.DeviceType
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.VideoAuth
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.StudentDataSource
import com.allalix.yxdnaui.afdAlert
import android.app.Dialog
import com.allalix.yxsp.YxSP
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_fudao_newui.*
import org.jetbrains.anko.doAsync
import org.kodein.di.direct
import org.kodein.di.generic.instance

@Route(path = "/fd_fudao/new_ui/NewUIFudaoActivity")
class NewUIFudaoActivity : BaseActivity(), FudaoContract.View {

    companion object {

        /**
         * Intent extra keys; resumeClass reads RESUME_CLASS and onCreate reads IS_DEBUG_MODE as
         * booleans that default to false.
         */
        const val RESUME_CLASS = "resume_class"
        const val IS_DEBUG_MODE = "is_debug_mode"

        /**
         * Starts the classroom for lesson type 3.
         */
        fun startWithTeacher(context: Context, roomInfo: JoinRoomResp, teacherInfo: TeacherInfo? = null) {
            // Puts type 3 in the intent, so initValues takes the lesson-type-3 path: it reads no
            // classInfo, and only a student reads teacherInfo.
            val intent = Intent(context, NewUIFudaoActivity::class.java)
            intent.putExtra("type", 3)
            intent.putExtra("roomInfo", roomInfo)
            if (teacherInfo != null) {
                intent.putExtra("teacherInfo", teacherInfo)
            }
            context.startActivity(intent)
        }

        /**
         * Starts the classroom with the lesson type of the given class info.
         */
        fun startWithClassInfo(context: Context, roomInfo: JoinRoomResp, classInfo: ClassBasicInfo) {
            // Unlike startWithTeacher, the lesson type comes from classInfo, so any type other
            // than 3 makes initValues read the classInfo extra.
            val intent = Intent(context, NewUIFudaoActivity::class.java)
            intent.putExtra("classInfo", classInfo)
            intent.putExtra("roomInfo", roomInfo)
            intent.putExtra("type", classInfo.lessonType)
            context.startActivity(intent)
        }
    }

    private val appInfo: AppInfo = kodeinConfig.direct.instance()

    /**
     * Reports foreground and background changes through the session; it is added to the manager
     * only after onCreate has built classSession and is removed in onDestroy.
     */
    private val appLifecycleCallback = object : AppLifecycleCallback {
        override fun onForeground() {
            classSession.stateReport.report(ClientState.Foreground)
        }

        override fun onBackground() {
            classSession.stateReport.report(ClientState.Background)
        }
    }

    /**
     * Passed to classSession.close in onDestroy. It stays 1001 unless one of the leave dialogs or
     * onKickout sets a reason code before leaving.
     */
    internal var leaveReason: Int = 1001

    internal var lessonType = 1


    /**
     * Built on first use. HFS phones get the Hfs helper and every other device type gets the Fd
     * helper, and all leave and kick-out dialogs go through it.
     */
    internal val classDialogHelper: IClassroomDialogHelper by lazy {
        when (appInfo.deviceType) {
            DeviceType.ANDROID_HFS_PHONE -> HfsClassroomDialogHelper(this)
            else -> FdClassroomDialogHelper(this)
        }
    }

    private val networkChangeReceiver = NetworkChangeReceiver()

    private var enabledByDefault = true

    private var sessionId: String = ""

    protected val userInfoCache: UserInfoCache = kodeinConfig.direct.instance()

    /**
     * Holds whatever userInfoCache.isFirstLaunch() returns when the activity is constructed. Every
     * teacher/student branch in this class reads it.
     */
    val isTeacher = userInfoCache.isFirstLaunch()

    /**
     * Lazy because the RoleStateTipView can only be found after setContentView has run in
     * onCreate.
     */
    internal val roleStateHelper by lazy {
        val roleStateTipView: RoleStateTipView = findViewById(R.id.roleStateView)
        RoleStateHelper(roleStateTipView)
    }

    protected var roomInfo: JoinRoomResp? = null

    /**
     * This is 0 at construction, because roomInfo is still null when fields are initialised.
     * onCreate sets it from businessMcStatus once roomInfo is known.
     */
    var micState: Int = roomInfo?.businessMcStatus ?: 0

    internal val syncDialogHelper: SyncDialogHelper by lazy(SyncDialogHelperFactory(this))

    /**
     * Both callbacks are empty. The binding made in onCreate with BIND_AUTO_CREATE starts
     * KeepAliveService and keeps it bound until onDestroy unbinds it.
     */
    private val keepAliveConnection by lazy {
        object : ServiceConnection {
            override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            }

            override fun onServiceDisconnected(name: ComponentName?) {
            }
        }
    }

    /**
     * Main-thread handler for the delayed guide popup. onDestroy clears its queue so the guide
     * cannot appear after teardown.
     */
    private val handler = Handler()

    private val newClassSessionListener = NewClassSessionListener(this)

    internal val updateTokenCallback = NewUIFudaoActivityUpdateTokenCallback(this)

    internal val yxSp: YxSP = kodeinConfig.direct.instance()

    /**
     * In debug mode only a toast is shown. Otherwise the leave dialog picks reason 1013 for RTM
     * join or member errors and 1014 for all others, then leaves without an evaluation.
     */
    internal fun showBadNetErrorDialog(error: ClassRoomError) {
        if (!debug) {
            classDialogHelper.showLeaveDialog(
                    message = "网络异常，链接中断(${error.classRoomErrorCode.code}${error.reason})",
                    confirm = {
                        leaveReason =
                                if (error.classRoomErrorCode == ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR || error.classRoomErrorCode == ClassRoomErrorCode.GET_RTM_MEMBER_ERROR)
                                    1013
                                else 1014
                        leaveFudao()
                    }
            )
        } else {
            toast("网络异常，链接中断(${error.classRoomErrorCode.code}${error.reason})")
        }

    }

    internal var otherRtcUid = 0

    internal var otherEnableVideo = false

    /** The ring plays once, when the other side first comes in (cleared when they leave). */
    internal var ringPending = true

    /**
     * Epoch millis shown in the class info popup. For lesson type 3 it is the moment onCreate ran;
     * otherwise it is the room's start time.
     */
    internal var startTime: Long = 0
    var isVideoOpen: Boolean = false

    var videoEnable: Boolean = false

    lateinit var classAdapter: ClassAdapter

    lateinit var classSession: NewUIClassSession

    private var guideHelper: NewUIGuideHelper? = null

    lateinit var fudaoView: FudaoView

    private var courseExtensionInfo: CourseExtensionInfo? = null

    private var notchInset = 0

    internal var alertManager: ClassAlertManager? = null

    internal var roomHeartBeatResp: RoomHeartBeatResp? = null

    /**
     * Makes closeFudao run only once, so repeated taps cannot upload the duration, open the
     * evaluation or disconnect twice.
     */
    private var closeRequested = false

    /**
     * Ends the class for everyone. A teacher first reports the rate when a page past index 0 is
     * open. Debug mode then simply finishes. Otherwise it uploads the adapter's duration, shows
     * the evaluation using classDuration, and disconnects the session, which stays alive while the
     * evaluation shows.
     */
    fun closeFudao() {
        if (isTeacher) {
            if (fudaoView.resourceFileTool.currentDrawIndex > 0) {
                fudaoView.rateTool.reportRate(fudaoView.resourceFileTool.currentDrawIndex, true)
            }
        }
        if (debug) {
            finish()
            return
        }
        if (isFinishing || closeRequested) return
        closeRequested = true
        val duration = classAdapter.getDuration()
        StatisticsTimeTool.uploadDuration(1, duration)
        showEvaluationDialog(classDuration)
        classSession.disconnect()
    }


    /**
     * Same exit dialog as the back key: the first callback leaves, passing on the dialog's
     * evaluation flag, and the second closes the class for everyone.
     */
    fun exit() {
        alertManager?.showExitDialog({
            leaveFudao(it)
        }, {
            closeFudao()
        })
    }

    internal var classInfo: ClassBasicInfo? = null

    /**
     * Leaves without disconnecting the session and without the closeRequested guard. When asked,
     * it shows the evaluation; otherwise it logs the exit click and finishes, and onDestroy then
     * closes the session with leaveReason.
     */
    fun leaveFudao(needShowEvaluationDialog: Boolean = false) {
        if (isTeacher) {
            if (fudaoView.resourceFileTool.currentDrawIndex > 0) {
                fudaoView.rateTool.reportRate(fudaoView.resourceFileTool.currentDrawIndex, true)
            }
        }
        if (debug) {
            finish()
            return
        }
        if (isFinishing) return
        val duration = classAdapter.getDuration()
        StatisticsTimeTool.uploadDuration(1, duration)
        if (needShowEvaluationDialog) {
            showEvaluationDialog(classDuration)
        } else {
            BossLogCollector.logWithModule("gd_skjm_tckt_click", "gd", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        fudaoView.toolsManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Works out a left inset for notched screens. The Oppo value is taken synchronously. On
     * Android P and later a posted task replaces it with the cutout's safeInsetLeft, once the
     * window insets exist. The margin task is posted after it on the same main queue, so it sees
     * the final value. Example: an inset of 80 gives rootView a left margin of 80 px and a black
     * content background behind the gap. An inset of 0 leaves the layout unchanged.
     */
    private fun applyNotchInset() {
        if (OppoNotchSupport.hasNotchInScreen(this)) {
            notchInset = OppoNotchSupport.getNotchSize(this)[1]
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            window.decorView.post {
                window.decorView.rootWindowInsets?.displayCutout?.run {
                    notchInset = safeInsetLeft
                }
            }
        }
        window.decorView.post {
            if (notchInset != 0) {
                val rootView: FudaoRootView = findViewById(R.id.rootView)
                val rootViewLp = rootView.layoutParams as FrameLayout.LayoutParams
                rootViewLp.setMargins(notchInset, 0, 0, 0)
                rootView.layoutParams = rootViewLp
                findViewById<View>(android.R.id.content)
                        .setBackgroundResource(R.color.black)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Restores every tool after a configuration change; fudaoView must already exist, which it
        // does once onCreate has returned normally.
        fudaoView.toolsManager.showAllTools()
    }

    /**
     * Reads the launch extras; debug must already be set. A type of -1 means the extra was
     * missing, and lessonType then stays 1. In debug mode a fixed test room is built in place of
     * the intent's room. A teacher in a type-3 lesson ends up with neither classInfo nor
     * teacherInfo.
     */
    private fun initValues() {
        val type = intent.getIntExtra("type", -1)
        if (type != -1) {
            lessonType = LessonTypeDef.parse2LessonTypeDef(type)
        }
        if (debug) {
            roomInfo = JoinRoomResp(10000000,
                    "",
                    "",
                    2314,
                    Desktop(986, 768, 200),
                    LessonInfo("", "", "", 2, 11, "test"),
                    System.currentTimeMillis(),
                    0)
        } else {
            roomInfo = intent.getSerializableExtra("roomInfo") as? JoinRoomResp
        }
        if (lessonType != 3) {
            classInfo = intent.getSerializableExtra("classInfo") as? ClassBasicInfo
        } else if (!isTeacher) {
            teacherInfo = intent.getSerializableExtra("teacherInfo") as? TeacherInfo
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be set before initValues, which chooses between the test room and the intent's room
        // based on debug.
        debug = intent.getBooleanExtra(IS_DEBUG_MODE, false)
        initValues()
        setContentView(R.layout.activity_fudao_newui)
        CourseLogV3_0.startTime = System.currentTimeMillis()
        // Without room info the screen keeps its layout but builds no session, adapter or view.
        // The lateinit fields stay unset, which the guards in onDestroy, onSaveInstanceState and
        // onTrimMemory rely on.
        if (roomInfo == null) {
            return
        }
        micState = roomInfo!!.businessMcStatus
        presenter = FudaoPresenter(this, isTeacher, lessonType)
        val drawPlate: DrawPlate = findViewById(R.id.drawPlate)
        // The session draws on the layout's DrawPlate, so setContentView has to come first. It is
        // published right away for code that reads NewUIClassSessionHolder.
        classSession = YxFudao.createNewUIClassSession(drawPlate, roomInfo!!, ClientRole.BROADCASTER, isTeacher, newClassSessionListener)
        NewUIClassSessionHolder.classSession = classSession
        BossLogCollector.logWithModule("gd_skjm_xbj_show", "gd", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
        // Non-QA lessons get a front cover with the mapped subject, the lesson name and the
        // teacher's family name; type 4 sets the last flag. Type 3 gets a blank QA cover. If
        // classInfo is null for a non-type-3 lesson, no cover provider is set.
        if (lessonType != 3) {
            classInfo?.let { classInfo ->
                classSession.whiteboard.setFrontCoverProvider(FrontCoverProviderImpl(this,
                        classSession,
                        toSubject(classInfo.subject),
                        classInfo.lessonName,
                        "好分数${classInfo.teacherFamilyName}老师",
                        lessonType == 4))
            }
        } else {
            classSession.whiteboard.setFrontCoverProvider(FrontCoverProviderImpl(this,
                    classSession,
                    Subject.QA,
                    "",
                    "",
                    false))
        }
        classSession.open()
        FDClientLogApiImpl.useClassSchemeVersion("v4")
        FDClientLogApiImpl.useUiVersion("new")
        FudaoParamStore.syncTime()
        classAdapter = ClassRealAdapter(
                debug,
                System.currentTimeMillis(),
                classSession.roomInfo.lessonId,
                classInfo,
                teacherInfo,
                lessonType,
                classSession.roomInfo.sessionId.toString(),
                this
        )
        NewUIClassSessionHolder.classAdapter = classAdapter
        sessionId = classSession.roomInfo.sessionId.toString()
        FudaoRTLog.logEnterClassroom(sessionId)
        RTLogParamsHolder.rtLogParams = sessionId
        FudaoParamStore.sessionToken = classSession.roomInfo.lessonToken
        applyNotchInset()
        // Built before FudaoView because FudaoView needs it. Its callback keeps the video button
        // in step with the helper and, for a teacher, clears isVideoOpen when the helper reports
        // an open video while isVideoOpen was set.
        videoHelper = LiveVideoHelper(this, sessionId) {
            fudaoView.moreTool.notifyVideoOpened(it)
            if (isTeacher && it && isVideoOpen) {
                isVideoOpen = false
            }
        }
        // The last callback shows the top-left menu only for teachers, following the open state
        // FudaoView reports.
        fudaoView = FudaoView(this, classSession, videoHelper!!, compositeDisposable(), classAdapter, findViewById(R.id.rightContainerFl), findViewById(R.id.topContainerFl)) { isOpen ->
            if (isTeacher) {
                val menuView: RelativeLayout = findViewById(R.id.leftTopRl)
                menuView.visibility = if (isOpen) View.VISIBLE else View.GONE
            }

        }

        alertManager = ClassAlertManager(lessonType, classInfo, this, classSession.roomInfo.lessonId)

        startTime = if (lessonType == 3) {
            fudaoView.classInfoTool.updateStartTime(System.currentTimeMillis())
            System.currentTimeMillis()
        } else {
            fudaoView.classInfoTool.updateStartTime(classSession.roomInfo.startTime)
            classSession.roomInfo.startTime
        }
        // Tool state saved in onSaveInstanceState comes back only after fudaoView exists.
        if (savedInstanceState != null) {
            fudaoView.toolsManager.restoreState(savedInstanceState)
        }
        AppLifecycleCallbacksManager.addListener(appLifecycleCallback)
        bindService(Intent(this, KeepAliveService::class.java), keepAliveConnection, BIND_AUTO_CREATE)
        // Uses the connectivity broadcast action that NetworkChangeReceiver checks. It is
        // unregistered in onDestroy.
        registerReceiver(networkChangeReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        // In global debug mode the version label is shown, and tapping it sends a fixed sample
        // question to the answer tool.
        if (GlobalConfig.isDebugMode) {
            versionTv.visibility = View.VISIBLE
            versionTv.text = "v4-newui"
            versionTv.setOnClick {
                fudaoView.answerQuestionTool?.onQuestionReceived(Question("5fd47a560000612c5e8b9365", "A,B,C,D", "C", ""))
            }
        } else {
            versionTv.visibility = View.GONE
        }

        presenter.getUpMicConfig()
        val lessonId = roomInfo?.lessonInfo?.lessonId ?: ""
        presenter.getEvaluateState(lessonId)

        // This runs after FudaoPresenter was built with the intent's lessonType, so only later
        // readers of lessonType see the room's value for teachers.
        if (isTeacher) {
            lessonType = classSession.roomInfo.lessonType
        }

        (findViewById<View>(android.R.id.content) as? ViewGroup)?.getChildAt(0)?.runOnGlobalLayout {
            presenter.onUiReady()
        }

        // The right container and the right-side tools are shown alternately. When the container
        // hides, the tools, the resource view and a closed chat panel return; when it shows, they
        // are hidden.
        rightContainerFl.setOnVisibilityChanged {
            if (it != View.VISIBLE) {
                fudaoView.toolsManager.showRightTools()
                fudaoView.chatAndOnlineUserTool.hidePanel()
                fudaoView.setResourceViewVisible(true)
            } else {
                fudaoView.toolsManager.hideRightTools()
                fudaoView.setResourceViewVisible(false)
            }
        }
        val rootView: FudaoRootView = findViewById(R.id.rootView)
        leftTopRl.setOnClickListener {
            showClassInfoPopup(it)
        }
        // Marks topContainerFl as a pass-through view on the root.
        rootView.addPassThroughView(topContainerFl)

    }

    var videoHelper: LiveVideoHelper? = null

    /**
     * Tears down in reverse of onCreate. The handler is cleared first in every case. The session
     * is then closed with the leaveReason chosen by whichever dialog ended the class. The static
     * holders and the selected tool are reset last, so a later classroom starts empty.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
        // Nothing below was set up when onCreate returned early without room info.
        if (!::fudaoView.isInitialized) return
        videoHelper?.closeVideo()
        BossLogCollector.logWithModuleDuration("skpt_xb_tlsj_show", "skp", sessionId, CourseLogV3_0.consumeElapsed())
        uploadAgoraLog()
        // A non-zero timestamp means a timed action was still open. The time since then is logged
        // once, and the timestamp is reset so the same gap is not logged twice.
        if (fudaoView.timestamp != 0L) {
            val now = System.currentTimeMillis()
            val gap = now - fudaoView.timestamp
            BossLogCollector.logWithModuleDuration("kcfw_skjm_gbsp_click", "course", sessionId, gap)
            fudaoView.timestamp = 0L
        }

        classSession.close(leaveReason)
        RTLogParamsHolder.rtLogParams = ""
        FudaoRTLog.logExitClassroom(sessionId)
        AppLifecycleCallbacksManager.removeListener(appLifecycleCallback)
        fudaoView.toolsManager.destroyTools()
        unbindService(keepAliveConnection)
        unregisterReceiver(networkChangeReceiver)
        NewUIClassSessionHolder.reset()
        SelectedToolHelper.reset()
        ClassSystem.reportCode(900003)
    }

    /**
     * Swallows the back key and shows the exit dialog instead; all other keys go to the default
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            alertManager?.showExitDialog({
                leaveFudao(it)
            }, {
                closeFudao()
            })
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Applies the local video switch in three places at once: the online-user list, isVideoOpen
     * and the shared media state, all keyed by this user's role code (1 for teacher, 2 for
     * student).
     */
    fun onLocalVideoSwitch(isOpened: Boolean) {
        val roleS = if (isTeacher) getRoleByString("teacher") else getRoleByString("student")
        fudaoView.chatAndOnlineUserTool.updateVideoStatus(roleS, isOpened)
        isVideoOpen = isOpened
        UserMediaStateHolder.setVideoState(roleS, isOpened)
    }

    /**
     * A new intent that carries room info replaces the current one, and recreate() rebuilds the
     * whole classroom from it. Intents without room info are ignored.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null && intent.hasExtra("roomInfo")) {
            setIntent(intent)
            recreate()
        }
    }


    override fun onPause() {
        super.onPause()
        // The whiteboard refresh runs on a background thread through doAsync, so onPause does not
        // wait for it.
        doAsync {
            classSession.whiteboard.refresh()
        }
    }


    @SuppressLint("SourceLockedOrientationActivity")
    override fun onResume() {
        // Requests sensor landscape before super.onResume whenever the screen is not already
        // landscape, so the classroom is only used sideways.
        if (resources.configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Both steps are guarded, because onCreate may have returned before these fields were set.
        if (::fudaoView.isInitialized) fudaoView.toolsManager.saveState(outState)
        if (::classSession.isInitialized) classSession.whiteboard.refresh()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        if (::classSession.isInitialized) classSession.trimMemory(level)
    }

    override lateinit var presenter: FudaoContract.Presenter

    /**
     * Waits 500 ms before showing the guide. onDestroy removes the callback if the screen closes
     * first.
     */
    override fun showGuidePopupWindow() {
        handler.postDelayed({
            showNewUiGuide()
        }, 500L)
    }

    /**
     * Builds the guide once; later calls do nothing while guideHelper is set. Teachers get seven
     * pages, including a resource page; students get six. Each set is inflated in order and then
     * the first page is shown.
     */
    fun showNewUiGuide() {
        if (guideHelper == null) {
            val rootView: FudaoRootView = findViewById(R.id.rootView)
            guideHelper = NewUIGuideHelper(rootView)
            guideHelper?.apply {
                if (isTeacher) {
                    inflateTeacherToolbar()
                    inflateResource()
                    inflateTeacherChat()
                    inflateTeacherMore()
                    inflateTeacherTurnPage()
                    inflateTeacherClassInfo()
                    inflateTeacherExitClassroom()
                    showNextGuide()
                } else {
                    inflateStudentToolbar()
                    inflateStudentChat()
                    inflateStudentMore()
                    inflateStudentTurnPage()
                    inflateStudentClassInfo()
                    inflateStudentExitClassroom()
                    showNextGuide()
                }
            }
        }

    }

    fun showSwitchVersionDialog() {
        val view = LayoutInflater.from(this).inflate(R.layout.layout_version_switch_view, null)
        classDialog(SwitchVersionDialogConfig(this, view)).show()
    }

    /**
     * Data-error leave dialog that records reason 1016 before leaving.
     */
    internal fun showHeartErrorDialog() {
        classDialogHelper.showLeaveDialog(
                message = "当前课堂存在数据异常，请退出课堂后再重新进入",
                confirm = {
                    leaveReason = 1016
                    leaveFudao()
                }
        )
    }

    /**
     * Connection-failure leave dialog that records reason 1015 before leaving.
     */
    internal fun showNetworkDisconnectedDialog() {
        classDialogHelper.showLeaveDialog(
                message = "网络连接失败，请检测网络后重新进入课堂",
                confirm = {
                    leaveReason = 1015
                    leaveFudao()
                }
        )
    }

    /**
     * Suggests wearing a headset when neither a wired nor a Bluetooth A2DP headset is connected.
     */
    internal fun showHeadsetTip() {
        if (!isHeadsetOn()) {
            ToastUtil.showIconToast(this, R.drawable.headset_48, "戴上耳机，可以更清晰的听到对方的声音！", 1)
        }
    }

    /**
     * Checks AudioManager's wired-headset and Bluetooth A2DP flags; either one counts as a
     * headset.
     */
    private fun isHeadsetOn(): Boolean {
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        return audioManager.isWiredHeadsetOn || audioManager.isBluetoothA2dpOn
    }

    /**
     * Applies the server's video permission. Video counts as enabled only when it is both open and
     * authorised. For a teacher, the main video button is disabled while micState is 1 and the
     * consultant's video is ready. Example: open=true and hasAuth=true with micState 1 and a ready
     * consultant gives videoEnable true but a disabled button.
     */
    override fun videoAuth(videoAuth: VideoAuth) {
        FDClientLogApiImpl.videoAuthApi(videoAuth.isOpenVideo, videoAuth.hasAuth)
        videoEnable = videoAuth.isOpenVideo && videoAuth.hasAuth
        if (isTeacher) {
            val videoHelper = videoHelper
            val mainVideoEnable = if (micState == 1 && videoHelper != null && videoHelper.isConsultantVideoReady()) {
                false
            } else {
                videoEnable
            }
            fudaoView.moreTool.setVideoEnabled(mainVideoEnable)
        } else {
            fudaoView.moreTool.setVideoEnabled(videoEnable)
        }
        isVideoOpen = videoAuth.isOpenVideo && videoAuth.hasAuth

        val role = if (isTeacher) getRoleByString("teacher") else getRoleByString("student")
        fudaoView.chatAndOnlineUserTool.updateVideoStatus(role, isVideoOpen)

        UserMediaStateHolder.setVideoState(role, isVideoOpen)

        // The teacher notice is shown only while isSubscribed() is false, and then the flag is
        // set, so it appears once. A student sees a notice only when the server sets isPopWindow.
        if (isTeacher) {
            if (videoEnable && !userInfoCache.isSubscribed()) {
                showVideoTipDialog("尊敬的老师：\n" +
                        "本次课堂已开启视频上课功能，为了给学生更好的上课体验，视频上课中需注意您的上课环境和行为举止，谢谢配合!")
                userInfoCache.setSubscribed(true)
            }
        } else {
            if (videoAuth.isPopWindow) {
                val teacherName = "${classInfo?.teacherFamilyName}老师"
                val content = "学生您好：\n" +
                        "为了给您更好的上课体验，${teacherName}开启了视频上课功能，上课中需注意您的上课环境和行为举止，谢谢配合!"
                val spannableString = SpannableStringBuilder(content)
                // Highlights the teacher name, which starts right after the 18-character greeting
                spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.r01)), 18, 18 + teacherName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                showVideoTipDialog(spannableString)
            }
        }
    }

    /**
     * Same reason choice as the bad-network dialog, 1013 for RTM join or member errors and 1014
     * otherwise, but it is shown in debug mode too.
     */
    internal fun showClassErrorDialog(error: ClassRoomError) {
        classDialogHelper.showLeaveDialog(
                message = "课堂异常(${error.classRoomErrorCode.code}${error.reason})，请退出重进课堂",
                confirm = {
                    leaveReason =
                            if (error.classRoomErrorCode == ClassRoomErrorCode.JOIN_RTM_CHANNEL_ERROR || error.classRoomErrorCode == ClassRoomErrorCode.GET_RTM_MEMBER_ERROR)
                                1013
                            else 1014
                    leaveFudao()
                }
        )
    }

    internal fun showTeacherToast(text: String) {
        // Uses the same isFirstLaunch check that set isTeacher, so only teachers see these toasts.
        if (userInfoCache.isFirstLaunch()) {
            toast(text)
        }
    }

    /**
     * When the intent asks to resume a class, waits until the whiteboard is ready before restoring
     * the resource tool, because the tool draws onto it.
     */
    internal fun resumeClass() {
        if (intent.getBooleanExtra(RESUME_CLASS, false)) {
            classSession.whiteboard.runWhenReady {
                fudaoView.resourceFileTool.resumeTool()
            }
        }
    }

    /**
     * Maps the numeric subject from classInfo to a Subject; any code outside 1 to 10 gives
     * Subject.YW.
     */
    private fun toSubject(subject: Int): Subject {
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
     * Non-cancelable, so the notice can only be closed with its single button.
     */
    private fun showVideoTipDialog(msg: CharSequence) {
        afdAlert {
            dialog.setCancelable(false)
            setContentCharSequence(msg)
            okButton("知道了") { dialog: Dialog? -> dialog?.dismiss() }
        }.show()
    }

    internal fun showQueryUserErrorDialog(apiVersion: Int, message: String) {
        afdAlert {
            setContent(message)
            okButton("确定")
        }.show()
    }

    private fun getStudentInfo(studentId: String) {
        kodeinConfig.direct.instance<StudentDataSource>().getStudentInfo(studentId).fdUiSubscribeBy {
        }
    }

    protected var teacherInfo: TeacherInfo? = null
    internal var classDuration = 0L

    /**
     * Turns a role name into its numeric code; unknown names give 0. roleNameOf reverses it, so
     * "consultant" → 11 → "consultant".
     */
    internal fun getRoleByString(role: String): Int {
        return when (role) {
            "teacher" -> 1
            "parent" -> 3
            "student" -> 2
            "consultant" -> 11
            "planner" -> 12
            else -> 0
        }
    }

    private fun roleNameOf(role: Int): String {
        return when (role) {
            1 -> "teacher"
            2 -> "student"
            3 -> "parent"
            11 -> "consultant"
            12 -> "planner"
            else -> ""
        }
    }

    internal fun onRtmBanned(error: ClassRoomError) {
        classDialogHelper.showLeaveDialog(
            message = "您的账户被禁用，不能继续上课，请及时退出课堂",
            confirm = {
                leaveReason = 1013
                leaveFudao()
            }
        )
    }

    /**
     * Lesson type 3 uses the evaluate views, which get the duration and the extension info. Other
     * lessons use the evaluation dialogs. The student dialog is given the duration and the teacher
     * dialog is not, and both receive the presenter's isEvaluated flag when shown.
     */
    private fun showEvaluationDialog(duration: Long) {
        if (lessonType == 3) {
            (if (isTeacher) TeacherEvaluateView(this,
                    classAdapter.getLessonToken(),
                    lessonType,
                    duration,
                    courseExtensionInfo,
                    compositeDisposable())
            else StudentEvaluateView(this,
                    classAdapter.getLessonToken(),
                    classAdapter.getLessonKey(),
                    lessonType,
                    classAdapter.isDebug(),
                    duration,
                    courseExtensionInfo,
                    compositeDisposable())).show()
        } else {
            (if (isTeacher) {
                TeacherEvaluationDialog(this, classAdapter.getLessonToken(),
                        compositeDisposable())
            } else {
                StudentEvaluationDialog(this, classAdapter.getLessonToken(), lessonType, classAdapter.getLessonKey(),
                        duration, compositeDisposable())
            }).show(presenter.isEvaluated())
        }
    }

    /**
     * Shows room details below the tapped view. The popup takes focus and has a transparent
     * background, which lets touches outside dismiss it. The start time is filled in only when
     * startTime is non-zero and classDuration is positive. While classDuration is 0 or less, the
     * not-started label is shown.
     */
    private fun showClassInfoPopup(v: View) {
        BossLogCollector.logWithModule("gd_skjm_kcxx_click", "gd", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
        val view = LayoutInflater.from(this).inflate(R.layout.layout_class_info_top_left_view, null)
        val popup = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
            setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            isOutsideTouchable = true
            isTouchable = true
        }

        val classTypeTv: TextView = view.findViewById(R.id.lessonTypeTv)
        val sessionIdTv: TextView = view.findViewById(R.id.sessionIdTv)
        val startTimeTv: TextView = view.findViewById(R.id.startTimeTv)
        val unStartTimeTv: TextView = view.findViewById(R.id.unStartTimeTv)
        sessionIdTv.text = "课程号:${classSession.roomInfo.sessionId}"
        classTypeTv.text = "课程类型:${classAdapter.getUserName()}课"
        // Example: with startTime set but classDuration still 0, only the label is shown, and
        // unStartTimeTv becomes visible.
        startTimeTv.text = if (startTime == 0L) {
            "开始时间:"
        } else {
            if (classDuration > 0L)
                "开始时间："+DateFormatUtils.formatTimestamp(DateFormatUtils.DateType.CHINESE_MD_HMS, startTime)
            else
                "开始时间："
        }
        if (classDuration > 0L) {
            unStartTimeTv.visibility = View.GONE
        } else {
            unStartTimeTv.visibility = View.VISIBLE
        }
        popup.showAsDropDown(v)
    }

    /**
     * Set from the intent at the very start of onCreate. In debug mode the leave paths finish at
     * once and the bad-network error only toasts.
     */
    internal var debug: Boolean = false

    class UploadLogCallback : () -> Unit {

        @SuppressLint("CheckResult")
        override fun invoke() {
            Flowable.timer(300, TimeUnit.MILLISECONDS).observeOn(Schedulers.io()).subscribeBy {
            }
        }
    }

    /**
     * Uploads the media log for this session, using sessionId as set in onCreate. onDestroy calls
     * it before closing the session.
     */
    internal fun uploadAgoraLog() {
        UploadAgoraLogUtil.uploadAgoraLog(this, sessionId, callback = UploadLogCallback())
    }

    /**
     * On kick-out, reason 3001 is recorded before leaving without an evaluation.
     */
    internal fun onKickout() {
        classDialogHelper.showKickedOutDialog(
                confirm = {
                    leaveReason = 3001
                    leaveFudao()
                })
    }

    /**
     * Reports network state to YxFudao only when a connectivity-change broadcast arrives while the
     * device is connected. Losing the connection reports nothing.
     */
    inner class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null && intent.action == "android.net.conn.CONNECTIVITY_CHANGE") {
                if (NetworkUtils.isConnected(context)) {
                    YxFudao.uploadNetworkState()
                }
            }
        }
    }

}
