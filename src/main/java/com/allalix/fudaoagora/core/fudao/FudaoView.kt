/*
 * Builds the classroom tool panels around the whiteboard. The constructor finds container layouts
 * in the activity, hands them to a ToolsManager, then creates the left, right and question tools
 * in that order, and registers a dock listener last. Most tools act on the ClassSession's
 * whiteboard through lambdas passed to their constructors. The dock listener and the setting tool
 * share dockView, so mask colour changes reach both the screen mask and the dock's mask. The video
 * on/off callback tracks videoOpenTime.
 */
package com.allalix.fudaoagora.core.fudao

import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.aifudaolib.R
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudao.classroom.ClassSession
import com.allalix.fudao.classroom.Dock
import com.allalix.fudao.palette.DrawImage
import com.allalix.fudao.palette.view.DockView
import com.allalix.fudaoagora.core.FDClientLogApiImpl
import com.allalix.fudaoagora.core.fudao.courseware.qdview.QuestionDetailsView
import com.allalix.fudaoagora.core.fudao.tools.AnswerQuestionTool
import com.allalix.fudaoagora.core.fudao.tools.BaseInfoTool
import com.allalix.fudaoagora.core.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.core.fudao.tools.DockScreenTool
import com.allalix.fudaoagora.core.fudao.tools.EraserTool
import com.allalix.fudaoagora.core.fudao.tools.ExitFudaoTool
import com.allalix.fudaoagora.core.fudao.tools.HideToolsTool
import com.allalix.fudaoagora.core.fudao.tools.ImageSelectTool
import com.allalix.fudaoagora.core.fudao.tools.InfoTool
import com.allalix.fudaoagora.core.fudao.tools.MessageTool
import com.allalix.fudaoagora.core.fudao.tools.PageMiniatureTool
import com.allalix.fudaoagora.core.fudao.tools.PenTool
import com.allalix.fudaoagora.core.fudao.tools.PraiseTool
import com.allalix.fudaoagora.core.fudao.tools.QuestionDetailsTool
import com.allalix.fudaoagora.core.fudao.tools.RateTool
import com.allalix.fudaoagora.core.fudao.tools.RotateImageAndDockScreenTool
import com.allalix.fudaoagora.core.fudao.tools.RotateImageTool
import com.allalix.fudaoagora.core.fudao.tools.ScrollDrawerTool
import com.allalix.fudaoagora.core.fudao.tools.ScrollThread
import com.allalix.fudaoagora.core.fudao.tools.SettingTool
import com.allalix.fudaoagora.core.fudao.tools.ShapeTool
import com.allalix.fudaoagora.core.fudao.view.FudaoRootView
import com.allalix.fudaoagora.core.fudao.view.ScrollLinearLayout
import com.allalix.fudaoagora.core.video.AgoraVideoHelper
import com.allalix.fudaoagora.core.video.AgoraVideoHelperMicOn
import com.allalix.hfs.fudao.extensions.view.setBackgroundCompat

import io.reactivex.disposables.CompositeDisposable

