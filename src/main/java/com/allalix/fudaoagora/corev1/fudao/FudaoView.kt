/*
 * Builds the classroom screen's tool set on top of the activity's layout. The init block first
 * gives the ToolsManager each layout container, then creates the drawing, courseware, shape,
 * image, info, setting, praise, message, scroll, page and question tools and registers each one.
 * Several tools talk to each other through callbacks rather than directly: the eraser resets the
 * pen, the pen re-enables the eraser, and the setting tool repaints both the screen mask and the
 * dock mask. Some tools are created only when the activity reports a teacher, and the dock
 * listener is registered last because its callback reads the setting tool.
 */
package com.allalix.fudaoagora.corev1.fudao

import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.aifudaolib.R
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudao.palette.v1.DrawImage
import com.allalix.fudao.palette.v1.view.DockView
import com.allalix.fudao.v1.classroom.ClassSession
import com.allalix.fudao.v1.classroom.Dock
import com.allalix.fudaoagora.corev1.FDClientLogApiImpl
import com.allalix.fudaoagora.corev1.fudao.courseware.qdview.QuestionDetailsView
import com.allalix.fudaoagora.corev1.fudao.tools.AnswerQuestionTool
import com.allalix.fudaoagora.corev1.fudao.tools.BaseInfoTool
import com.allalix.fudaoagora.corev1.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.corev1.fudao.tools.DockScreenTool
import com.allalix.fudaoagora.corev1.fudao.tools.EraserTool
import com.allalix.fudaoagora.corev1.fudao.tools.ExitFudaoTool
import com.allalix.fudaoagora.corev1.fudao.tools.HideToolsTool
import com.allalix.fudaoagora.corev1.fudao.tools.ImageSelectTool
import com.allalix.fudaoagora.corev1.fudao.tools.InfoTool
import com.allalix.fudaoagora.corev1.fudao.tools.MessageTool
import com.allalix.fudaoagora.corev1.fudao.tools.PageMiniatureTool
import com.allalix.fudaoagora.corev1.fudao.tools.PenTool
import com.allalix.fudaoagora.corev1.fudao.tools.PraiseTool
import com.allalix.fudaoagora.corev1.fudao.tools.QuestionDetailsTool
import com.allalix.fudaoagora.corev1.fudao.tools.RateTool
import com.allalix.fudaoagora.corev1.fudao.tools.RotateImageAndDockScreenTool
import com.allalix.fudaoagora.corev1.fudao.tools.RotateImageTool
import com.allalix.fudaoagora.corev1.fudao.tools.ScrollDrawerTool
import com.allalix.fudaoagora.corev1.fudao.tools.ScrollThread
import com.allalix.fudaoagora.corev1.fudao.tools.SettingTool
import com.allalix.fudaoagora.corev1.fudao.tools.ShapeTool
import com.allalix.fudaoagora.corev1.fudao.view.FudaoRootView
import com.allalix.fudaoagora.corev1.fudao.view.ScrollLinearLayout
import com.allalix.fudaoagora.corev1.video.AgoraVideoHelper
import com.allalix.fudaoagora.corev1.video.AgoraVideoHelperMicOn
import com.allalix.hfs.fudao.extensions.view.setBackgroundCompat

import io.reactivex.disposables.CompositeDisposable

