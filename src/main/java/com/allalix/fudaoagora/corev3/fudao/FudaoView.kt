/*
 * Builds the classroom's tool layout around one session. Construction looks up the activity's
 * toolbar containers and hands them to ToolsManager, then creates the left, right and question
 * tools, wiring each tool's callbacks to the session whiteboard, the two video helpers and
 * GuideHelper. The init order matters: initLeftTools assigns settingTool before initDockView
 * registers a listener that reads its mask color. Two pieces of mutable state span callbacks:
 * dockView, set whenever the dock reports its view, and micOnStartTime, which pairs a video-on
 * toggle with the later video-off toggle for duration logging.
 */
package com.allalix.fudaoagora.corev3.fudao

import android.graphics.Bitmap
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.aifudaolib.R
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.palette.v3.DrawImage
import com.allalix.fudao.palette.v3.view.DockView
import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.fudao.v3.classroom.Dock
import com.allalix.fudaoagora.corev3.FDClientLogApiImpl
import com.allalix.fudaoagora.corev3.fudao.courseware.qdview.QuestionDetailsView
import com.allalix.fudaoagora.corev3.fudao.tools.AnswerQuestionTool
import com.allalix.fudaoagora.corev3.fudao.tools.BaseInfoTool
import com.allalix.fudaoagora.corev3.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.corev3.fudao.tools.DockScreenTool
import com.allalix.fudaoagora.corev3.fudao.tools.EraserTool
import com.allalix.fudaoagora.corev3.fudao.tools.ExitFudaoTool
import com.allalix.fudaoagora.corev3.fudao.tools.HideToolsTool
import com.allalix.fudaoagora.corev3.fudao.tools.ImageSelectTool
import com.allalix.fudaoagora.corev3.fudao.tools.InfoTool
import com.allalix.fudaoagora.corev3.fudao.tools.MessageTool
import com.allalix.fudaoagora.corev3.fudao.tools.PageMiniatureTool
import com.allalix.fudaoagora.corev3.fudao.tools.PenTool
import com.allalix.fudaoagora.corev3.fudao.tools.PraiseTool
import com.allalix.fudaoagora.corev3.fudao.tools.QuestionDetailsTool
import com.allalix.fudaoagora.corev3.fudao.tools.RateTool
import com.allalix.fudaoagora.corev3.fudao.tools.RotateImageAndDockScreenTool
import com.allalix.fudaoagora.corev3.fudao.tools.RotateImageTool
import com.allalix.fudaoagora.corev3.fudao.tools.ScrollDrawerTool
import com.allalix.fudaoagora.corev3.fudao.tools.ScrollThread
import com.allalix.fudaoagora.corev3.fudao.tools.SettingTool
import com.allalix.fudaoagora.corev3.fudao.tools.ShapeTool
import com.allalix.fudaoagora.corev3.fudao.view.FudaoRootView
import com.allalix.fudaoagora.corev3.fudao.view.ScrollLinearLayout
import com.allalix.fudaoagora.corev3.video.AgoraVideoHelper
import com.allalix.fudaoagora.corev3.video.AgoraVideoHelperMicOn
import com.allalix.fudaoutil.extensions.view.setBackgroundCompat
import io.reactivex.disposables.CompositeDisposable

/**
 * resourceTool is injected rather than built here, and is reused as resourceFileTool so the
 * image-select callback draws through the same instance.
 */
