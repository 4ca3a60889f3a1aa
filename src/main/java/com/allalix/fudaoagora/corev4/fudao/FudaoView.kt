/*
 * Builds and wires the classroom toolbars when it is constructed. The init block hands
 * ToolsManager the title, left, right, exit and answer containers, creates each tool, and passes
 * callbacks that act on the session whiteboard, the two video helpers and GuideHelper. Order
 * matters: initLeftTools creates settingTool before initDockView registers a listener that reads
 * settingTool's fill colour. The dockView field, set by that listener, and videoOpenTime are
 * shared between tool callbacks that run later.
 */
package com.allalix.fudaoagora.corev4.fudao

import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.view.View
import com.aifudaolib.R
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.palette.v4.DrawImage
import com.allalix.fudao.palette.v4.view.DockView
import com.allalix.fudao.v4.classroom.ClassSession
import com.allalix.fudao.v4.classroom.Dock
import com.allalix.fudaoagora.corev4.FDClientLogApiImpl
import com.allalix.fudaoagora.corev4.fudao.courseware.qdview.QuestionDetailsView
import com.allalix.fudaoagora.corev4.fudao.tools.AnswerQuestionTool
import com.allalix.fudaoagora.corev4.fudao.tools.BaseInfoTool
import com.allalix.fudaoagora.corev4.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.corev4.fudao.tools.DockScreenTool
import com.allalix.fudaoagora.corev4.fudao.tools.EraserTool
import com.allalix.fudaoagora.corev4.fudao.tools.ExitFudaoTool
import com.allalix.fudaoagora.corev4.fudao.tools.HideToolsTool
import com.allalix.fudaoagora.corev4.fudao.tools.ImageSelectTool
import com.allalix.fudaoagora.corev4.fudao.tools.InfoTool
import com.allalix.fudaoagora.corev4.fudao.tools.MessageTool
import com.allalix.fudaoagora.corev4.fudao.tools.PageMiniatureTool
import com.allalix.fudaoagora.corev4.fudao.tools.PenTool
import com.allalix.fudaoagora.corev4.fudao.tools.PraiseTool
import com.allalix.fudaoagora.corev4.fudao.tools.QuestionDetailsTool
import com.allalix.fudaoagora.corev4.fudao.tools.RateTool
import com.allalix.fudaoagora.corev4.fudao.tools.RotateImageAndDockScreenTool
import com.allalix.fudaoagora.corev4.fudao.tools.RotateImageTool
import com.allalix.fudaoagora.corev4.fudao.tools.ScrollDrawerTool
import com.allalix.fudaoagora.corev4.fudao.tools.ScrollThread
import com.allalix.fudaoagora.corev4.fudao.tools.SettingTool
import com.allalix.fudaoagora.corev4.fudao.tools.ShapeTool
import com.allalix.fudaoagora.corev4.fudao.view.FudaoRootView
import com.allalix.fudaoagora.corev4.video.AgoraVideoHelper
import com.allalix.fudaoagora.corev4.video.AgoraVideoHelperMicOn
import com.allalix.fudaoutil.extensions.view.setBackgroundCompat
import io.reactivex.disposables.CompositeDisposable

class FudaoView(val fudaoActivity: FudaoActivity, val classSession: ClassSession, val videoHelper: AgoraVideoHelper, val micOnVideoHelper: AgoraVideoHelperMicOn, val compositeDisposable: CompositeDisposable, val classAdapter: ClassAdapter, private val resourceTool: BaseResourceTool) {
    protected val rootView: FudaoRootView = fudaoActivity.findViewById(R.id.rootView)
    val toolsManager = ToolsManager(fudaoActivity)
    val guideHelper = GuideHelper(rootView)
    lateinit var praiseTool: PraiseTool

    lateinit var hideToolsTool: HideToolsTool
    lateinit var messageTool: MessageTool
    lateinit var answerQuestionTool: AnswerQuestionTool
    lateinit var rateTool: RateTool
    lateinit var questionDetailsView: QuestionDetailsView
    lateinit var imageSelectTool: ImageSelectTool
    lateinit var resourceFileTool: BaseResourceTool
    lateinit var rotateImageTool: RotateImageTool
    lateinit var dockScreenTool: DockScreenTool
    lateinit var dockScreenAndRotateImageTool: RotateImageAndDockScreenTool
    lateinit var penTool: PenTool
    /**
     * Null unless the user is a teacher, because ShapeTool is only created on that branch.
     */
    var shapeTool: ShapeTool? = null
    var baseInfoTool: BaseInfoTool? = null
    lateinit var exitFudaoTool: ExitFudaoTool
    lateinit var settingTool: SettingTool
    /**
     * Stays null until the whiteboard text tool reports a created DockView, so every use goes
     * through a safe call.
     */
    private var dockView: DockView? = null