class FudaoView(
    val fudaoActivity: FudaoActivity,
    val classSession: ClassSession,
    val videoHelper: AgoraVideoHelper,
    val micOnVideoHelper: AgoraVideoHelperMicOn,
    val compositeDisposable: CompositeDisposable,
    val classAdapter: ClassAdapter,
    private val resourceTool: BaseResourceTool
) {

    /**
     * Looked up from the activity's layout, so this object must be built after the activity has
     * set its content view; the guide helper and several tools reuse this view.
     */
    protected val rootView = fudaoActivity.findViewById<FudaoRootView>(R.id.rootView)

    /**
     * Each init step hands this manager its containers before adding tools to them.
     */
    val toolsManager = ToolsManager(fudaoActivity)

    val guideHelper = GuideHelper(rootView)

    /**
     * Like the other lateinit tools, this is assigned during init, so reads after construction
     * find it set.
     */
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

    /**
     * Assigned only when isTeacher is true; reading it for a student throws because it stays
     * uninitialized.
     */
    lateinit var dockScreenAndRotateImageTool: RotateImageAndDockScreenTool

    lateinit var penTool: PenTool

    /**
     * Created only for teachers, so it stays null for students.
     */
    var shapeTool: ShapeTool? = null

    /**
     * Always assigned in initLeftTools; the teacher flag only changes the last InfoTool argument.
     */
    var baseInfoTool: BaseInfoTool? = null

    /**
     * Null until the Dock reports its view, so the mask callbacks reach it through safe calls.
     */
    private var dockView: DockView? = null

    lateinit var exitFudaoTool: ExitFudaoTool

    /**
     * Time in milliseconds when mic-on video was opened, with 0 meaning no open session; it is
     * used to log how long the video stayed open.
     */
    var micOnStartTime = 0L

    lateinit var settingTool: SettingTool

    /**
     * Order matters: the title container is set first, and initDockListener runs after
     * initLeftTools has assigned settingTool.
     */
    init {
        val titleContainer = fudaoActivity.findViewById<FrameLayout>(R.id.titleContainer)
        toolsManager.setTitleContainer(titleContainer)
        initLeftTools(classSession, videoHelper, micOnVideoHelper, classAdapter)
        initRightTools(classSession, classAdapter, compositeDisposable)
        initQuestionTools(classSession, classAdapter, compositeDisposable)
        initDockListener()
    }

    private fun initLeftTools(
        classSession: ClassSession,
        videoHelper: AgoraVideoHelper,
        micOnVideoHelper: AgoraVideoHelperMicOn,
        classAdapter: ClassAdapter
    ) {
        // All three left containers are set before any left tool is added.
        val bottomTools = fudaoActivity.findViewById<ScrollLinearLayout>(R.id.leftBottomTools)
        toolsManager.setLeftBottomContainer(bottomTools)
        val topTools = fudaoActivity.findViewById<LinearLayout>(R.id.leftTopTools)
        toolsManager.setLeftTopContainer(topTools)
        val exitTools = fudaoActivity.findViewById<LinearLayout>(R.id.exitTool)
        toolsManager.setExitContainer(exitTools)

        val isTeacher = fudaoActivity.isTeacher()

        val eraserTool = EraserTool(
            fudaoActivity,
            classSession.whiteboard.eraserWidthScale,
            {
                // The lambda runs only when the user acts, after init, so penTool is already
                // assigned even though it is declared later.
                classSession.whiteboard.setEraserState(it)
                if (it) {
                    penTool.reset()
                }
            },
            { classSession.whiteboard.setEraserWidthScale(it) },
            { classSession.whiteboard.resetEraser() }
        )

        penTool = PenTool(
            fudaoActivity,
            classSession.whiteboard.paintColor,
            classSession.whiteboard.paintWidthScale,
            { color, width ->
                classSession.whiteboard.setPaintColor(color)
                classSession.whiteboard.setPaintWidthScale(width)
                // Choosing a pen colour or width enables the eraser view again, switches its
                // callback off and expands it.
                eraserTool.view?.isEnabled = true
                eraserTool.enableEraserCallback(false)
                eraserTool.expand()
            }
        )

        toolsManager.addLeftTopTool(penTool)
        toolsManager.addLeftTopTool(eraserTool)

        // The courseware tool's guide callback prepares the guide with the given value and then
        // advances to the next guide step.
        resourceTool.displayGuide = {
            guideHelper.initCoursewareTool(it)
            guideHelper.showNextGuide()
        }
        // The same instance serves as resourceFileTool, so images chosen in imageSelectTool are
        // drawn through it.
        resourceFileTool = resourceTool

        if (isTeacher) {
            toolsManager.addLeftBottomTool(resourceFileTool)
        }

        if (isTeacher) {
            shapeTool = ShapeTool(fudaoActivity).also {
                // The selected area is captured as RGB_565; if the capture returns null, nothing
                // is added.
                it.setOnRectSelected { rect ->
                    rect.apply {
                        classSession.whiteboard.captureBitmap(
                            this,
                            Bitmap.Config.RGB_565
                        )
                            ?.let { bitmap ->
                                offset(0, classSession.whiteboard.pageScrollY)
                                val drawImage =
                                    DrawImage(bitmap, this, clipped = false, recycled = true)
                                classSession.whiteboard.addDrawImage(drawImage)
                            }
                    }
                }
                it.setOnAttachView { view ->
                    if (view == null) {
                        classSession.whiteboard.clearAttachView()
                    } else {
                        classSession.whiteboard.setAttachView(view)
                    }
                }
                it.displayGuide = { _ ->
                    if (guideHelper.shouldShowShapeSend()) {
                        it.secondaryView?.also { view ->
                            guideHelper.showSendGuide(view)
                        }
                    }
                }
            }

            // Non-null here because it was assigned just above.
            toolsManager.addLeftBottomTool(shapeTool!!)
        }

        imageSelectTool = ImageSelectTool(
            fudaoActivity, videoHelper, micOnVideoHelper,
            { path, i ->
                resourceFileTool.drawLocalImage(path, i)
            })
        toolsManager.addLeftBottomTool(imageSelectTool)

        if (isTeacher) {
            dockScreenAndRotateImageTool =
                RotateImageAndDockScreenTool(fudaoActivity,
                    {
                        classSession.whiteboard.selectAble.attachSelectView()
                    },
                    {
                        classSession.whiteboard.pageTools.dismiss()
                    })

            toolsManager.addLeftBottomTool(dockScreenAndRotateImageTool)
        }

        // The last argument is false for teachers and true for students, so it always equals the
        // inverse of isTeacher.
        baseInfoTool = if (isTeacher) {
            InfoTool(fudaoActivity, classAdapter, isTeacher, false)
        } else {
            InfoTool(fudaoActivity, classAdapter, isTeacher, true)
        }
        toolsManager.addExitTool(baseInfoTool!!)

        exitFudaoTool = ExitFudaoTool(fudaoActivity)
        settingTool =
            SettingTool(fudaoActivity, classSession, exitFudaoTool, { progress, color ->
                // white turns the mask fully transparent
                val maskColor =
                    if (color == 0x00FFFFFF) 0 else (progress / 100f * 255).toInt().shl(24) or color
                val maskDrawable = ColorDrawable(maskColor)
                // The screen mask and the dock mask, if the dock already exists, share one
                // drawable so they stay the same.
                fudaoActivity.findViewById<View>(R.id.screen_mask)
                    .setBackgroundCompat(maskDrawable)
                dockView?.maskView?.setBackgroundCompat(maskDrawable)
            }, {
                // Opening shows the video, logs the click and records the start time. Closing
                // hides the video and logs the duration only if a start time was recorded, so
                // opening at 10000 ms and closing at 70000 ms logs 60000.
                if (it) {
                    micOnVideoHelper.showVideo()
                    BossLogCollector.logEvent(
                        "kcfw_skjm_kqsp_click",
                        "course",
                        classSession.roomInfo.courseId.toString()
                    )
                    micOnStartTime = System.currentTimeMillis()
                } else {
                    micOnVideoHelper.hideVideo()
                    if (micOnStartTime != 0L) {
                        val duringTime = System.currentTimeMillis() - micOnStartTime
                        BossLogCollector.logEventWithDuration(
                            "kcfw_skjm_gbsp_click",
                            "course",
                            classSession.roomInfo.courseId.toString(),
                            duringTime
                        )
                    }
                    // Cleared so that a second close without a new open logs no duration.
                    micOnStartTime = 0L
                }
                // The activity flag and the client log are updated for both open and close.
                fudaoActivity.isVideoOpen = it
                FDClientLogApiImpl.logVideoOpen(it)
            })
        toolsManager.addExitTool(settingTool)
    }

    private fun initDockListener() {
        classSession.whiteboard.selectAble.also {
            // Only a Dock selectAble gets a listener; any other type leaves dockView null.
            when (it) {
                is Dock -> {
                    it.setDockViewCreatedListener(object : Dock.OnDockViewCreatedListener {
                        override fun onDockViewCreated(view: DockView?) {
                            dockView = view
                            // A newly created dock view's mask takes settingTool.selectedColor
                            // directly, not the colour computed in the mask callback.
                            dockView?.maskView?.setBackgroundCompat(
                                ColorDrawable(settingTool.selectedColor)
                            )
                        }
                    })
                }
            }

        }
    }

    private fun initRightTools(
        classSession: ClassSession,
        classAdapter: ClassAdapter,
        compositeDisposable: CompositeDisposable
    ) {
        val centerTools = fudaoActivity.findViewById<LinearLayout>(R.id.rightCenterTools)
        toolsManager.setRightContainer(centerTools)

        // Live classes put the bottom right tools in rightBottomTools, and other classes put them
        // in rightBelowCenterTools.
        if (classAdapter.isLive) {
            val bottomTools = fudaoActivity.findViewById<LinearLayout>(R.id.rightBottomTools)
            toolsManager.setRightBottomContainer(bottomTools)
        } else {
            val bottomTools =
                fudaoActivity.findViewById<LinearLayout>(R.id.rightBelowCenterTools)
            toolsManager.setRightBottomContainer(bottomTools)
        }

        praiseTool =
            PraiseTool(
                fudaoActivity,
                classAdapter,
                classSession,
                compositeDisposable,
                {
                    guideHelper.dismissPraiseGuide()
                })
        toolsManager.addRightTool(praiseTool)

        val scrollRunnable = ScrollThread()
        // The scroll thread's callback runs on a background thread, so the scroll is posted to the
        // UI thread and moves half of pageHeight times the given value.
        scrollRunnable.action = {
            fudaoActivity.runOnUiThread {
                classSession.whiteboard.scrollPage(classSession.whiteboard.pageHeight / 2 * it)
            }
        }
        // A single thread is started here and shared by the up and down scroll tools.
        scrollRunnable.start()

        // Live classes use the live chat id, and other classes use the regular chat id.
        val chatId = if (classAdapter.isLive) {
            classSession.roomInfo.liveChatId
        } else {
            classSession.roomInfo.chatId
        }
        messageTool = MessageTool(fudaoActivity, rootView, chatId)
        toolsManager.addRightTool(messageTool)
        // -1 scrolls up and 1 scrolls down; for example, a pageHeight of 1000 moves 500 per step.
        toolsManager.addRightTool(
            ScrollDrawerTool(
                fudaoActivity,
                rootView,
                scrollRunnable,
                -1,
                resId = R.drawable.connectclass_btn_up
            )
        )
        toolsManager.addRightTool(
            ScrollDrawerTool(
                fudaoActivity,
                rootView,
                scrollRunnable,
                1,
                resId = R.drawable.connectclass_btn_down
            )
        )
        toolsManager.addRightTool(PageMiniatureTool(fudaoActivity, classSession))

        hideToolsTool = HideToolsTool(fudaoActivity)
        // Hide tools goes in whichever bottom right container was chosen above.
        toolsManager.addRightBottomTool(hideToolsTool)
    }

    private fun initQuestionTools(
        classSession: ClassSession,
        classAdapter: ClassAdapter,
        compositeDisposable: CompositeDisposable
    ) {
        answerQuestionTool = AnswerQuestionTool(
            fudaoActivity,
            classAdapter,
            classSession,
            compositeDisposable,
            rootView
        )
        // The question tools are added with addTool and not into any of the left or right
        // containers.
        toolsManager.addTool(answerQuestionTool)

        rateTool = RateTool(fudaoActivity, rootView)
        toolsManager.addTool(rateTool)

        val questionDetailsTool = QuestionDetailsTool(fudaoActivity, rootView)
        toolsManager.addTool(questionDetailsTool)
        // The same tool object is kept as questionDetailsView.
        questionDetailsView = questionDetailsTool
    }

}
