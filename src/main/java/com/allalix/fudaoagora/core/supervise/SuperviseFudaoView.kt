/*
 * Builds and wires the toolbars for a supervised class session: at construction it looks up the
 * activity's tool containers, creates each tool and hands it to a ToolsManager, and connects tool
 * callbacks to the session's whiteboard and the video helper. Left-side tools are created before
 * right-side ones, and the dock listener is attached last, since that listener reads the setting
 * tool's mask color. A fixed subset of tools is kept in a list so setToolsVisible can show or hide
 * them together. The setting tool's callbacks apply a screen mask color and also track how long
 * the video was open, in milliseconds.
 */
package com.allalix.fudaoagora.core.supervise

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.aifudaolib.R
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudao.classroom.ClassSession
import com.allalix.fudao.classroom.Dock
import com.allalix.fudao.palette.view.DockView
import com.allalix.fudaoagora.core.FDClientLogApiImpl
import com.allalix.fudaoagora.core.fudao.ClassAdapter
import com.allalix.fudaoagora.core.fudao.ToolsManager
import com.allalix.fudaoagora.core.fudao.tools.BaseInfoTool
import com.allalix.fudaoagora.core.fudao.tools.BaseResourceTool
import com.allalix.fudaoagora.core.fudao.tools.BaseTool
import com.allalix.fudaoagora.core.fudao.tools.EraserTool
import com.allalix.fudaoagora.core.fudao.tools.HideToolsTool
import com.allalix.fudaoagora.core.fudao.tools.InfoTool
import com.allalix.fudaoagora.core.fudao.tools.PageMiniatureTool
import com.allalix.fudaoagora.core.fudao.tools.PenTool
import com.allalix.fudaoagora.core.fudao.tools.RotateImageAndDockScreenTool
import com.allalix.fudaoagora.core.fudao.tools.ScrollDrawerTool
import com.allalix.fudaoagora.core.fudao.tools.ScrollThread
import com.allalix.fudaoagora.core.fudao.view.FudaoRootView
import com.allalix.fudaoagora.core.fudao.view.ScrollLinearLayout
import com.allalix.fudaoagora.core.supervise.tools.SuperviseExitFudaoTool
import com.allalix.fudaoagora.core.supervise.tools.SuperviseImageSelectTool
import com.allalix.fudaoagora.core.supervise.tools.SuperviseRemarkTool
import com.allalix.fudaoagora.core.supervise.tools.SuperviseResourceFileTool
import com.allalix.fudaoagora.core.supervise.tools.SuperviseSettingTool
import com.allalix.hfs.fudao.extensions.view.setBackgroundCompat
import io.reactivex.disposables.CompositeDisposable