    /**
     * Time in milliseconds when local video was last opened from the settings tool; 0 means no
     * open is pending, so no close duration is logged.
     */
    var videoOpenTime = 0L
    /**
     * initLeftTools must run first: it assigns settingTool, which the dock listener and later
     * tools depend on.
     */
    init {
        toolsManager.setTitleContainer(fudaoActivity.findViewById(R.id.titleContainer))
        initLeftTools(classSession, videoHelper, micOnVideoHelper, classAdapter)
        initRightTools(classSession, classAdapter, compositeDisposable)
        initAnswerTools(classSession, classAdapter, compositeDisposable)
        initDockView()
    }

    private fun initDockView() {
        val selectAble = classSession.whiteboard.getTextTool()
        // The listener is only registered when the text tool also implements Dock; otherwise
        // dockView stays null.
        if(selectAble is Dock){
            selectAble.setOnDockViewCreatedListener(object : Dock.OnDockViewCreatedListener{
                override fun onDockViewCreated(view: DockView?) {
                    dockView = view
                    // A dock created after the user changed settings starts with the current fill
                    // colour, so its mask matches the screen mask.
                    dockView?.maskView?.setBackgroundCompat(ColorDrawable(settingTool.getFillColor()))
                }

            })
        }
    }

    private fun initRightTools(session: ClassSession, adapter: ClassAdapter, disposable: CompositeDisposable) {
        toolsManager.setRightContainer(fudaoActivity.findViewById(R.id.rightCenterTools))
        // When the adapter is connected, the bottom group goes in rightBottomTools; otherwise it
        // goes in rightBelowCenterTools.
        if (adapter.isConnected()) {
            toolsManager.setRightBottomTools(fudaoActivity.findViewById(R.id.rightBottomTools))
        } else {
            toolsManager.setRightBottomTools(fudaoActivity.findViewById(R.id.rightBelowCenterTools))
        }
        praiseTool = PraiseTool(fudaoActivity, adapter, session, disposable, {
            guideHelper.hidePraise()
        })
        toolsManager.addRightTool(praiseTool)
        val scrollThread = ScrollThread()
        // Each tick scrolls by half a page times the speed, so with pageHeight 2000 and speed -1
        // it calls scrollToPage(-1000). The call is posted to the UI thread because it comes from
        // ScrollThread.
        scrollThread.action = { speed ->
            fudaoActivity.runOnUiThread({
                session.whiteboard.scrollToPage(session.whiteboard.pageHeight / 2 * speed)
            })
        }
        scrollThread.start()
        // The chat partner name is the student's name when connected and the teacher's name
        // otherwise.
        messageTool = MessageTool(fudaoActivity, rootView, if (adapter.isConnected()) session.roomInfo.studentUserName else session.roomInfo.teacherUserName)
        toolsManager.addRightTool(messageTool)

        //上滑
        toolsManager.addRightTool(ScrollDrawerTool(fudaoActivity, rootView, scrollThread, -1, R.drawable.connectclass_btn_up))
        // Both drawer buttons share one ScrollThread; the -1 and 1 arguments pick up or down
        // scrolling.
        toolsManager.addRightTool(ScrollDrawerTool(fudaoActivity, rootView, scrollThread, 1, R.drawable.connectclass_btn_down))
        toolsManager.addRightTool(PageMiniatureTool(fudaoActivity, session))
        hideToolsTool = HideToolsTool(fudaoActivity)
        toolsManager.addRightBottomTool(hideToolsTool)
    }

    private fun initAnswerTools(session: ClassSession, adapter: ClassAdapter, disposable: CompositeDisposable) {
        answerQuestionTool = AnswerQuestionTool(fudaoActivity, adapter, session, disposable, rootView)
        toolsManager.addTool(answerQuestionTool)
        rateTool = RateTool(fudaoActivity, rootView)
        toolsManager.addTool(rateTool)

        //答疑详情
        val questionTool = QuestionDetailsTool(fudaoActivity, rootView)
        toolsManager.addTool(questionTool)
        // The tool is kept through its QuestionDetailsView type so other code reaches it through
        // that interface.
        questionDetailsView = questionTool
    }