class FudaoView(
        val fudaoActivity: FudaoActivity,
        val classSession: ClassSession,
        val videoHelper: AgoraVideoHelper,
        val micOnVideoHelper: AgoraVideoHelperMicOn,
        val compositeDisposable: CompositeDisposable,
        val classAdapter: ClassAdapter,
        private val resourceTool: BaseResourceTool) {

    lateinit var praiseTool: PraiseTool

    /**
     * Property initializers run before the init block and in declaration order, so the activity's
     * layout must already hold R.id.rootView when this object is constructed; guideHelper below
     * depends on it.
     */
    protected val rootView = fudaoActivity.findViewById<FudaoRootView>(R.id.rootView)

    lateinit var hideToolsTool: HideToolsTool

    lateinit var messageTool: MessageTool

    lateinit var answerQuestionTool: AnswerQuestionTool

    lateinit var rateTool: RateTool

    lateinit var questionDetailsView: QuestionDetailsView

    lateinit var imageSelectTool: ImageSelectTool

    lateinit var resourceFileTool: BaseResourceTool

    lateinit var rotateImageTool: RotateImageTool

    lateinit var dockScreenTool: DockScreenTool

    /**
     * Assigned only when the activity reports a teacher, so reading it in a student session throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dockScreenAndRotateImageTool: RotateImageAndDockScreenTool

    lateinit var penTool: PenTool

    /**
     * Left null for students, since ShapeTool is only created in the teacher branch of
     * initLeftTools.
     */
    var shapeTool: ShapeTool? = null

    var infoTool: BaseInfoTool? = null

    lateinit var exitFudaoTool: ExitFudaoTool

    lateinit var settingTool: SettingTool

    /**
     * Stays null until the whiteboard dock reports its view; the mask-color callback uses a safe
     * call, so mask changes made before then reach only the screen mask.
     */
    private var dockView: DockView? = null

    val toolsManager = ToolsManager(fudaoActivity)

    val guideHelper: GuideHelper = GuideHelper(rootView)

    /**
     * Zero means no video-on time is pending, which keeps a video-off toggle from logging a
     * duration without a matching start.
     */
    var micOnStartTime = 0L

    init {
        val titleContainer = fudaoActivity.findViewById<FrameLayout>(R.id.titleContainer)
        toolsManager.setTitleContainer(titleContainer)
        initLeftTools(classSession, videoHelper, micOnVideoHelper, classAdapter)
        initRightTools(classSession, classAdapter, compositeDisposable)
        initQuestionTools(classSession, classAdapter, compositeDisposable)
        initDockView()
    }

    /**
     * The listener is registered only when getDock returns a Dock; any other dock never sets
     * dockView.
     */
    private fun initDockView() {
        val dock = classSession.whiteboard
                .getDock()
        if (dock is Dock) {
            dock.setOnDockViewCreatedListener(object : Dock.OnDockViewCreatedListener {
                override fun onDockViewCreated(view: DockView?) {
                    dockView = view
                    // A newly created dock view takes the current mask color, so its mask matches
                    // the screen mask set earlier through SettingTool.
                    dockView?.maskView?.setBackgroundCompat(ColorDrawable(settingTool.getMaskColor()))
                }

            })
        }
    }

    private fun initRightTools(session: ClassSession, adapter: ClassAdapter, disposable: CompositeDisposable) {
        val rightContainer = fudaoActivity.findViewById<LinearLayout>(R.id.rightCenterTools)
        toolsManager.setRightContainer(rightContainer)

        // Debug builds place the bottom tools in rightBottomTools; other builds place them in
        // rightBelowCenterTools.
        if (adapter.isDebug) {
            val rightBottomTools = fudaoActivity.findViewById<LinearLayout>(R.id.rightBottomTools)
            toolsManager.setRightBottomTools(rightBottomTools)
        }else {
            val rightBottomTools = fudaoActivity.findViewById<LinearLayout>(R.id.rightBelowCenterTools)
            toolsManager.setRightBottomTools(rightBottomTools)
        }

        praiseTool = PraiseTool(fudaoActivity, adapter, session, disposable) {
            guideHelper.hidePraiseGuide()
        }

        toolsManager.addRightContainerTool(praiseTool)


        val thread = ScrollThread()
        // Each tick moves by half a page per unit of count, using integer division: with
        // pageHeight 1000 and count -1 the target is pageScrollY - 500. The scroll is posted to
        // the UI thread because the action is handed to a separate ScrollThread.
        thread.action = { count ->
            fudaoActivity.runOnUiThread {
                session.whiteboard.scrollToPage(session.whiteboard.pageScrollY + session.whiteboard.pageHeight / 2 * count)
            }

        }
        thread.start()

        // Debug builds show the session id through getSessionIdText; other builds use
        // getSessionIdString.
        val sessionId = if (adapter.isDebug) session.roomInfo.getSessionIdText() else session.roomInfo.getSessionIdString()

        messageTool = MessageTool(fudaoActivity, rootView, sessionId)
        toolsManager.addRightContainerTool(messageTool)

        // Both drawer tools share the one ScrollThread, passing -1 for the up button and 1 for the
        // down button.
        toolsManager.addRightContainerTool(ScrollDrawerTool(fudaoActivity, rootView, thread, -1, R.drawable.connectclass_btn_up))
        toolsManager.addRightContainerTool(ScrollDrawerTool(fudaoActivity, rootView, thread, 1, R.drawable.connectclass_btn_down))

        toolsManager.addRightContainerTool(PageMiniatureTool(fudaoActivity, session))
        hideToolsTool = HideToolsTool(fudaoActivity)
        toolsManager.addRightBottomTool(hideToolsTool)
    }


    private fun initLeftTools(session: ClassSession, videoHelper: AgoraVideoHelper, micOnVideoHelper: AgoraVideoHelperMicOn, adapter: ClassAdapter) {
        val leftToolsWrapper = fudaoActivity.findViewById<ScrollLinearLayout>(R.id.leftBottomTools)
        toolsManager.setLeftBottomTools(leftToolsWrapper)

        val leftTopTools = fudaoActivity.findViewById<LinearLayout>(R.id.leftTopTools)
        toolsManager.setLeftTopTools(leftTopTools)

        val exitTool = fudaoActivity.findViewById<LinearLayout>(R.id.exitTool)
        toolsManager.setExitContainer(exitTool)
        val isTeacher = fudaoActivity.isTeacher

        // Callbacks, in order: toggle the eraser (turning it on also expands the pen toolbar), set
        // the eraser width scale, and clear every whiteboard page.
        val eraserTool = EraserTool(fudaoActivity, session.whiteboard.getEraserWidthScale(),
                {
                    session.whiteboard.setEraserState(it)
                    if (it) {
                        penTool.expandToolbar()
                    }

                }, {
            session.whiteboard.setEraserWidthScale(it.toFloat())
        }) {
            session.whiteboard.clearAllPages()
        }

        // Picking a pen color or width forces the eraser off and shows the eraser tool again with
        // its icon enabled, so drawing resumes with the new paint.
        penTool = PenTool(fudaoActivity, session.whiteboard.getPaintColor(), session.whiteboard.getPaintWidthScale()) { color, scale ->
            session.whiteboard.setPaintColor(color)
            session.whiteboard.setPaintWidthScale(scale)
            eraserTool.iconView?.isEnabled = true
            session.whiteboard.setEraserState(false)
            eraserTool.showEraser()
        }
        toolsManager.addLeftTopTool(penTool)
        toolsManager.addLeftTopTool(eraserTool)
        resourceFileTool = resourceTool
        // The guide callback is set even for students, although the tool is added to the toolbar
        // only for teachers.
        resourceFileTool.displayGuide = { view ->
            guideHelper.showCoursewareTool(view)
            guideHelper.showNextGuide()
        }
        if (isTeacher) {
            toolsManager.addLeftBottomTool(resourceFileTool)
        }

        if (isTeacher) {
            shapeTool = ShapeTool(fudaoActivity)
            shapeTool?.let { tool ->
                tool.onRectSelected = { rect ->
                    val bitmap = session.whiteboard.getContentBitmap(rect, Bitmap.Config.RGB_565)
                    if (bitmap != null) {
                        rect.offset(0, session.whiteboard.getPageScrollY())
                        session.whiteboard.addImage(DrawImage(bitmap, rect, isCanBeErase = false, isAbsoluteRect = true))
                    }
                }
                // Passes a null view through to setAttachView, which clears the attached view;
                // otherwise that view is attached to the whiteboard.
                tool.onAttachViewUpt = { view ->
                    if (view == null) {
                        session.whiteboard.setAttachView(null)
                    } else {
                        session.whiteboard.setAttachView(view)
                    }
                }
                // The send hint appears only when GuideHelper allows it and the tool currently has
                // an extra view to anchor to.
                tool.displayGuide = {
                    if (guideHelper.canShowShapeSend()) {
                        tool.getExtraView()?.let {
                            guideHelper.showSendHint(it)
                        }
                    }
                }
                toolsManager.addLeftBottomTool(shapeTool!!)
            }
        }

        // resourceFileTool must already be assigned when this callback fires; it is set earlier in
        // this method.
        imageSelectTool = ImageSelectTool(fudaoActivity, videoHelper, micOnVideoHelper) { path, num ->
            resourceFileTool.drawLocalImage(path, num)
        }

        toolsManager.addLeftBottomTool(imageSelectTool)
        if (isTeacher) {
            // The two callbacks open the whiteboard's own shape tool and pen tool, in that order.
            dockScreenAndRotateImageTool = RotateImageAndDockScreenTool(fudaoActivity,
                    {
                        session.whiteboard.shapeTool.open()
                    },
                    {
                        session.whiteboard.penTool.open()
                    })
            toolsManager.addLeftBottomTool(dockScreenAndRotateImageTool)
        }
        // The last InfoTool argument is always the inverse of isTeacher.
        infoTool = if (isTeacher) {
            InfoTool(fudaoActivity, adapter, isTeacher, false)
        } else {
            InfoTool(fudaoActivity, adapter, isTeacher, true)
        }
        toolsManager.addExitTool(infoTool!!)

        exitFudaoTool = ExitFudaoTool(fudaoActivity)
        // The first callback recolors the screen mask, and the trailing lambda handles the
        // self-video toggle.
        settingTool =  SettingTool(fudaoActivity, session, exitFudaoTool, {
            alpha: Int, color: Int ->
            // white clears the mask; otherwise the alpha percentage goes into the top byte
            val renderColor = if (color == 0xffffff) {
                0
            }else {
                val alphaByte = (alpha / 100f * 255).toInt()
                alphaByte.shl(24) or color
            }
            val drawable = ColorDrawable(renderColor)
            // One drawable is shared by the screen mask and the dock mask so that both show the
            // same color.
            fudaoActivity.findViewById<View>(R.id.screen_mask).setBackgroundCompat(drawable)
            dockView?.maskView?.setBackgroundCompat(drawable)
        }) {
            // Opening records the start time. Closing logs the elapsed milliseconds only when a
            // start was recorded, then resets the time so a repeated close logs nothing.
            if (it) {
                micOnVideoHelper.openSelfVideo()
                BossLogCollector.logWithModule("kcfw_skjm_kqsp_click", "course", session.roomInfo.getSessionId().toString())
                micOnStartTime = System.currentTimeMillis()
            }else {
                micOnVideoHelper.stopSelfVideo()
                if (micOnStartTime != 0L) {
                    val duration = System.currentTimeMillis() - micOnStartTime
                    BossLogCollector.logWithModuleDuration("kcfw_skjm_gbsp_click", "course", session.roomInfo.getSessionId().toString(), duration)
                }
                micOnStartTime = 0L
            }
            // Keeps the activity's video flag and the client log in step with every toggle,
            // whichever direction it goes.
            fudaoActivity.isVideoOpen = it
            FDClientLogApiImpl.logRtmCallEToggle(it)
        }
        toolsManager.addExitTool(settingTool)
    }

    private fun initQuestionTools(session: ClassSession, adapter: ClassAdapter, disposable: CompositeDisposable) {
        // These tools go through addTool rather than into a container, and all of them share
        // rootView.
        answerQuestionTool = AnswerQuestionTool(fudaoActivity, adapter, session, disposable, rootView)
        toolsManager.addTool(answerQuestionTool)
        rateTool = RateTool(fudaoActivity, rootView)
        toolsManager.addTool(rateTool)
        val questionDetailsTool = QuestionDetailsTool(fudaoActivity, rootView)
        toolsManager.addTool(questionDetailsTool)
        // questionDetailsView refers to the same QuestionDetailsTool instance, so callers reach
        // the details view and the tool through either field.
        questionDetailsView = questionDetailsTool
    }

}
