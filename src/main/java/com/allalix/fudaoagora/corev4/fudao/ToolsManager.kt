/*
 * Manages a set of toolbar tools. It places their views into container views that the caller
 * supplies, routes clicks on those views, and slides whole container groups in and out. A bit mask
 * records which groups were slid out. The container setters must run before any add, show, hide or
 * clear call, because those read lateinit fields. Calls such as restoreState, saveState,
 * dispatchActivityResult and destroyTools are forwarded to each tool in the tools list, in
 * insertion order. Title views form a stack in which only the most recently added view is shown.
 */
package com.allalix.fudaoagora.corev4.fudao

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
import com.allalix.fudaoagora.corev4.fudao.tools.BaseTool
import com.allalix.fudaoutil.extensions.view.setBackgroundCompat

class ToolsManager(private val context: Context) {
    /**
     * The listener finds its tool through the view tag set in addToolToGroup, so views without
     * that tag are ignored. Every registered tool may intercept the click before the clicked
     * tool's own onClick runs.
     */
    private val clickListener = View.OnClickListener { view ->
        view?.getTag(R.id.tag_tool_manager_icon)?.let {
            val tool = it as BaseTool
            // the first tool that intercepts the click stops the search
            val hasIntercepted = tools.any { baseTool -> baseTool.interceptClick(view) }

            if (!hasIntercepted) {
                tool.onClick(view)
            }

            // For a selectable tool, the view ends up enabled only when some tool intercepted the
            // click.
            if (tool.isSelectable()) {
                tool.getView()?.isEnabled = hasIntercepted
            }
        }
    }
    /**
     * visibility flags
     */
    private var visibilityFlags = 0
    private val leftTopFlag = 0x1
    private val leftBottomFlag = 0x2
    private val rightContainerFlag = 0x4
    private val rightBottomFlag = 0x8
    private val titleFlag = 0x10

    /**
     * tools
     */
    private val leftTools = ArrayList<BaseTool>()
    private val rightTools = ArrayList<BaseTool>()
    /**
     * Every tool that receives forwarded calls is here, filled by both addTool and attachTool.
     */
    private var tools = ArrayList<BaseTool>()
    /**
     * Acts as a stack whose last element is the one displayed in titleContainer.
     */
    private val titleViews = ArrayList<View>()
    private lateinit var leftTopTools: ViewGroup
    private lateinit var leftBottomTools: ViewGroup
    private lateinit var rightContainer: ViewGroup
    private lateinit var exitContainer: ViewGroup
    private lateinit var rightBottomTools: ViewGroup
    private lateinit var titleContainer: FrameLayout

    fun setLeftTopTools(viewGroup: ViewGroup) {
        leftTopTools = viewGroup
    }

    fun setLeftBottomTools(viewGroup: ViewGroup) {
        leftBottomTools = viewGroup
    }

    fun setRightContainer(viewGroup: ViewGroup) {
        rightContainer = viewGroup
    }

    fun setRightBottomTools(viewGroup: ViewGroup) {
        rightBottomTools = viewGroup
    }

    fun setExitContainer(exitTool: ViewGroup) {
        exitContainer = exitTool
    }


    fun addTool(baseTool: BaseTool) {
        tools.add(baseTool)
    }

    private fun attachTool(tool: BaseTool) {
        tool.onAttach(this)
        tools.add(tool)

    }

    private fun refreshTitle() {
        // When no title view is left, the container is simply emptied.
        titleContainer.removeAllViews()
        // Only the top of the stack is added back, so earlier title views stay detached until the
        // views above them are removed.
        titleViews.lastOrNull()?.apply {
            titleContainer.addView(this)
        }
    }

    fun getVisibilityFlags() = visibilityFlags

    fun hideTitleBar() {
        // The slide distance is the container's current height. If the container has not been laid
        // out yet, its height is 0 and it does not visibly move.
        ObjectAnimator.ofFloat(titleContainer, View.TRANSLATION_Y, 0f, -titleContainer.height.toFloat()).apply {
            start()
        }
        visibilityFlags = visibilityFlags or titleFlag
    }

    fun clickTool(baseTool: BaseTool) {
        // Sends a synthetic tap through the shared listener, so interception applies just as for a
        // real tap. A tool whose view is null or untagged does nothing.
        clickListener.onClick(baseTool.getView())
    }

    /**
     * Each tool's clearView runs before the lists are emptied. Only the left-bottom and right
     * containers lose their child views here.
     */
    fun clearTools() {
        for (tool in tools) {
            tool.clearView()
        }
        tools.clear()
        leftTools.clear()
        rightTools.clear()
        leftBottomTools.removeAllViews()
        rightContainer.removeAllViews()
    }

    fun destroyTools() {
        for (tool in tools) {
            tool.onRelease()
        }
    }