    private fun initLeftTools(session: ClassSession, videoHelper: AgoraVideoHelper, micOnVideoHelper: AgoraVideoHelperMicOn, adapter: ClassAdapter) {

        toolsManager.setLeftBottomTools(fudaoActivity.findViewById(R.id.leftBottomTools))
        toolsManager.setLeftTopTools(fudaoActivity.findViewById(R.id.leftTopTools))
        toolsManager.setExitContainer(fudaoActivity.findViewById(R.id.exitTool))
        val isTeacher = fudaoActivity.isTeacher()
        // Turning the eraser on also opens the pen popup. penTool is assigned further down and is
        // read only when this callback runs.
        val eraserTool = EraserTool(fudaoActivity, session.whiteboard.eraserWidthScale, {
            session.whiteboard.setEraserState(it)
            if (it) {
                penTool.showPopup()
            }
        }, {
            // The width callback's value is converted to Float before it is stored as the
            // whiteboard eraser scale.
            session.whiteboard.eraserWidthScale = it.toFloat()
        }, {
            session.whiteboard.clearAll()
        })
        // Picking a pen colour or width sets both on the whiteboard, re-enables the eraser button,
        // switches the eraser off and expands that tool, so drawing resumes with the new pen.
        val colorClick: (Int, Float) -> Unit = { color, scale ->
            session.whiteboard.paintColor = color
            session.whiteboard.paintWidthScale = scale
            eraserTool.getView()?.isEnabled = true
            eraserTool.enableEraser(false)
            eraserTool.expand()
        }
        penTool = PenTool(fudaoActivity, session.whiteboard.paintColor, session.whiteboard.paintWidthScale, colorClick)
        toolsManager.addLeftTopTool(penTool)
        toolsManager.addLeftTopTool(eraserTool)
        // When the resource tool asks for its guide, it shows the courseware guide for the given
        // view and then advances the guide sequence.
        resourceTool.displayGuide = {
            guideHelper.showCoursewareTool(it)
            guideHelper.showNextGuide()
        }
        resourceFileTool = resourceTool
        // resourceFileTool is assigned for every user because image selection draws through it,
        // but only teachers get its button.
        if (isTeacher) {
            toolsManager.addLeftBottomTool(resourceFileTool)
        }

        if (isTeacher) {
            shapeTool = ShapeTool(fudaoActivity)
            shapeTool!!.apply {
                // The region is captured with the unshifted viewport rectangle. It is then offset
                // by the page scroll so it is redrawn at the same page position: top 100 with
                // pageScrollY 500 becomes top 600. The image cannot be erased.
                onRectSelected = {
                    val bitmap = session.whiteboard.captureRegion(it, Bitmap.Config.RGB_565)
                    if (bitmap != null) {
                        it.offset(0, session.whiteboard.pageScrollY)
                        session.whiteboard.drawImage(DrawImage(bitmap, it, isCanBeErase = false, isAbsoluteRect = true))
                    }
                }
                // Both branches forward the attach view unchanged, including null.
                onAttachViewUpdate = {
                    if (it == null) {
                        session.whiteboard.setAttachView(null)
                    } else {
                        session.whiteboard.setAttachView(it)
                    }
                }
                // The send guide shows only when GuideHelper allows it and the tool has an extra
                // view to anchor to.
                displayGuide = {
                    if (guideHelper.shouldShowShapeSend()) {
                        getExtraView()?.apply { guideHelper.showSendGuide(this) }
                    }
                }
            }
            toolsManager.addLeftBottomTool(shapeTool!!)
        }

        // A selected image path and its video id are drawn on the whiteboard through the resource
        // tool.
        imageSelectTool = ImageSelectTool(fudaoActivity, videoHelper, micOnVideoHelper) { path, videoId ->
            resourceFileTool.drawLocalImage(path, videoId)
        }
        toolsManager.addLeftBottomTool(imageSelectTool)
        if (isTeacher) {
            // The first callback opens the whiteboard text tool and the second opens the pen tool.
            dockScreenAndRotateImageTool = RotateImageAndDockScreenTool(fudaoActivity, {
                session.whiteboard.getTextTool().open()
            }, { session.whiteboard.getPenTool().open() })
            toolsManager.addLeftBottomTool(dockScreenAndRotateImageTool)
        }

        //信息
        baseInfoTool = if (isTeacher) InfoTool(fudaoActivity, adapter, isTeacher, false) else InfoTool(fudaoActivity, adapter, isTeacher, true)
        toolsManager.addExitTool(baseInfoTool!!)

        //退出
        exitFudaoTool = ExitFudaoTool(fudaoActivity)
        settingTool = SettingTool(fudaoActivity, session, exitFudaoTool, { opacity, webViewBackGroundColor ->
            // a white background clears the mask entirely
            val color = if (webViewBackGroundColor == 0xffffff) 0 else ((opacity / 100f * 255).toInt() shl 24) or webViewBackGroundColor
            val drawable = ColorDrawable(color)
            fudaoActivity.findViewById<View>(R.id.screen_mask).setBackgroundCompat(drawable)
            // The same drawable also tints the dock mask when a dock view exists.
            dockView?.maskView?.setBackgroundCompat(drawable)

        }, {
            // Opening local video records the start time. Closing logs the elapsed time only if a
            // start was recorded, then resets it to 0, so a second close logs nothing.
            if (it) {
                micOnVideoHelper.openLocalVideo()
                BossLogCollector.logWithModule("kcfw_skjm_kqsp_click", "course", session.roomInfo.sessionId.toString())
                videoOpenTime = System.currentTimeMillis()
            } else {
                micOnVideoHelper.stopLocalVideo()
                if (videoOpenTime != 0L) {
                    val offset = System.currentTimeMillis() - videoOpenTime
                    BossLogCollector.logWithModuleDuration("kcfw_skjm_gbsp_click", "course", session.roomInfo.sessionId.toString(), offset)
                }
                videoOpenTime = 0L
            }
            // The activity flag and client log are updated on both the open and close paths.
            fudaoActivity.isVideoOpen = it
            FDClientLogApiImpl.clickLocalVideo(it)
        }, {
            //切换版本
            fudaoActivity.showSwitchVersionDialog()
        })
        // The settings tool sits in the exit container after the info tool.
        toolsManager.addExitTool(settingTool)

    }

}
