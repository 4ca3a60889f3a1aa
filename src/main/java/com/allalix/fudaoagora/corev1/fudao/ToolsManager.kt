/*
 * Places BaseTool icons into containers supplied from outside (left top, left bottom, right, right
 * bottom, exit, title), sends their clicks through one shared listener, and slides those
 * containers with translation animations. The setup methods must run before any add, show, hide or
 * title call, because the containers are lateinit and throw until assigned. Each slide updates the
 * bit mask stateFlags, which hasOpenPanels reads. Registered tools are kept in allTools, which
 * passes on save, restore, activity result, pause, resume and release calls.
 */
package com.allalix.fudaoagora.corev1.fudao

import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.aifudaolib.R
import com.allalix.fudaoagora.corev1.fudao.tools.BaseTool
import com.allalix.hfs.fudao.extensions.view.backgroundCompat

/**
 * Desc: 工具管理器
 */
class ToolsManager(val context: Context) {
    /**
     * Bit set of panel states, one bit per flag below: leftTop 1, leftBottom 2, right 4,
     * rightBottom 8, title 16.
     */
    var stateFlags: Int = 0
    private val leftTopFlag = 1
    private val leftBottomFlag = 1 shl 1
    private val rightFlag = 1 shl 2
    private val rightBottomFlag = 1 shl 3
    private val titleFlag = 1 shl 4

    private val leftToolList = ArrayList<BaseTool>()
    private val rightToolList = ArrayList<BaseTool>()
    /**
     * Every registered tool, including view-less ones from addTool; used both for click
     * interception and for lifecycle fan-out.
     */
    private var allTools = ArrayList<BaseTool>()
    private val titleViews = ArrayList<View>()

    /**
     * 左上
     */
    private lateinit var leftTopTools: ViewGroup

    /**
     * 左下
     */
    private lateinit var leftBottomTools: ViewGroup
    /**
     * 右边
     */
    private lateinit var rightContainer: ViewGroup
    /**
     * 右下
     */
    private lateinit var rightBottomTools: ViewGroup
    /**
     * 退出
     */
    private lateinit var exitContainer: ViewGroup

    /**
     * 标题栏
     */
    private lateinit var titleContainer: FrameLayout

    fun setupTitleContainer(titleContainer: FrameLayout) {
        this.titleContainer = titleContainer
    }

    fun addTitleView(view: View) {
        // A view added again is moved to the end of the list, so it is listed once and becomes the
        // shown view.
        if (titleViews.contains(view)) {
            titleViews.remove(view)
        }
        titleViews.add(view)
        refreshTitleView()
    }

    fun removeTitleView(view: View) {
        titleViews.remove(view)
        refreshTitleView()
    }

    private fun refreshTitleView() {
        // Only the most recently added view is shown. An empty list leaves the container empty.
        val view = titleViews.lastOrNull()
        titleContainer.removeAllViews()
        if (view != null) titleContainer.addView(view)
    }

    fun setupLeftBottomTools(viewGroup: ViewGroup) {
        leftBottomTools = viewGroup
    }

    fun setupLeftTopTools(viewGroup: ViewGroup) {
        leftTopTools = viewGroup
    }

    fun setupRightContainer(viewGroup: ViewGroup) {
        rightContainer = viewGroup
    }

    fun setupRightBottomTools(viewGroup: ViewGroup) {
        rightBottomTools = viewGroup
    }

    fun setupExitContainer(exitTool: ViewGroup) {
        exitContainer = exitTool
    }

    fun hideLeftTools() {
        // Slide distance in pixels, taken from the fudao_pen_width dimension.
        val dimension = context.resources.getDimension(R.dimen.fudao_pen_width)

        fun animate(view: View, flag: Int) {
            ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, -dimension).start()
            // Hiding sets the bits; the exit container passes 0, so it never changes stateFlags.
            stateFlags = flag or stateFlags
        }