    fun showLeftTools() {
        // Every left group moves by the same pen-width dimension rather than by its own width.
        val width = context.resources.getDimension(R.dimen.fudao_pen_width)
        val show = { view: View, flag: Int ->
            ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -width, 0f).start()
            visibilityFlags = flag.inv() and visibilityFlags
        }
        show(leftTopTools, leftTopFlag)
        show(leftBottomTools, leftBottomFlag)
        // Flag 0 leaves the mask unchanged, since 0.inv() and mask equals mask. The exit container
        // moves with the left groups but has no bit of its own.
        show(exitContainer, 0)
    }

    fun showRightBottomTools() {
        ObjectAnimator.ofFloat(rightBottomTools, View.TRANSLATION_X, rightBottomTools.width.toFloat(), 0f).apply {
            start()
        }
        visibilityFlags = visibilityFlags and rightBottomFlag.inv()
    }

    fun showRightTools() {
        ObjectAnimator.ofFloat(rightContainer, View.TRANSLATION_X, rightContainer.width.toFloat(), 0f).apply {
            start()
        }
        visibilityFlags = visibilityFlags and rightContainerFlag.inv()
    }

    fun showTitleBar() {
        ObjectAnimator.ofFloat(titleContainer, View.TRANSLATION_Y, -titleContainer.height.toFloat(), 0f).apply {
            start()
        }
        visibilityFlags = visibilityFlags and titleFlag.inv()
    }

    fun addTitleView(view: View) {
        // Re-adding a view that is already in the stack moves it to the top instead of duplicating
        // it.
        if (titleViews.contains(view)) {
            titleViews.remove(view)
        }
        titleViews.add(view)
        refreshTitle()
    }

    fun hideLeftTools() {
        val width = context.resources.getDimension(R.dimen.fudao_pen_width)
        val hide = { view: View, flag: Int ->
            ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, -width).start()
            visibilityFlags = flag or visibilityFlags
        }
        hide(leftTopTools, leftTopFlag)
        hide(leftBottomTools, leftBottomFlag)
        hide(exitContainer, 0)
    }

    fun hideRightBottomTools() {
        ObjectAnimator.ofFloat(rightBottomTools, View.TRANSLATION_X, 0f, rightBottomTools.width.toFloat()).apply {
            start()
        }
        visibilityFlags = visibilityFlags or rightBottomFlag
    }

    fun hideRightTools() {
        ObjectAnimator.ofFloat(rightContainer, View.TRANSLATION_X, 0f, rightContainer.width.toFloat()).apply {
            start()
        }
        visibilityFlags = visibilityFlags or rightContainerFlag
    }


    /**
     * Ignores only the right-bottom bit. For example, a mask of 0x8 returns false and a mask of
     * 0x9 returns true.
     */
    fun hasOtherVisibleTools(): Boolean {
        val visibleFlags = visibilityFlags and rightBottomFlag.inv()
        return visibleFlags > 0
    }

    fun getContext(): Context {
        return context
    }

    fun addRightBottomTool(baseTool: BaseTool) {
        addToolToGroup(baseTool, rightBottomTools, rightTools)
    }

    fun resumeTools() {
        for (tool in tools) {
            tool.onHide()
        }
    }

    /**
     * Only the record changes; no view is moved.
     */
    fun setVisibilityFlags(flags: Int) {
        visibilityFlags = flags
    }

    fun addLeftTopTool(baseTool: BaseTool) {
        addToolToGroup(baseTool, leftTopTools, leftTools)
    }

    fun addRightTool(baseTool: BaseTool) {
        addToolToGroup(baseTool, rightContainer, rightTools)
    }

    fun setTitleContainer(titleContainer: FrameLayout) {
        this.titleContainer = titleContainer
    }

    fun removeTitleView(view: View) {
        titleViews.remove(view)
        refreshTitle()
    }

    fun addExitTool(exitFudaoTool: BaseTool) {
        // The exit tool is tracked in the left list even though it sits in its own container.
        addToolToGroup(exitFudaoTool, exitContainer, leftTools)
    }

    fun addLeftBottomTool(baseTool: BaseTool) {
        addToolToGroup(baseTool, leftBottomTools, leftTools)
    }

    /**
     * On API 21 and later, the theme's borderless selectable background is set on the view. On
     * older versions the view keeps no background.
     */
    private fun applyRipple(v: View) {
        if (Build.VERSION.SDK_INT >= 21) {
            // create ripple bg
            TypedValue().run {
                // resolveAttribute fills resourceId, which is then read as a style by
                // obtainStyledAttributes. The returned TypedArray is recycled right after its
                // drawable is taken.
                context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, this, true)
                context.obtainStyledAttributes(resourceId, intArrayOf(android.R.attr.selectableItemBackgroundBorderless))
            }.run {
                v.setBackgroundCompat(getDrawable(0))
                recycle()
            }
        }
    }

    fun saveState(outState: Bundle) {
        for (tool in tools) {
            tool.onRestoreState(outState)
        }
    }

    private fun addToolToGroup(tool: BaseTool, group: ViewGroup, list: ArrayList<BaseTool>) {
        tool.getView()?.let {
            // The size comes from the tool. The 5dp padding is set on the tool's view itself, not
            // on the layout params.
            LinearLayout.LayoutParams(tool.getWidth(), tool.getHeight()).apply {
                gravity = Gravity.START
                val pa = dpToPx(5f)
                it.setPadding(pa, pa, pa, pa)
            }.also { layoutparam ->
                if (it.background == null) {
                    applyRipple(it)
                }
                group.addView(it, layoutparam)
                // This tag is how clickListener maps a view back to its tool.
                it.setTag(R.id.tag_tool_manager_icon, tool)
                it.setOnClickListener(clickListener)
            }
        }
        // The tool is listed and attached even when getView returned null and nothing was added to
        // the group.
        list.add(tool)
        attachTool(tool)
    }

    fun restoreState(savedInstanceState: Bundle) {
        for (tool in tools) {
            tool.onCreate(savedInstanceState)
        }
    }

    fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        for (tool in tools) {
            tool.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun dpToPx(dp: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 5dp at density
        // 2.625 gives 13.125 + 0.5 = 13.625, which becomes 13.
        return (dp * scale + 0.5f).toInt()
    }

}