class FudaoView(
        val fudaoActivity: FudaoActivity,
        val classSession: ClassSession,
        val videoHelper: AgoraVideoHelper,
        val micOnVideoHelper: AgoraVideoHelperMicOn,
        val compositeDisposable: CompositeDisposable,
        val classAdapter: ClassAdapter,
        private val resourceTool: BaseResourceTool) {

    // 右边工具条
    lateinit var praiseTool: PraiseTool
    lateinit var hideToolsTool: HideToolsTool
    lateinit var messageTool: MessageTool

    /**
     * Assigned in initQuestionTools, together with rateTool and questionDetailsView.
     */
    lateinit var answerQuestionTool: AnswerQuestionTool
    lateinit var rateTool: RateTool
    lateinit var questionDetailsView: QuestionDetailsView

    // 左边工具条
    lateinit var imageSelectTool: ImageSelectTool
    /**
     * Holds the same instance as the constructor's resourceTool and is assigned for every role,
     * because the image select tool draws local images through it.
     */
    lateinit var resourceFileTool: BaseResourceTool
    lateinit var rotateImageTool: RotateImageTool
    lateinit var dockScreenTool: DockScreenTool
    lateinit var dockScreenAndRotateImageTool: RotateImageAndDockScreenTool

    //画笔状态
    lateinit var penTool: PenTool

    lateinit var exitFudaoTool: ExitFudaoTool
    lateinit var settingTool: SettingTool

    /**
     * Nullable because only teachers get a shape tool.
     */
    var shapeTool: ShapeTool? = null



    /**
     * Declared before guideHelper and the init block, so it is already looked up when they run;
     * Kotlin runs initializers and init blocks in declaration order.
     */
    protected val rootView = fudaoActivity.findViewById<FudaoRootView>(R.id.rootView)
    /**
     * Created before the init block, which registers every container and tool with it.
     */
    val toolsManager = ToolsManager(fudaoActivity)
    /**
     * Always assigned in initLeftTools; it is an InfoTool for both roles.
     */
    var baseInfoTool: BaseInfoTool? = null

    /**
     * The root view is cast to RelativeLayout here, so the layout's rootView must be one or
     * construction throws ClassCastException.
     */
    val guideHelper: GuideHelper = GuideHelper(rootView as RelativeLayout)

    init {
        val titleContainer = fudaoActivity.findViewById<FrameLayout>(R.id.titleContainer)
        toolsManager.setTitleContainer(titleContainer)

        initLeftTools(classSession, videoHelper,micOnVideoHelper, classAdapter)
        initRightTools(classSession, classAdapter, compositeDisposable)
        initQuestionTools(classSession, classAdapter, compositeDisposable)

        setupDockListener()
    }

    /**
     * Only acts when the whiteboard's dock selectable is a Dock. When its view is created, the
     * view is kept so later mask colour changes also reach it. The current mask colour from
     * settingTool is applied at once. This is safe to read because this method runs after
     * initLeftTools has assigned settingTool.
     */
    private fun setupDockListener() {
        val able = classSession.whiteboard.dockSelectAble
        if (able is Dock) {
            able.setOnDockViewCreatedListener(object : Dock.OnDockViewCreatedListener {
                override fun onDockViewCreated(dockView: DockView?) {
                    this@FudaoView.dockView = dockView
                    // 同步遮罩颜色
                    this@FudaoView.dockView?.maskView?.let {
                        it.setBackgroundCompat(ColorDrawable(settingTool.maskColorArgb))
                    }
                }
            })
        }
    }

    /**
     * 初始化左边工具列表
     */
    private fun initLeftTools(classSession: ClassSession, helper: AgoraVideoHelper,
                              on: AgoraVideoHelperMicOn, adapter: ClassAdapter) {
        val leftBottomTools = fudaoActivity.findViewById<ScrollLinearLayout>(R.id.leftBottomTools)
        toolsManager.setLeftBottomTools(leftBottomTools)
        val leftTopTools = fudaoActivity.findViewById<LinearLayout>(R.id.leftTopTools)
        toolsManager.setLeftTopTools(leftTopTools)
        val exitTool = fudaoActivity.findViewById<LinearLayout>(R.id.exitTool)
        toolsManager.setExitContainer(exitTool)

        val isTeacher = fudaoActivity.isTeacher()

        //=============================添加画笔======================
        val eraseWidth = classSession.whiteboard.eraserWidthScale
        // When the eraser is switched on, the callback opens the pen toolbar through penTool,
        // which is assigned just below. The callback reads it only when invoked, so no eraser
        // callback may run before PenTool is built.
        val eraserTool = EraserTool(fudaoActivity, eraseWidth, enableEraser = {
            classSession.whiteboard.eraserState = it
            if(it){
                penTool.showToolbar()
            }
        }, setEraserWidthScale = {
            classSession.whiteboard.eraserWidthScale = it
        }, clearAll = {
            classSession.whiteboard.clearAll()
        })

        // Picking a colour stores colour and width on the whiteboard. It re-enables the eraser
        // button and switches the eraser off, so choosing a pen always leaves eraser mode.
        penTool = PenTool(fudaoActivity, classSession.whiteboard.paintColor, classSession.whiteboard.paintWidthScale, clickColor = { color, style ->
            classSession.whiteboard.paintColor = color
            classSession.whiteboard.paintWidthScale = style
            eraserTool.view?.isEnabled = true
            eraserTool.enableEraser(false)
            eraserTool.dismissToolbar()
        })
        toolsManager.addLeftTopTool(penTool)
        toolsManager.addLeftTopTool(eraserTool)

        //=============================添加课件======================
        resourceFileTool = resourceTool
        // Whenever the courseware tool asks for its guide, the guide is set up for it and the next
        // guide step is shown.
        resourceTool.setDisplayGuide {
            guideHelper.initCoursewareTool(it)
            guideHelper.showNext()
        }
        // The courseware tool is shown only to teachers, although resourceFileTool is set for
        // everyone.
        if (isTeacher) {
            toolsManager.addLeftBottomTool(resourceFileTool)
        }
        //=============================判断当前用户角色======================
        if (isTeacher) {
            shapeTool = ShapeTool(fudaoActivity).apply {
                this.setOnRectSelected {
                    // Captures the selected rectangle in its unscrolled coordinates. The rectangle
                    // is then shifted by pageScrollY to page coordinates. For example, a rect top
                    // of 100 with pageScrollY 400 places the image at top 500. The offset must
                    // come after the capture because it mutates the same rect. If the capture
                    // returns null, nothing is added.
                    val bitmap = classSession.whiteboard.captureBitmap(it, Bitmap.Config.RGB_565)
                    if (bitmap != null) {
                        // scroll offset
                        it.offset(0, classSession.whiteboard.pageScrollY)
                        classSession.whiteboard.addDrawImage(DrawImage(bitmap, it, selected = false, fromScreenshot = true))
                    }
                }
                // A null view clears the whiteboard's attached view; any other view becomes the
                // attached view.
                setOnAttachView {
                    if (it == null) {
                        classSession.whiteboard.clearAttachView()
                    } else {
                        classSession.whiteboard.attachView = it
                    }
                }
                setDisplayGuide {
                    // The send tip appears only if the guide allows it and the overlay view
                    // exists.
                    if (guideHelper.shouldShowShapeSend()) {
                        overlayView?.let { guideHelper.showSendTip(it) }
                    }
                }
            }
            toolsManager.addLeftBottomTool(shapeTool!!)
        }

        //=============================添加图片======================
        imageSelectTool = ImageSelectTool(fudaoActivity, helper,on,
                { path, degree ->
                    resourceFileTool.drawLocalImage(path, degree)
                })
        toolsManager.addLeftBottomTool(imageSelectTool)

        //=============================添加数学演算板======================
        if (isTeacher) {
            // Teachers only. The first callback selects the dock (maths scratch pad), the second
            // selects image rotation.
            dockScreenAndRotateImageTool =
                    RotateImageAndDockScreenTool(fudaoActivity,
                            {
                                classSession.whiteboard.dockSelectAble.select()
                            },
                            {
                                classSession.whiteboard.rotateSelectAble.select()
                            })
            toolsManager.addLeftBottomTool(dockScreenAndRotateImageTool)
        }

        //=============================添加信息======================
        baseInfoTool = if (isTeacher) {
            // Both roles get an InfoTool; the last flag is false for teachers and true for
            // students.
            InfoTool(fudaoActivity, adapter, isTeacher, false)
        } else {
            InfoTool(fudaoActivity, adapter, isTeacher, true)
        }

        toolsManager.addExitTool(baseInfoTool!!)

        //=============================添加设置======================
        exitFudaoTool = ExitFudaoTool(fudaoActivity)

        settingTool = SettingTool(fudaoActivity, classSession, exitFudaoTool, { alpha, color ->
            var tempColor = color.takeIf { it != 0xFFFFFF } ?: 0
            val tempAlpha = (alpha / 100f * 255).toInt()
            if (color != 0xFFFFFF) {
                tempColor = tempColor or (tempAlpha shl 24)
            }
            val colorDrawable = ColorDrawable(tempColor)
            fudaoActivity.findViewById<View>(R.id.screen_mask).setBackgroundCompat(colorDrawable)
            dockView?.maskView?.setBackgroundCompat(colorDrawable)
        }, {
            // Opening the video logs a click event and records the open time. Closing logs the
            // open duration in milliseconds, but only when an open time was recorded, then resets
            // the time to 0. In both cases the activity's videoOpen flag and the client log are
            // updated.
            if (it) {
                    micOnVideoHelper.openVideo()
                BossLogCollector.onEvent("kcfw_skjm_kqsp_click", "course", classSession.roomInfo.courseId.toString())
                videoOpenTime = System.currentTimeMillis()
            } else {
                micOnVideoHelper.closeVideo()
                if (videoOpenTime!=0L) {
                    BossLogCollector.onEvent("kcfw_skjm_gbsp_click", "course", classSession.roomInfo.courseId.toString(), System.currentTimeMillis() - videoOpenTime)
                }
                videoOpenTime=0L
            }
            fudaoActivity.videoOpen = it
            FDClientLogApiImpl.logVideoState(it)
        })
        toolsManager.addExitTool(settingTool)
    }

    /**
     * Null until the Dock reports its view; read by the mask colour callback.
     */
    private var dockView: DockView? = null

    // 视频开启的时间，未开启时为 0
    var videoOpenTime: Long = 0L

    /**
     * 右侧工具栏初始化
     */
    private fun initRightTools(classSession: ClassSession, classAdapter: ClassAdapter, disposables: CompositeDisposable) {
        val rightContainer = fudaoActivity.findViewById<LinearLayout>(R.id.rightCenterTools)
        toolsManager.setRightContainer(rightContainer)
        // The bottom-right tools go into rightBottomTools for a finished class and into
        // rightBelowCenterTools otherwise.
        if(classAdapter.isFinished){
            val rightTools = fudaoActivity.findViewById<LinearLayout>(R.id.rightBottomTools)
            toolsManager.setRightBottomTools(rightTools)
        }else{
            val rightTools = fudaoActivity.findViewById<LinearLayout>(R.id.rightBelowCenterTools)
            toolsManager.setRightBottomTools(rightTools)
        }


        // 赞
        praiseTool = PraiseTool(fudaoActivity, classAdapter, classSession, disposables) {
            // Using praise dismisses the praise guide tip.
            guideHelper.dismissPraiseTip()
        }
        toolsManager.addRightTool(praiseTool)

        // 卷

        val scrollThread = ScrollThread()
        // The up and down drawer tools share this thread and pass -1 and 1. Each step scrolls half
        // a page per unit, e.g. pageHeight 1000 and offset -1 give scrollBy(-500). The scroll is
        // posted to the UI thread because the action can be called from the scroll thread.
        scrollThread.setAction { offsetPage ->
            fudaoActivity.runOnUiThread {
                classSession.whiteboard.scrollBy(classSession.whiteboard.pageHeight / 2 * offsetPage)
            }
        }
        // Started here, before the two scroll tools that use it are added.
        scrollThread.start()

        // 消息
        val messageName = if(classAdapter.isFinished){
            // A finished class uses the room's finished message name instead of the live one.
            classSession.roomInfo.finishedMessageName
        }else{
            classSession.roomInfo.messageName
        }
        messageTool = MessageTool(fudaoActivity, rootView, messageName)
        toolsManager.addRightTool(messageTool)

        // 上滚动
        toolsManager.addRightTool(ScrollDrawerTool(fudaoActivity, rootView, scrollThread, -1, R.drawable.connectclass_btn_up))

        // 下滚动
        toolsManager.addRightTool(ScrollDrawerTool(fudaoActivity, rootView, scrollThread, 1, R.drawable.connectclass_btn_down))

        // 翻页
        toolsManager.addRightTool(PageMiniatureTool(fudaoActivity, classSession))

        //隐藏
        hideToolsTool = HideToolsTool(fudaoActivity)
        // Goes into whichever bottom-right container was chosen above.
        toolsManager.addRightBottomTool(hideToolsTool)


    }

    /**
     * 初始化和问答题有关的Tool
     */
    private fun initQuestionTools(classSession: ClassSession, classAdapter: ClassAdapter, disposables: CompositeDisposable) {
        // 答题
        answerQuestionTool = AnswerQuestionTool(fudaoActivity, classAdapter, classSession, disposables, rootView)
        // Question tools are registered with addTool rather than a side bar, and all share
        // rootView.
        toolsManager.addTool(answerQuestionTool)

        // 点评
        rateTool = RateTool(fudaoActivity, rootView)
        toolsManager.addTool(rateTool)

        // 答题的现实
        questionDetailsView = QuestionDetailsTool(fudaoActivity, rootView)
        // Held through the QuestionDetailsView type though the instance is a QuestionDetailsTool.
        toolsManager.addTool(questionDetailsView)

    }
}