class SuperviseFudaoView(val fudaoActivity: SuperviseActivity,
                         val classSession: ClassSession,
                         val videoHelper: SuperviseVideoHelper,
                         val compositeDisposable: CompositeDisposable,
                         val classAdapter: ClassAdapter) {

    /**
     * Holds the eight tools whose views setToolsVisible toggles: pen, eraser, resource file, image
     * select, rotate/dock, scroll up, scroll down and page miniature; remark, hide, info and
     * setting tools are left out.
     */
    private val transformTools by lazy { mutableListOf<BaseTool>() }
    /**rootView*/
    protected val rootView = fudaoActivity.findViewById<FudaoRootView>(R.id.rootView)
    val toolsManager = ToolsManager(fudaoActivity)
    /**页面背景*/
    lateinit var imageSelectTool: SuperviseImageSelectTool
    lateinit var resourceFileTool: BaseResourceTool
    /**画笔*/
    lateinit var penTool: PenTool
    /**横屏*/
    lateinit var dockScreenAndRotateImageTool: RotateImageAndDockScreenTool
    /**隐藏所有*/
    lateinit var hideToolsTool: HideToolsTool
    /**标注*/
    lateinit var remarkTool: SuperviseRemarkTool
    /**退出辅导*/
    lateinit var exitFudaoTool: SuperviseExitFudaoTool
    /**设置*/
    lateinit var settingTool: SuperviseSettingTool

    var infoTool: BaseInfoTool? = null

    private var dockView: DockView? = null
    /**
     * Zero means the video is not open; otherwise it is the epoch milliseconds at which it was
     * opened.
     */
    var videoStartTime = 0L
        private set
    /**
     * Running total of open-video time in milliseconds, summed over every open/close pair.
     */
    var videoDuration = 0L

    init {
        transformTools.clear()
        val titleContainer = fudaoActivity.findViewById<FrameLayout>(R.id.titleContainer)
        toolsManager.titleContainer = titleContainer
        initLeftTools(classSession, videoHelper, classAdapter)
        initRightTools(classSession, classAdapter, compositeDisposable)
        bindDockView()
    }

    //绑定上课开始的时候的DockView
    private fun bindDockView() {
        (classSession.whiteboard.currentSelectAble() as? Dock)?.setOnDockViewCreatedListener(object : Dock.OnDockViewCreatedListener {
            override fun onDockViewCreated(view: DockView?) {
                // The dock view can arrive after the mask was last set, so it is stored here for
                // later mask changes and given the setting tool's current mask color now, keeping
                // it in step with the screen mask.
                dockView = view
                dockView?.maskView?.setBackgroundCompat(ColorDrawable(settingTool.maskColor))
            }
        })
    }

    private fun initRightTools(classSession: ClassSession, classAdapter: ClassAdapter, compositeDisposable: CompositeDisposable) {
        val rightContainer = fudaoActivity.findViewById<LinearLayout>(R.id.rightCenterTools)
        toolsManager.rightContainer = rightContainer

        // A finished class puts the hide tool in the bottom-right container; otherwise it sits in
        // the container below the centre tools.
        val rightBottomContainer = if (classAdapter.isFinished) fudaoActivity.findViewById<LinearLayout>(R.id.rightBottomTools)
        else fudaoActivity.findViewById<LinearLayout>(R.id.rightBelowCenterTools)
        toolsManager.rightBottomTools = rightBottomContainer
        val scrollThread = ScrollThread()
        // The action is posted to the UI thread so the whiteboard scroll runs there; each step
        // moves half a page, e.g. pageHeight 1000 and step -1 scrolls by -500.
        scrollThread.action = { step ->
            fudaoActivity.runOnUiThread { classSession.whiteboard.scrollBy(classSession.whiteboard.pageHeight / 2 * step) }
        }
        scrollThread.start()
        //标注
        remarkTool = SuperviseRemarkTool(fudaoActivity)
        toolsManager.addRightTool(remarkTool)

        //页面上移
        val scrollUpTool = ScrollDrawerTool(fudaoActivity, rootView, scrollThread, -1, R.drawable.connectclass_btn_up)
        transformTools.add(scrollUpTool)
        toolsManager.addRightTool(scrollUpTool)
        //页面下移
        val scrollDownTool = ScrollDrawerTool(fudaoActivity, rootView, scrollThread, 1, R.drawable.connectclass_btn_down)
        transformTools.add(scrollDownTool)
        toolsManager.addRightTool(scrollDownTool)
        //翻页
        val pageMiniatureTool = PageMiniatureTool(fudaoActivity, classSession)
        transformTools.add(pageMiniatureTool)
        toolsManager.addRightTool(pageMiniatureTool)
        //隐藏所有的工具栏
        hideToolsTool = HideToolsTool(fudaoActivity)
        toolsManager.addRightBottomTool(hideToolsTool)
    }


    private fun initLeftTools(classSession: ClassSession, videoHelper: SuperviseVideoHelper, classAdapter: ClassAdapter) {
        // The view found by leftBottomTools id is registered as the left-bottom container,
        // whatever the local name says.
        val leftTopTools = fudaoActivity.findViewById<ScrollLinearLayout>(R.id.leftBottomTools)
        toolsManager.setLeftBottomTools(leftTopTools)
        val leftTools = fudaoActivity.findViewById<LinearLayout>(R.id.leftTopTools)
        toolsManager.leftTopTools = leftTools
        val exitContainer = fudaoActivity.findViewById<LinearLayout>(R.id.exitTool)
        toolsManager.exitContainer = exitContainer
        //橡皮檫
        val eraserTool = EraserTool(fudaoActivity, classSession.whiteboard.eraserWidthScale, enableEraser = {
            classSession.whiteboard.eraserState = it
            if (it) penTool.showToolbar()
        }, widthChange = {
            classSession.whiteboard.eraserWidthScale = it.toFloat()
        }, clearAction = {
            classSession.whiteboard.clearDrawing()
        })
        transformTools.add(eraserTool)
        //画笔
        penTool = PenTool(fudaoActivity, classSession.whiteboard.paintColor, classSession.whiteboard.paintWidthScale, action = { color, width ->
            classSession.whiteboard.paintColor = color
            classSession.whiteboard.paintWidthScale = width
            eraserTool.view?.isEnabled = true
            eraserTool.enableEraser(false)
            eraserTool.resetState()
        })
        transformTools.add(penTool)
        toolsManager.run {
            addLeftTopTool(penTool)
            addLeftTopTool(eraserTool)
        }
        //资源管理
        resourceFileTool = SuperviseResourceFileTool(fudaoActivity, classSession, classAdapter)
        transformTools.add(resourceFileTool)
        toolsManager.addLeftBottomTool(resourceFileTool)

        // Images chosen here are drawn through the resource file tool, which is why that tool is
        // created first.
        imageSelectTool = SuperviseImageSelectTool(fudaoActivity, videoHelper, { path, index ->
            resourceFileTool.drawLocalImage(path, index)
        })
        transformTools.add(imageSelectTool)
        toolsManager.addLeftBottomTool(imageSelectTool)
        //旋转页面和Dock--横屏
        dockScreenAndRotateImageTool = RotateImageAndDockScreenTool(fudaoActivity, rotateImageAction = {
            classSession.whiteboard.currentSelectAble().attachSelectView()
        }, dockAction = {
            classSession.whiteboard.dockSelectAble().attachSelectView()
        })
        transformTools.add(dockScreenAndRotateImageTool)
        toolsManager.addLeftBottomTool(dockScreenAndRotateImageTool)

        //base info
        infoTool = InfoTool(fudaoActivity, classAdapter, false, false)
        // infoTool was assigned on the previous line, so it is non-null here.
        toolsManager.addExitTool(infoTool!!)
        //退出辅导
        exitFudaoTool = SuperviseExitFudaoTool(fudaoActivity)
        //设置
        settingTool = SuperviseSettingTool(fudaoActivity, classSession, exitFudaoTool, { startOpacity, maskColor ->
            // a white mask color means no mask; otherwise the opacity percentage becomes the alpha byte
            val processEnd = if (maskColor == 0xFFFFFF) 0 else (startOpacity / 100f * 255).toInt() shl 24 or maskColor
            // Worked example: startOpacity 50 and maskColor 0x000000 give (127 shl 24) or 0 =
            // 0x7F000000, about half-opaque black; white gives 0, a fully transparent drawable.
            val maskDrawable = ColorDrawable(processEnd)
            fudaoActivity.findViewById<View>(R.id.screen_mask).setBackgroundCompat(maskDrawable)
            // The dock view is null until the dock listener fires, in which case only the screen
            // mask changes.
            dockView?.maskView?.setBackgroundCompat(maskDrawable)
        }, onVideoShowChanged = {
            if (it) {//打开视频
                videoHelper.openVideo()
                videoStartTime = System.currentTimeMillis()
                BossLogCollector.collect("ywzs_jkkt_kqsp_click", "course", classAdapter.lessonName)
            } else {//关闭视频
                videoHelper.closeVideo()
                BossLogCollector.collect("ywzs_jkkt_gbsp_click", "course", classAdapter.lessonName)
                // The guard skips adding time when the video is closed without a recorded start,
                // which would otherwise add the whole epoch time to the total.
                if (videoStartTime != 0L)
                    videoDuration += (System.currentTimeMillis() - videoStartTime)
                // Resetting to 0 marks the video closed, so a second close adds nothing.
                videoStartTime = 0
            }
            FDClientLogApiImpl.reportVideoState(it)
        })
        toolsManager.addExitTool(settingTool)
    }

    /**
     * Visible maps to VISIBLE and hidden to GONE, so hidden tools take no layout space; only the
     * tools in transformTools and the setting tool's panel are affected.
     */
    fun setToolsVisible(visible: Boolean) {
        val visibility = if (visible) View.VISIBLE else View.GONE
        transformTools.forEach { tool ->
            tool.view?.let {
                it.visibility = visibility
            }
        }
        // The setting tool is not in transformTools, so its panel is toggled here directly.
        settingTool.setPanelVisible(visible)
    }

}
