/*
 * Builds the supervise classroom's tool buttons and places them in the activity's left, right,
 * title and exit containers through a ToolsManager. The init block sets the containers, builds the
 * left tools, then the right tools, then hooks the dock view so its mask takes the setting tool's
 * colour. Most tools act on classSession.whiteboard: pen, eraser, scrolling, dock and page
 * thumbnails. Icons of the tools collected in transformTools are shown or hidden together by
 * setToolsVisible. The setting tool's callbacks tint the screen mask and keep videoStartTime and
 * videoDuration updated as the user's own video is opened and closed.
 */
package com.allalix.fudaoagora.corev3.supervise

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.aifudaolib.R
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.palette.v3.view.DockView
import com.allalix.fudao.v3.classroom.ClassSession
import com.allalix.fudao.v3.classroom.Dock
import com.allalix.fudaoagora.corev3.FDClientLogApiImpl
import com.allalix.fudaoagora.corev3.fudao.ClassAdapter
import com.allalix.fudaoagora.corev3.fudao.ToolsManager
import com.allalix.fudaoagora.corev3.fudao.tools.BaseInfoTool
import com.allalix.fudaoagora.corev3.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.corev3.fudao.tools.BaseTool
import com.allalix.fudaoagora.corev3.fudao.tools.EraserTool
import com.allalix.fudaoagora.corev3.fudao.tools.HideToolsTool
import com.allalix.fudaoagora.corev3.fudao.tools.InfoTool
import com.allalix.fudaoagora.corev3.fudao.tools.PageMiniatureTool
import com.allalix.fudaoagora.corev3.fudao.tools.PenTool
import com.allalix.fudaoagora.corev3.fudao.tools.RotateImageAndDockScreenTool
import com.allalix.fudaoagora.corev3.fudao.tools.ScrollDrawerTool
import com.allalix.fudaoagora.corev3.fudao.tools.ScrollThread
import com.allalix.fudaoagora.corev3.fudao.view.FudaoRootView
import com.allalix.fudaoagora.corev3.supervise.tools.SuperviseExitFudaoTool
import com.allalix.fudaoagora.corev3.supervise.tools.SuperviseImageSelectTool
import com.allalix.fudaoagora.corev3.supervise.tools.SuperviseRemarkTool
import com.allalix.fudaoagora.corev3.supervise.tools.SuperviseResourceFileTool
import com.allalix.fudaoagora.corev3.supervise.tools.SuperviseSettingTool
import com.allalix.fudaoutil.extensions.view.setBackgroundCompat

import io.reactivex.disposables.CompositeDisposable

