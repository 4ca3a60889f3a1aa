/*
 * Sets up and wires the whiteboard tool panels for a supervise classroom screen. On construction
 * it finds the activity's tool containers, builds the pen, eraser, resource, image, rotate/dock,
 * scroll and page-miniature tools and registers each one with a ToolsManager. Tools that are shown
 * or hidden as a group are also kept in transformTools for setToolsVisible. Callbacks from the
 * setting tool change shared state: the mask colour on the screen mask and any dock view, and the
 * screen-share start time and total duration. A dock listener, registered last, applies the
 * current mask to a dock view that is created later.
 */
package com.allalix.fudaoagora.corev1.supervise

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.aifudaolib.R
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudao.palette.v1.view.DockView
import com.allalix.fudao.v1.classroom.ClassSession
import com.allalix.fudao.v1.classroom.Dock
import com.allalix.fudao.v1.classroom.SelectAble
import com.allalix.fudaoagora.corev1.FDClientLogApiImpl
import com.allalix.fudaoagora.corev1.fudao.ClassAdapter
import com.allalix.fudaoagora.corev1.fudao.ToolsManager
import com.allalix.fudaoagora.corev1.fudao.tools.BaseInfoTool
import com.allalix.fudaoagora.corev1.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.corev1.fudao.tools.BaseTool
import com.allalix.fudaoagora.corev1.fudao.tools.EraserTool
import com.allalix.fudaoagora.corev1.fudao.tools.HideToolsTool
import com.allalix.fudaoagora.corev1.fudao.tools.InfoTool
import com.allalix.fudaoagora.corev1.fudao.tools.PageMiniatureTool
import com.allalix.fudaoagora.corev1.fudao.tools.PenTool
import com.allalix.fudaoagora.corev1.fudao.tools.RotateImageAndDockScreenTool
import com.allalix.fudaoagora.corev1.fudao.tools.ScrollDrawerTool
import com.allalix.fudaoagora.corev1.fudao.tools.ScrollThread
import com.allalix.fudaoagora.corev1.fudao.view.FudaoRootView
import com.allalix.fudaoagora.corev1.fudao.view.ScrollLinearLayout
import com.allalix.fudaoagora.corev1.supervise.tools.SuperviseExitFudaoTool
import com.allalix.fudaoagora.corev1.supervise.tools.SuperviseImageSelectTool
import com.allalix.fudaoagora.corev1.supervise.tools.SuperviseRemarkTool
import com.allalix.fudaoagora.corev1.supervise.tools.SuperviseResourceFileTool
import com.allalix.fudaoagora.corev1.supervise.tools.SuperviseSettingTool
import com.allalix.hfs.fudao.extensions.view.applyBackground

import io.reactivex.disposables.CompositeDisposable

