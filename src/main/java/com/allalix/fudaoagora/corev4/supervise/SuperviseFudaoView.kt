/*
 * Builds the tool layout of the supervision classroom screen. At construction it looks up
 * container views in the activity, hands them to a ToolsManager, then creates the drawing,
 * resource, info, setting, paging and hide tools and registers each in a left, exit or right slot.
 * Tool callbacks are closures that act on the session whiteboard, the video helper or the mask
 * views. Tools added to transformTools are shown or hidden together by setToolsVisible, and local
 * video on/off times are summed into videoDuration.
 */
package com.allalix.fudaoagora.corev4.supervise

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.aifudaolib.R
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.palette.v4.view.DockView
import com.allalix.fudao.v4.classroom.ClassSession
import com.allalix.fudao.v4.classroom.Dock
import com.allalix.fudaoagora.corev4.FDClientLogApiImpl
import com.allalix.fudaoagora.corev4.fudao.ClassAdapter
import com.allalix.fudaoagora.corev4.fudao.ToolsManager
import com.allalix.fudaoagora.corev4.fudao.tools.BaseInfoTool
import com.allalix.fudaoagora.corev4.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.corev4.fudao.tools.BaseTool
import com.allalix.fudaoagora.corev4.fudao.tools.EraserTool
import com.allalix.fudaoagora.corev4.fudao.tools.HideToolsTool
import com.allalix.fudaoagora.corev4.fudao.tools.InfoTool
import com.allalix.fudaoagora.corev4.fudao.tools.PageMiniatureTool
import com.allalix.fudaoagora.corev4.fudao.tools.PenTool
import com.allalix.fudaoagora.corev4.fudao.tools.RotateImageAndDockScreenTool
import com.allalix.fudaoagora.corev4.fudao.tools.ScrollDrawerTool
import com.allalix.fudaoagora.corev4.fudao.tools.ScrollThread
import com.allalix.fudaoagora.corev4.fudao.view.FudaoRootView
import com.allalix.fudaoagora.corev4.fudao.view.ScrollLinearLayout
import com.allalix.fudaoagora.corev4.supervise.tools.SuperviseExitFudaoTool
import com.allalix.fudaoagora.corev4.supervise.tools.SuperviseImageSelectTool
import com.allalix.fudaoagora.corev4.supervise.tools.SuperviseRemarkTool
import com.allalix.fudaoagora.corev4.supervise.tools.SuperviseResourceFileTool
import com.allalix.fudaoagora.corev4.supervise.tools.SuperviseSettingTool
import com.allalix.fudaoutil.extensions.view.setBackgroundCompat
import io.reactivex.disposables.CompositeDisposable

/**
 * All wiring happens in the constructor, so the activity's layout must already contain every view
 * id looked up here.
 */