class SuperviseFudaoView(
    val fudaoActivity: SuperviseActivity,
    val classSession: ClassSession,
    val videoHelper: SuperviseVideoHelper,
    val compositeDisposable: CompositeDisposable,
    val classAdapter: ClassAdapter
) {
    lateinit var resourceFileTool: BaseResourceTool
    lateinit var imageSelectTool: SuperviseImageSelectTool
    lateinit var dockScreenAndRotateImageTool: RotateImageAndDockScreenTool
    lateinit var exitFudaoTool: SuperviseExitFudaoTool
    /**
     * Nullable, but initLeftTools always assigns an InfoTool during construction.
     */
    var baseInfoTool: BaseInfoTool? = null
    lateinit var settingTool: SuperviseSettingTool

    //所有点画笔和橡皮擦
    lateinit var penTool: PenTool

    //备注
    lateinit var remarkTool: SuperviseRemarkTool

    //掩一半
    lateinit var hideToolsTool: HideToolsTool

    //遮罩
    private var dockView: DockView? = null

    /**
     * Looked up when the object is built; both scroll drawer tools receive this view.
     */
    protected val rootView = fudaoActivity.findViewById<FudaoRootView>(R.id.rootView)

    val toolsManager = ToolsManager(fudaoActivity)

    /**
     * Tools whose icons setToolsVisible toggles; initRightTools adds to it and then reads last()
     * to get the tool it just added.
     */
    private val transformTools: MutableList<BaseTool>
            by lazy { mutableListOf<BaseTool>() }

    /**
     * Order matters: settingTool is assigned inside initLeftTools, and the dock callback
     * registered by listenDockView reads it.
     */
    init {
        transformTools.clear()
        fudaoActivity.findViewById<FrameLayout>(R.id.titleContainer).let {
            toolsManager.setTitleContainer(it)
        }
        initLeftTools(classSession, videoHelper, classAdapter)
        initRightTools(classSession, classAdapter, compositeDisposable)
        listenDockView()
    }

    private fun listenDockView() {
        val selected = classSession.whiteboard.getDock()
        // A listener is registered only when the whiteboard's dock is a Dock; otherwise the dock
        // mask is never tinted here.
        if (selected is Dock) {
            selected.setOnDockViewCreatedListener(object :
                Dock.OnDockViewCreatedListener {
                override fun onDockViewCreated(view: DockView?) {
                    dockView = view
                    // Gives a dock view created later the mask colour currently chosen in
                    // settings, so it matches the screen mask.
                    dockView?.maskView?.setBackgroundCompat(ColorDrawable(settingTool.getMaskColor()))
                }
            })
        }
    }

    /**
     * 控制工具的显隐
     *
     * @param visible true:显示，false:隐藏
     */
    fun setToolsVisible(visible: Boolean) {
        // GONE rather than INVISIBLE, so hidden icons also give up their layout space.
        val visibleState = if (visible) View.VISIBLE else View.GONE
        for (transformTool in transformTools) {
            transformTool.iconView?.visibility = visibleState
        }
        // The setting tool is not in transformTools, so its controls are switched here separately.
        settingTool.setControlsVisible(visible)
    }

    /**
     * 初始化左边工具栏的按钮
     */
    private fun initLeftTools(
        classSession: ClassSession,
        videoHelper: SuperviseVideoHelper,
        classAdapter: ClassAdapter
    ) {

        // Containers are registered before any addLeft...Tool or addExitTool call puts buttons
        // into them.
        toolsManager.setLeftBottomTools(fudaoActivity.findViewById(R.id.leftBottomTools))
        toolsManager.setLeftTopTools(fudaoActivity.findViewById(R.id.leftTopTools))
        toolsManager.setExitContainer(fudaoActivity.findViewById(R.id.exitTool))

        //橡皮擦
        val initialProgress = classSession.whiteboard.getEraserWidthScale()
        val eraserTool = EraserTool(
            fudaoActivity,
            initialProgress,
            {
                // Turning the eraser on also expands the pen toolbar; penTool is a lateinit
                // assigned further down, which is fine because this runs only when the eraser is
                // toggled.
                classSession.whiteboard.setEraserState(it)
                if (it) {
                    penTool.expandToolbar()
                }
            },
            {
                // The integer progress from the eraser control becomes the whiteboard's width
                // scale.
                classSession.whiteboard.setEraserWidthScale(it.toFloat())
            },
            {
                classSession.whiteboard.clearAllPages()
            }
        )
        transformTools.add(eraserTool)
        //画笔
        val onColorClick: (Int, Float) -> Unit = { color, progress ->
            classSession.whiteboard.let {
                it.setPaintColor(color)
                it.setPaintWidthScale(progress)
            }
            eraserTool.iconView?.isEnabled = true
            classSession.whiteboard.setEraserState(false)
            eraserTool.showEraser()
        }
        // The pen starts from the whiteboard's current colour and width; picking a colour applies
        // both, re-enables the eraser icon and switches the eraser off.
        val initialColor = classSession.whiteboard.getPaintColor()
        val initialWidthScale = classSession.whiteboard.getPaintWidthScale()
        val penTool = PenTool(fudaoActivity, initialColor, initialWidthScale, onColorClick)
        transformTools.add(penTool)
        this.penTool = penTool
        // The pen is added before the eraser, which sets their order in the left-top container.
        toolsManager.addLeftTopTool(this.penTool)
        toolsManager.addLeftTopTool(eraserTool)

        //资料
        resourceFileTool = SuperviseResourceFileTool(fudaoActivity, classSession, classAdapter)
        transformTools.add(resourceFileTool)
        toolsManager.addLeftBottomTool(resourceFileTool)

        // 图库
        imageSelectTool = SuperviseImageSelectTool(fudaoActivity, videoHelper) { path, page ->
            resourceFileTool.drawLocalImage(path, page)
        }
        transformTools.add(imageSelectTool)
        toolsManager.addLeftBottomTool(imageSelectTool)

        //旋转相机及滚屏
        dockScreenAndRotateImageTool = RotateImageAndDockScreenTool(
            fudaoActivity,
            {
                (classSession.whiteboard.getDock()).open()
            },
            {
                (classSession.whiteboard.penTool).open()
            }
        )
        transformTools.add(dockScreenAndRotateImageTool)
        toolsManager.addLeftBottomTool(dockScreenAndRotateImageTool)

        //底部信息
        baseInfoTool = InfoTool(fudaoActivity, classAdapter, false, false)
        // The info tool goes only to the exit container and is not in transformTools, so
        // setToolsVisible leaves it shown.
        toolsManager.addExitTool(baseInfoTool!!)

        // Not added to any container here; it is passed on to the setting tool.
        exitFudaoTool = SuperviseExitFudaoTool(fudaoActivity)

        // 设置
        settingTool = SuperviseSettingTool(
            fudaoActivity = fudaoActivity,
            classSession,
            exitFudaoTool = exitFudaoTool,
            onValueChange = { progress, color ->
                val drawable =
                    if (color == 0xFFFFFF) ColorDrawable(Color.TRANSPARENT)
                    else ColorDrawable(((progress.toFloat() / 100f) * 255).toInt() shl 24 or color)
                fudaoActivity.findViewById<View>(R.id.screen_mask).setBackgroundCompat(drawable)
                dockView?.maskView?.setBackgroundCompat(drawable)
            },
            onVideoChecked = { isOpen ->
                if (isOpen) {
                    videoHelper.openSelfVideo()
                    // Start of the current self-video period, in milliseconds.
                    videoStartTime = System.currentTimeMillis()

                    BossLogCollector.logWithModule(
                        "ywzs_jkkt_kqsp_click",
                        "course",
                        classAdapter.sessionId
                    )
                } else {
                    videoHelper.releaseSelfVideo()

                    BossLogCollector.logWithModule(
                        "ywzs_jkkt_gbsp_click",
                        "course",
                        classAdapter.sessionId
                    )
                    // A zero start means no open period was recorded, so nothing is added.
                    if (videoStartTime != 0L) {
                        val duration = System.currentTimeMillis() - videoStartTime
                        // Adds the finished period, e.g. opened at 1000 ms and closed at 4000 ms
                        // adds 3000.
                        videoDuration += duration

                    }
                    // Cleared so a repeated close cannot count the same period twice.
                    videoStartTime = 0
                }
                FDClientLogApiImpl.logRtmCallEToggle(isOpen)
            }
        )
        toolsManager.addExitTool(settingTool)
    }

    private fun initRightTools(
        classSession: ClassSession,
        classAdapter: ClassAdapter,
        compositeDisposableShadow: CompositeDisposable
    ) {
        //移动当前屏
        fudaoActivity.findViewById<LinearLayout>(R.id.rightCenterTools).let {
            toolsManager.setRightContainer(it)
        }
        // Debug sessions use rightBottomTools as the right-bottom container, others use
        // rightBelowCenterTools; the hide-tools button lands in whichever is chosen.
        if (classAdapter.isDebug) {
            fudaoActivity.findViewById<LinearLayout>(R.id.rightBottomTools).let {
                toolsManager.setRightBottomTools(it)
            }
        } else {
            fudaoActivity.findViewById<LinearLayout>(R.id.rightBelowCenterTools).let {
                toolsManager.setRightBottomTools(it)
            }
        }


        // One scroll thread serves both scroll drawer tools, which pass it -1 for up and 1 for
        // down.
        val scrollThread = ScrollThread()
        scrollThread.action = {
            fudaoActivity.runOnUiThread {
                classSession.whiteboard.run {
                    // Moves by half a page per step, e.g. pageScrollY 1000, pageHeight 800 and a
                    // step of 1 give 1400.
                    scrollToPage(pageScrollY + it * (pageHeight / 2))
                }

            }
        }
        // Started here, once, when the view is built.
        scrollThread.start()

        // 备注
        remarkTool = SuperviseRemarkTool(fudaoActivity)
        toolsManager.addRightContainerTool(remarkTool)

        //上移当前屏
        transformTools.add(
            ScrollDrawerTool(
                fudaoActivity,
                rootView,
                scrollThread,
                -1,
                R.drawable.connectclass_btn_up
            )
        )

        // last() is the scroll-up tool added just above.
        toolsManager.addRightContainerTool(transformTools.last())
        //下移当前屏
        transformTools.add(
            ScrollDrawerTool(
                fudaoActivity,
                rootView,
                scrollThread,
                1,
                R.drawable.connectclass_btn_down
            )
        )
        toolsManager.addRightContainerTool(transformTools.last())

        // Page thumbnails are also part of transformTools, so setToolsVisible hides them too.
        transformTools.add(PageMiniatureTool(fudaoActivity, classSession))

        toolsManager.addRightContainerTool(transformTools.last())

        // 将中线一半部分掩起来
        hideToolsTool = HideToolsTool(fudaoActivity)
        toolsManager.addRightBottomTool(hideToolsTool)

    }

    /**
     * Zero whenever the self video is not open; only this class sets it.
     */
    var videoStartTime: Long = 0
        private set

    /**
     * Total milliseconds the self video was open, summed over closed periods; a period still open
     * is not yet included.
     */
    var videoDuration: Long = 0
}