class SuperviseFudaoView(
    val fudaoActivity: SuperviseActivity,
    val classSession: ClassSession,
    val videoHelper: SuperviseVideoHelper,
    val compositeDisposable: CompositeDisposable,
    val classAdapter: ClassAdapter
) {

    protected val rootView: FudaoRootView = fudaoActivity.findViewById(R.id.rootView)

    val toolsManager: ToolsManager = ToolsManager(fudaoActivity)

    // 可迁移的工具
    private val transformTools by lazy {
        mutableListOf<BaseTool>()
    }

    /**
     * These are assigned inside initLeftTools and initRightTools during init, so they can only be
     * read once construction has finished.
     */
    lateinit var resourceFileTool: BaseResourceTool
    lateinit var imageSelectTool: SuperviseImageSelectTool
    lateinit var dockScreenAndRotateImageTool: RotateImageAndDockScreenTool
    lateinit var remarkTool: SuperviseRemarkTool
    lateinit var penTool: PenTool
    lateinit var hideToolsTool: HideToolsTool

    lateinit var exitFudaoTool: SuperviseExitFudaoTool
    lateinit var settingTool: SuperviseSettingTool
    var infoTool: BaseInfoTool? = null

    private var dockView: DockView? = null

    /**
     * Zero means no share is in progress; screenShareDuration adds up the milliseconds of finished
     * share intervals only, so an interval still open is not counted until sharing is switched
     * off.
     */
    private var screenShareStartTime = 0L

    /**
     * 获取屏幕共享时长
     */
    var screenShareDuration = 0L

    /**
     * Order matters: containers are set on toolsManager before tools are added, and the dock
     * listener is registered after settingTool exists because its callback reads
     * settingTool.maskColor.
     */
    init {
        transformTools.clear()
        val titleView: FrameLayout = fudaoActivity.findViewById(R.id.titleContainer)
        toolsManager.addTitleView(titleView)
        initLeftTools(classSession, videoHelper, classAdapter)
        initRightTools(classSession, classAdapter, compositeDisposable)

        registerDockListener()
    }

    /**
     * 获取屏幕共享开始时间
     */
    fun getScreenShareStartTimeValue() = screenShareStartTime

    /**
     * GONE also removes the views from layout, and the same flag is passed to the setting tool so
     * its settings follow the other tools.
     */
    fun setToolsVisible(visible: Boolean) {
        val toolVisible = if (visible) {
            View.VISIBLE
        } else {
            View.GONE
        }
        transformTools.forEach {
            it.view?.visibility = toolVisible
        }
        settingTool.setSettingsVisible(visible)
    }

    private fun initLeftTools(
        session: ClassSession,
        videoHelper: SuperviseVideoHelper,
        classAdapter: ClassAdapter
    ) {
        // Each container must be given to toolsManager before the matching addLeftTopTool,
        // addLeftBottomTool or addExitTool call.
        val bottombar: ScrollLinearLayout = fudaoActivity.findViewById(R.id.leftBottomTools)!!
        toolsManager.setLeftBottomContainer(bottombar)
        val ll_left: LinearLayout = fudaoActivity.findViewById(R.id.leftTopTools)!!
        toolsManager.setLeftTopContainer(ll_left)
        val ll_exit: LinearLayout = fudaoActivity.findViewById(R.id.exitTool)!!
        toolsManager.setExitContainer(ll_exit)

        // penTool is assigned just below, so the first callback depends on running only after
        // initLeftTools has finished; the three callbacks toggle eraser state, set the eraser
        // width scale and clear the whole whiteboard.
        val eraserTool = EraserTool(fudaoActivity,
                session.whiteboard.eraserWidthScale, { enable ->
            session.whiteboard.eraserState = enable
            if (enable) {
                penTool.expand()
            }
        }, { width ->
            session.whiteboard.setEraserWidthScale(width)
        }, {
            session.whiteboard.clearAll()
        })
        transformTools.add(eraserTool)

        // Picking a colour or width writes both values to the whiteboard, then re-enables the
        // eraser view, turns its eraser callback off and expands it.
        penTool = PenTool(fudaoActivity, session.whiteboard.paintColor,
                session.whiteboard.paintWidthScale) { color, width ->
            session.whiteboard.paintColor = color
            session.whiteboard.paintWidthScale = width
            eraserTool.view?.isEnabled = true
            eraserTool.enableEraserCallback(false)
            eraserTool.expand()
        }
        transformTools.add(penTool)
        // Pen is added before eraser, which fixes their order in the left-top container.
        toolsManager.addLeftTopTool(penTool)
        toolsManager.addLeftTopTool(eraserTool)

        resourceFileTool = SuperviseResourceFileTool(fudaoActivity, session, classAdapter)
        transformTools.add(resourceFileTool)
        toolsManager.addLeftBottomTool(resourceFileTool)

        // The selected path and maxCount go straight to resourceFileTool.drawLocalImage, so
        // resourceFileTool has to be assigned before this tool.
        imageSelectTool = SuperviseImageSelectTool(fudaoActivity, videoHelper) { imagePath, maxCount ->
            resourceFileTool.drawLocalImage(imagePath, maxCount)
        }
        transformTools.add(imageSelectTool)
        toolsManager.addLeftBottomTool(imageSelectTool)

        // The first callback rotates the whiteboard's selected item and the second docks its dock
        // item.
        dockScreenAndRotateImageTool = RotateImageAndDockScreenTool(fudaoActivity, {
            session.whiteboard.selectedItem.rotate()
        }, {
            session.whiteboard.dockItem.dock()
        })
        transformTools.add(dockScreenAndRotateImageTool)
        toolsManager.addLeftBottomTool(dockScreenAndRotateImageTool)

        infoTool = InfoTool(fudaoActivity, classAdapter, false, false)
        toolsManager.addExitTool(infoTool!!)

        exitFudaoTool = SuperviseExitFudaoTool(fudaoActivity)

        // exitFudaoTool is passed in here, so it is created first.
        settingTool = SuperviseSettingTool(fudaoActivity, session, exitFudaoTool, { alpha, color ->
            val dockView = dockView
            // White (0xffffff) gives a fully transparent mask. Otherwise the 0–100 alpha
            // percentage becomes the top byte: alpha 50 with colour 0x000000 gives 127.5,
            // truncated to 127, which is 0x7F000000.
            val maskColor = if (color == 0xffffff) {
                0
            } else {
                (alpha / 100f * 255).toInt() shl 24 or color
            }
            val background = ColorDrawable(maskColor)
            fudaoActivity.findViewById<View>(R.id.screen_mask).applyBackground(background)
            // No dock view may exist yet; registerDockListener applies the mask when one is
            // created.
            if (dockView != null) {
                dockView.maskView?.applyBackground(background)
            }
        }, { screenShare ->
            if (screenShare) {
                // Starting a share opens the self video, records the start time and logs a click
                // event tagged with the course title.
                videoHelper.openSelfVideo()
                screenShareStartTime = System.currentTimeMillis()
                BossLogCollector.collect("ywzs_jkkt_kqsp_click",
                        "course",
                        classAdapter.title)
            } else {
                videoHelper.closeSelfVideo()
                BossLogCollector.collect("ywzs_jkkt_gbsp_click",
                        "course",
                        classAdapter.title)
                // The zero check stops an "off" with no recorded start from adding time. For
                // example, a start at 10000 and a stop at 25000 adds 15000; the reset below means
                // a second "off" adds nothing.
                if (screenShareStartTime != 0L) {
                    screenShareDuration += System.currentTimeMillis() - screenShareStartTime
                }
                screenShareStartTime = 0
            }
            // Reported for both on and off.
            FDClientLogApiImpl.onSelfVideoChanged(screenShare)
        })
        toolsManager.addExitTool(settingTool)
    }

    private fun initRightTools(
        session: ClassSession,
        classAdapter: ClassAdapter,
        compositeDisposable: CompositeDisposable
    ) {
        val ll_circle = fudaoActivity.findViewById<LinearLayout>(R.id.rightCenterTools)
        toolsManager.setRightContainer(ll_circle)
        // Live classes put the bottom tools in the right-bottom container; other classes put them
        // just below the right-centre tools.
        if (classAdapter.isLive) {
            val bottomRegion = fudaoActivity.findViewById<LinearLayout>(R.id.rightBottomTools)
            toolsManager.setRightBottomContainer(bottomRegion)
        } else {
            val bottomRegion = fudaoActivity.findViewById<LinearLayout>(R.id.rightBelowCenterTools)
            toolsManager.setRightBottomContainer(bottomRegion)
        }

        // One thread is shared by both scroll tools and started immediately. The action scales
        // half a page by its argument: with pageHeight 2000, an argument of -1 scrolls by -1000.
        val scrollThread = ScrollThread().apply {
            action = {
                fudaoActivity.runOnUiThread {
                    // The action can be called from the scroll thread, so the whiteboard call is
                    // posted to the UI thread.
                    session.whiteboard.scrollBy((session.whiteboard.pageHeight / 2) * it)
                }
            }
            this.start()
        }
        remarkTool = SuperviseRemarkTool(fudaoActivity)
        toolsManager.addRightTool(remarkTool)

        // -1 and 1 set the up and down directions of the two scroll tools.
        val upScrollTool = ScrollDrawerTool(fudaoActivity, rootView, scrollThread,
                -1, R.drawable.connectclass_btn_up)
        transformTools.add(upScrollTool)
        toolsManager.addRightTool(upScrollTool)

        val downScrollTool = ScrollDrawerTool(fudaoActivity, rootView, scrollThread,
                1, R.drawable.connectclass_btn_down)
        transformTools.add(downScrollTool)
        toolsManager.addRightTool(downScrollTool)

        val pageMini = PageMiniatureTool(fudaoActivity, session)
        transformTools.add(pageMini)
        toolsManager.addRightTool(pageMini)

        // Left out of transformTools, so this tool stays visible when setToolsVisible(false) hides
        // the others.
        hideToolsTool = HideToolsTool(fudaoActivity)
        toolsManager.addRightBottomTool(hideToolsTool)
    }

    /**
     * The listener is only installed when the selected item is a Dock; otherwise dockView stays
     * null and the mask colour only reaches screen_mask. On creation the view, which may be null,
     * is stored and gets the setting tool's current mask colour.
     */
    private fun registerDockListener() {
        val selectAble: SelectAble = classSession.whiteboard.selectedItem
        if (selectAble is Dock) {
            selectAble.setDockViewCreatedListener(
                    object : Dock.OnDockViewCreatedListener {
                        override fun onDockViewCreated(view: DockView?) {
                            dockView = view
                            val selfVideo = dockView
                            if (selfVideo != null) {
                                selfVideo.maskView?.applyBackground(
                                        ColorDrawable(settingTool.maskColor))
                            }
                        }
                    })
        }
    }

}