class SuperviseFudaoView(val fudaoActivity: SuperviseActivity,
                         val classSession: ClassSession,
                         val videoHelper: SuperviseVideoHelper,
                         val compositeDisposable: CompositeDisposable,
                         val classAdapter: ClassAdapter) {

    /**
     * Assigned in initLeftTools after the eraser is built; the eraser callback reads it only when
     * the user acts, by which time it is set.
     */
    lateinit var penTool: PenTool
    lateinit var hideToolsTool: HideToolsTool
    internal lateinit var imageSelectTool: SuperviseImageSelectTool
    lateinit var resourceFileTool: BaseResourceTool
    lateinit var dockScreenAndRotateImageTool: RotateImageAndDockScreenTool
    /**
     * Assigned an InfoTool during init, so it is non-null once construction finishes.
     */
    var infoTool: BaseInfoTool? = null
    internal lateinit var remarkTool: SuperviseRemarkTool
    /**
     * Declared above the init block, so it is looked up before init runs and the scroll tools
     * receive a ready view.
     */
    protected val rootView: FudaoRootView = fudaoActivity.findViewById(R.id.rootView)
    lateinit var exitFudaoTool: SuperviseExitFudaoTool
    lateinit var settingTool: SuperviseSettingTool
    val toolsManager: ToolsManager = ToolsManager(fudaoActivity)
    /**
     * Tools whose views setToolsVisible toggles as a group; the info, setting, remark, exit and
     * hide tools are not in it.
     */
    private val transformTools: MutableList<BaseTool> by lazy {
        ArrayList<BaseTool>()
    }
    /**
     * Stays null until the whiteboard reports a dock view; until then, mask color changes only
     * reach the screen mask.
     */
    private var dockView: DockView? = null
    /**
     * A value of 0 means no local video is running; only the video toggle sets it.
     */
    var videoStartTime: Long = 0L
        private set
    /**
     * Total milliseconds of local video, summed over every open/close cycle.
     */
    var videoDuration: Long = 0L

    /**
     * Left tools are built before the dock listener is set, so settingTool exists by the time the
     * listener can read its mask color.
     */
    init {
        transformTools.clear()
        val titleContainer: FrameLayout = fudaoActivity.findViewById(R.id.titleContainer)
        toolsManager.setTitleContainer(titleContainer)
        initLeftTools(classSession, videoHelper, classAdapter)
        initRightTools(classSession, classAdapter, compositeDisposable)
        setupDockListener()
    }

    private fun setupDockListener() {
        // The listener is registered only when the whiteboard's text tool implements Dock;
        // otherwise no dock view is tracked.
        val selectAble = classSession.whiteboard.getTextTool()
        if (selectAble is Dock) {
            selectAble.setOnDockViewCreatedListener(object : Dock.OnDockViewCreatedListener {
                override fun onDockViewCreated(view: DockView?) {
                    dockView = view
                    // A newly created dock view takes the setting tool's current mask color, so it
                    // matches the screen mask.
                    dockView?.maskView?.setBackgroundCompat(ColorDrawable(settingTool.getMaskColorArgb()))
                }
            })
        }
    }

    private fun initLeftTools(classSession: ClassSession, videoHelper: SuperviseVideoHelper, classAdapter: ClassAdapter) {
        val leftBottomTools: ScrollLinearLayout = fudaoActivity.findViewById(R.id.leftBottomTools)
        toolsManager.setLeftBottomTools(leftBottomTools)

        val leftTopTools: LinearLayout = fudaoActivity.findViewById(R.id.leftTopTools)
        toolsManager.setLeftTopTools(leftTopTools)

        val exitTool: LinearLayout = fudaoActivity.findViewById(R.id.exitTool)
        toolsManager.setExitContainer(exitTool)

        // 橡皮擦
        val eraserTool = EraserTool(fudaoActivity, classSession.whiteboard.eraserWidthScale,
                { enabled ->
                    classSession.whiteboard.setEraserState(enabled)
                    // Turning the eraser on also opens the pen tool's popup.
                    if (enabled) {
                        penTool.showPopup()
                    }
                },
                { it.toFloat().also { classSession.whiteboard.eraserWidthScale = it } },
                { classSession.whiteboard.clearAll() })

        transformTools.add(eraserTool)

        // Picking a color or width updates the whiteboard paint, re-enables the eraser view,
        // switches erasing off and expands the eraser tool.
        val onColorClick: (color: Int, width: Float) -> Unit = { color, width ->
            classSession.whiteboard.paintColor = color
            classSession.whiteboard.paintWidthScale = width

            eraserTool.getView()?.isEnabled = true
            eraserTool.enableEraser(false)
            eraserTool.expand()
        }

        // 画笔
        penTool = PenTool(fudaoActivity, classSession.whiteboard.paintColor,
                classSession.whiteboard.paintWidthScale, onColorClick)

        transformTools.add(penTool)

        toolsManager.addLeftTopTool(penTool)
        toolsManager.addLeftTopTool(eraserTool)

        // Created before the image tool, whose callback draws a selected local image at the given
        // page index through this tool.
        resourceFileTool = SuperviseResourceFileTool(fudaoActivity, classSession, classAdapter)
        transformTools.add(resourceFileTool)
        toolsManager.addLeftBottomTool(resourceFileTool)

        // 图库
        imageSelectTool = SuperviseImageSelectTool(fudaoActivity, videoHelper) { path, pageIndex ->
            resourceFileTool.drawLocalImage(path, pageIndex)
        }
        transformTools.add(imageSelectTool)
        toolsManager.addLeftBottomTool(imageSelectTool)

        // The "photo album" action opens the whiteboard's text tool, and the local one below opens
        // its pen tool.
        val openPhotoAlbumFunc: () -> Unit = {
            classSession.whiteboard.getTextTool().open()
        }

        val openLocalPhotoAlbumFunc: () -> Unit = {
            classSession.whiteboard.getPenTool().open()
        }

        dockScreenAndRotateImageTool = RotateImageAndDockScreenTool(fudaoActivity, openPhotoAlbumFunc, openLocalPhotoAlbumFunc)
        transformTools.add(dockScreenAndRotateImageTool)
        toolsManager.addLeftBottomTool(dockScreenAndRotateImageTool)

        infoTool = InfoTool(fudaoActivity, classAdapter, false, false)
        toolsManager.addExitTool(infoTool!!)

        // Not put in any container here; it is only passed to the setting tool.
        exitFudaoTool = SuperviseExitFudaoTool(fudaoActivity)

        // Expects color as 24-bit RGB. Example: alpha 50 and color 0x000000 give 50/100*255 =
        // 127.5, truncated to 127 (0x7F), so argb is 0x7F000000; white always yields a fully
        // transparent 0.
        val alphaChange: (alpha: Int, color: Int) -> Unit = { alpha, color ->
            // 白色时遮罩完全透明，否则把百分比透明度放进 alpha 通道
            val argb = if (color == 0xFFFFFF) {
                0x00
            } else {
                val alphaByte = (alpha / 100.toFloat() * 255).toInt()
                (alphaByte shl 24) or color
            }

            val colorDrawable = ColorDrawable(argb)
            val maskView = fudaoActivity.findViewById<View>(R.id.screen_mask)
            maskView.setBackgroundCompat(colorDrawable)
            dockView?.maskView?.setBackgroundCompat(colorDrawable)
        }

        // Opening records the start time and stopping adds the elapsed time. Example: open at 1000
        // and close at 4000 add 3000 ms.
        val onVideoCheck: (isChecked: Boolean) -> Unit = {
            if (it) {
                videoHelper.openLocalVideo()
                videoStartTime = System.currentTimeMillis()

                BossLogCollector.logWithModule("ywzs_jkkt_kqsp_click", "course", classAdapter.getSessionId())
            } else {
                videoHelper.stopLocalVideo()

                BossLogCollector.logWithModule("ywzs_jkkt_gbsp_click", "course", classAdapter.getSessionId())

                // A close without a recorded start adds nothing. Resetting the start to 0 below
                // keeps a repeated close from counting the same span twice.
                if (videoStartTime != 0L) {
                    videoDuration += System.currentTimeMillis() - videoStartTime
                }
                videoStartTime = 0
            }
            FDClientLogApiImpl.clickLocalVideo(it)
        }

        settingTool = SuperviseSettingTool(fudaoActivity, classSession, exitFudaoTool, alphaChange, onVideoCheck)
        toolsManager.addExitTool(settingTool)
    }

    private fun initRightTools(classSession: ClassSession, adapter: ClassAdapter, disposable: CompositeDisposable) {
        val rightCenterTools: LinearLayout = fudaoActivity.findViewById(R.id.rightCenterTools)
        toolsManager.setRightContainer(rightCenterTools)

        // When the adapter is connected, the right-bottom tools go into rightBottomTools;
        // otherwise they go into rightBelowCenterTools.
        if (adapter.isConnected()) {
            val rightBottomTools: LinearLayout = fudaoActivity.findViewById(R.id.rightBottomTools)
            toolsManager.setRightBottomTools(rightBottomTools)
        } else {
            val rightTools: LinearLayout = fudaoActivity.findViewById(R.id.rightBelowCenterTools)
            toolsManager.setRightBottomTools(rightTools)
        }

        // One thread shared by both paging tools. Its action gets a step count and scrolls in
        // half-page units on the UI thread. Example: pageHeight 1000 and step 3 scroll to 500*3 =
        // 1500 (integer division).
        val scrollThread = ScrollThread()
        scrollThread.action = {
            fudaoActivity.runOnUiThread {
                classSession.whiteboard.scrollToPage(classSession.whiteboard.pageHeight / 2 * it)
            }
        }
        scrollThread.start()

        // 备注
        remarkTool = SuperviseRemarkTool(fudaoActivity)
        toolsManager.addRightTool(remarkTool)

        // 向上翻页
        val up = ScrollDrawerTool(fudaoActivity, rootView, scrollThread, -1, R.drawable.connectclass_btn_up)
        // The up and down tools differ only in the direction passed to the shared thread (-1 or 1)
        // and their icon.
        transformTools.add(up)
        toolsManager.addRightTool(up)

        // 向下翻页
        val down = ScrollDrawerTool(fudaoActivity, rootView, scrollThread, 1, R.drawable.connectclass_btn_down)
        transformTools.add(down)
        toolsManager.addRightTool(down)

        // 页面缩略图
        val switch = PageMiniatureTool(fudaoActivity, classSession)
        transformTools.add(switch)
        toolsManager.addRightTool(switch)

        // Kept out of transformTools, so it stays visible while the other tools are hidden.
        hideToolsTool = HideToolsTool(fudaoActivity)
        toolsManager.addRightBottomTool(hideToolsTool)
    }

    /**
     * GONE rather than INVISIBLE lets the hidden tools give up their layout space. Tools without a
     * view are skipped, and the setting tool only toggles its own controls.
     */
    fun setToolsVisible(visible: Boolean) {
        val viewVisible = if (visible) View.VISIBLE else View.GONE

        transformTools.forEach {
            it.getView()?.visibility = viewVisible
        }
        settingTool.setControlsVisible(visible)
    }
}