        animate(leftTopTools,leftTopFlag)
        animate(leftBottomTools,leftBottomFlag)
        animate(exitContainer,0)
    }

    fun showLeftTools() {
        val dimension = context.resources.getDimension(R.dimen.fudao_pen_width)
        fun animate(view: View, flag: Int) {
            ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -dimension, 0f).start()
            // Clears the given bit by and-ing with its inverse.
            stateFlags = flag.inv() and stateFlags
        }

        animate(leftTopTools,leftTopFlag)
        animate(leftBottomTools,leftBottomFlag)
        animate(exitContainer,0)
    }

    fun hasOpenPanels(): Boolean {
        // Every bit except rightBottom counts. With stateFlags 8 the result is 8 and not 8, which
        // is 0, so false; with 9 the result is 1, so true. The left bits are set by hideLeftTools.
        var mask = rightBottomFlag.inv()
        return (stateFlags and mask) > 0
    }

    fun showRightTools() {
        // Distance is the container's current width, so it is 0 before layout has measured the
        // view.
        ObjectAnimator.ofFloat(rightContainer, View.TRANSLATION_X, 0f, rightContainer.width.toFloat()).start()
        stateFlags = stateFlags or rightFlag
    }

    fun hideRightTools() {
        ObjectAnimator.ofFloat(rightContainer, View.TRANSLATION_X, rightContainer.width.toFloat(), 0f).start()
        stateFlags = stateFlags and rightFlag.inv()
    }

    fun showTitleBar() {
        // Moves the title bar up by its own height.
        ObjectAnimator.ofFloat(titleContainer, View.TRANSLATION_Y, 0f, -titleContainer.height.toFloat()).start()
        stateFlags = stateFlags or titleFlag
    }

    fun hideTitleBar() {
        ObjectAnimator.ofFloat(titleContainer, View.TRANSLATION_Y, -titleContainer.height.toFloat(), 0f).start()
        stateFlags = stateFlags and titleFlag.inv()
    }

    fun showRightBottomTools() {
        ObjectAnimator.ofFloat(rightBottomTools, View.TRANSLATION_X, 0f, rightBottomTools.width.toFloat()).start()
        stateFlags = stateFlags or rightBottomFlag
    }

    fun hideRightBottomTools() {
        ObjectAnimator.ofFloat(rightBottomTools, View.TRANSLATION_X, rightBottomTools.width.toFloat(), 0f).start()
        stateFlags = stateFlags and rightBottomFlag.inv()
    }

    /**
     * 点击监听器
     */
    private val clickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            view ?: return
            // Gives up when the view carries no tool tag.
            val tool = view.getTag(R.id.tag_tool_manager_icon) as BaseTool? ?: return
            // find stops at the first tool whose onInterceptTouch returns true, so later tools are
            // not asked. Any tool, even the clicked one, can block the click.
            var intercept = allTools.find { it.onInterceptTouch(view) } != null
            if (!intercept) {
                tool.onClick(view)
            }
            // 粘性工具根据是否被拦截设置可用状态
            if (tool.isSticky()) {
                tool.view?.apply {
                    // A sticky tool's view stays enabled only when the click was intercepted; a
                    // normal click disables it.
                    isEnabled = intercept
                }
            }
        }
    }

    fun addLeftTopTool(baseTool: BaseTool) {
        placeTool(baseTool,leftTopTools,leftToolList)
    }

    fun addLeftBottomTool(baseTool: BaseTool) {
        placeTool(baseTool,leftBottomTools,leftToolList)
    }

    fun addRightTool(baseTool: BaseTool) {
        placeTool(baseTool,rightContainer,rightToolList)
    }

    fun addRightBottomTool(baseTool: BaseTool) {
        placeTool(baseTool,rightBottomTools,rightToolList)
    }

    fun addExitTool(exitFudaoTool: BaseTool) {
        placeTool(exitFudaoTool,exitContainer,leftToolList)
    }

    private fun placeTool(tool: BaseTool,container : ViewGroup, viewList:ArrayList<BaseTool>) {
        tool.view?.apply {
            // Size comes from the tool's icon size; LinearLayout params are used whatever the
            // container type.
            val param = LinearLayout.LayoutParams(tool.iconWidth,tool.iconHeight)
            param.gravity = Gravity.START
            // 5 dp of padding on each side, converted with dpToPx.
            setPadding(dpToPx(5f), dpToPx(5f), dpToPx(5f), dpToPx(5f))
            // An existing background is kept; the ripple is set only when there is none.
            if (backgroundCompat == null) {
                setRippleBackground(this)
            }

            container.addView(this,param)
            this.setTag(R.id.tag_tool_manager_icon, tool)
            this.setOnClickListener(clickListener)
        }
        // The tool is recorded even when it has no view, so it still gets lifecycle calls.
        viewList.add(tool)
        registerTool(tool)
    }

    /**
     * 设置圆形水波纹背景
     * @param view 要设置的视图
     */
    private fun setRippleBackground(view: View) {
        // Below API 21 no background is set.
        if (Build.VERSION.SDK_INT >= 21) {
            val typedValue = TypedValue()
            // 获取在当前的theme中的属性
            context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true)
            // 获取TypedArray
            val typedArray = context.obtainStyledAttributes(typedValue.resourceId, intArrayOf(android.R.attr.selectableItemBackgroundBorderless))
            // 获取Drawable
            val drawable = typedArray.getDrawable(0)
            view.backgroundCompat = drawable
            // 回收
            typedArray.recycle()
        }
    }

    private fun registerTool(tool: BaseTool) {
        // The tool gets a reference back to this manager before it joins allTools.
        tool.attachToolsManager(this)
        allTools.add(tool)
    }

    fun clickTool(baseTool: BaseTool) {
        clickListener.onClick(baseTool.view)
    }


    /**
     * 添加一个单独的工具
     * 不绑定控件
     */
    fun addTool(baseTool: BaseTool) {
        // Not attached to the manager and not put in the left or right lists, so on release it is
        // only reset.
        allTools.add(baseTool)
    }


    /**
     * 保存所有工具状态
     */
    fun saveState(outState: Bundle) {
        allTools.forEach { it.onSaveInstanceState(outState) }
    }

    /**
     * 恢复状态
     */
    fun restoreState(savedInstanceState: Bundle) {
        // Passes the restored bundle to onCreate of each tool registered so far; tools added later
        // miss it.
        allTools.forEach { it.onCreate(savedInstanceState) }
    }

    /**
     * 所有工具解除绑定
     */
    fun releaseTools() {
        (leftToolList + rightToolList).forEach { t ->
            t.view?.let { v ->
                (v.parent as? ViewGroup)?.removeView(v)
                // Each view is removed from whatever parent holds it and loses its click listener.
                v.setOnClickListener(null)
            }
        }
        // Every tool is reset, then all lists are emptied, so tools must be added again after
        // release.
        allTools.forEach { it.reset() }
        allTools.clear()
        leftToolList.clear()
        rightToolList.clear()
        // Only these two containers are cleared here; tool views in the other containers were
        // removed one by one above.
        leftBottomTools.removeAllViews()
        rightContainer.removeAllViews()
    }

    fun dispatchActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        allTools.forEach { it.onActivityResult(requestCode,resultCode,intent) }
    }

    fun pauseTools() {
        // Pausing calls onDetach on each tool.
        allTools.forEach { it.onDetach() }
    }

    private fun dpToPx(dp: Float): Int {
        val metrics = context.resources.displayMetrics
        // Adding 0.5 before truncating rounds to the nearest pixel: density 1.5 and 5 dp give 7.5
        // + 0.5 = 8.
        return (metrics.density * dp + 0.5f).toInt()
    }

    fun resumeTools() {
        allTools.forEach { it.onResume() }
    }
}
