/*
 * Lays out tool views in five containers the caller supplies (left top, left bottom, right, right
 * bottom, exit) plus one title slot. It slides those containers with translation animations and
 * forwards save, restore, activity-result, resume and destroy calls to the registered tools in the
 * order they were registered. The container setters and setTitleContainer must run before any add,
 * show, hide or clear call, because those fields are lateinit. Every attached view is tagged with
 * its tool and shares one click listener. A bit mask in state records which slide animations were
 * last applied.
 */
package com.allalix.fudaoagora.core.fudao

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
import com.allalix.fudaoagora.core.fudao.tools.BaseTool

/**
 * description: 交互工具管理器
 *
 */
class ToolsManager(private val context: Context) {
    fun getContext() = context
    /**
     * Bit mask built from the flags below. For example, after hideLeftTools from 0 it holds 1 or 2
     * = 3, and a later showRightContainer makes it 7.
     */
    private var state = 0


    /**
     * Distinct powers of two, so each container's bit can be set with or and cleared with and plus
     * inv without touching the others.
     */
    private val leftTopFlag = 1
    private val leftBottomFlag = 2
    private val rightFlag = 4
    private val rightBottomFlag = 8
    private val titleFlag = 16

    private val leftTools = arrayListOf<BaseTool>()
    private val rightTools = arrayListOf<BaseTool>()
    /**
     * Every registered tool, in registration order. Dispatch calls and the click-claim check
     * iterate this list, while leftTools and rightTools only group tools by side.
     */
    private var tools = arrayListOf<BaseTool>()

    private lateinit var titleContainer: FrameLayout

    private val titleViews = arrayListOf<View>()

    private lateinit var leftTopTools: ViewGroup
    private lateinit var leftBottomTools: ViewGroup
    private lateinit var rightContainer: ViewGroup
    private lateinit var rightBottomTools: ViewGroup
    private lateinit var exitContainer: ViewGroup

    fun getState() = state

    fun setState(state: Int) {
        this.state = state
    }

    fun setTitleContainer(titleContainer: FrameLayout) {
        this.titleContainer = titleContainer
    }

    fun triggerClick(tool: BaseTool) {
        toolClickListener.onClick(tool.getView())
    }

    fun addTitleView(view: View) {
        // Re-adding a view moves it to the end, so the most recently added view is the one shown.
        if (titleViews.contains(view)){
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
        // When titleViews is empty, the container is left empty.
        val view = titleViews.lastOrNull()
        // Clearing first means only one view is in the container at a time. It also detaches the
        // view before it is added again, since Android rejects adding a view that already has a
        // parent.
        titleContainer.removeAllViews()
        view?.let { titleContainer.addView(it) }
    }

    fun setLeftBottomTools(viewGroup: ViewGroup) {
        leftBottomTools = viewGroup
    }

    fun setLeftTopTools(viewGroup: ViewGroup) {
        leftTopTools = viewGroup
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

    fun hideLeftTools() {
        // getDimension returns pixels, so the left containers shift left by exactly that pixel
        // width.
        val dimension = context.resources.getDimension(R.dimen.fudao_pen_width)
        ObjectAnimator.ofFloat(leftTopTools, View.TRANSLATION_X, 0f, -dimension)
            .start()
        setState(getState() or leftTopFlag)

        ObjectAnimator.ofFloat(leftBottomTools, View.TRANSLATION_X, 0f, -dimension)
            .start()
        setState(getState() or leftBottomFlag)


        // The exit container moves with the left tools but has no flag of its own, so state is
        // unchanged by it.
        ObjectAnimator.ofFloat(exitContainer, View.TRANSLATION_X, 0f, -dimension)
            .start()
    }

    fun showLeftTools() {
        val dimension = context.resources.getDimension(R.dimen.fudao_pen_width)
        ObjectAnimator.ofFloat(leftTopTools, View.TRANSLATION_X, -dimension, 0f)
            .start()
        setState(getState() and leftTopFlag.inv())

        ObjectAnimator.ofFloat(leftBottomTools, View.TRANSLATION_X, -dimension, 0f)
            .start()
        setState(getState() and leftBottomFlag.inv())


        ObjectAnimator.ofFloat(exitContainer, View.TRANSLATION_X, -dimension, 0f)
            .start()
    }

    /**
     * The infix and binds tighter than the comparison, so this masks out only the right-bottom
     * bit. A state of 8 gives 0 and returns false, while 12 gives 4 and returns true.
     */
    fun hasActiveToolState(): Boolean = state and rightBottomFlag.inv() > 0

    fun showRightContainer() {
        // Moves the container right by its measured width. Before layout the width is 0, so the
        // view does not move, but the flag is still set.
        ObjectAnimator.ofFloat(
            rightContainer,
            View.TRANSLATION_X,
            0f, rightContainer.width.toFloat()
        )
            .start()
        state = state or rightFlag
    }

    fun hideRightContainer() {
        ObjectAnimator.ofFloat(
            rightContainer,
            View.TRANSLATION_X,
            rightContainer.width.toFloat(), 0f
        )
            .start()
        state = state and rightFlag.inv()
    }

    fun showTitleContainer() {
        // Moves the title up by its own height. It works like the right-side animations and
        // depends on the view having been laid out.
        ObjectAnimator.ofFloat(
            titleContainer,
            View.TRANSLATION_Y,
            0f, -titleContainer.height.toFloat()
        )
            .start()
        state = state or titleFlag
    }

    fun hideTitleContainer() {
        ObjectAnimator.ofFloat(
            titleContainer,
            View.TRANSLATION_Y,
            -titleContainer.height.toFloat(), 0f
        ).start()
        state = state and titleFlag.inv()
    }

    fun showRightBottomTools() {
        ObjectAnimator.ofFloat(
            rightBottomTools,
            View.TRANSLATION_X,
            0f, rightBottomTools.width.toFloat()
        )
            .start()
        state = state or rightBottomFlag
    }

    fun hideRightBottomTools() {
        ObjectAnimator.ofFloat(
            rightBottomTools,
            View.TRANSLATION_X,
            rightBottomTools.width.toFloat(), 0f
        ).start()
        state = state and rightBottomFlag.inv()
    }

    /**
     * 添加左上角的工具
     */
    fun addLeftTopTool(tool: BaseTool) {
        attachTool(tool, leftTopTools, leftTools)
    }

    /**
     * 添加左下角工具
     */
    fun addLeftBottomTool(tool: BaseTool) {
        attachTool(tool, leftBottomTools, leftTools)
    }

    /**
     * 添加右侧的工具
     */
    fun addRightTool(tool: BaseTool) {
        attachTool(tool, rightContainer, rightTools)
    }

    /**
     * 添加右侧下方的工具
     */
    fun addRightBottomTool(tool: BaseTool) {
        attachTool(tool, rightBottomTools, rightTools)
    }


    /**
     * 添加退出富道的工具
     */
    fun addExitTool(exitFudaoTool: BaseTool) {
        attachTool(exitFudaoTool, exitContainer, leftTools)
    }

    /**
     * Shared by all add methods. A tool whose getView returns null is still listed and registered,
     * but nothing is added to the container.
     */
    private fun attachTool(
        tool: BaseTool,
        group: ViewGroup,
        list: ArrayList<BaseTool>
    ) {
        tool.getView()?.let {
            // The params are LinearLayout ones regardless of the group's type, so the containers
            // are expected to accept them.
            val layoutParams = LinearLayout.LayoutParams(tool.getWidth2(), tool.getHeight())
            layoutParams.gravity = Gravity.START
            // 5 dp of padding on each side. At density 2.0 this is 10 px; at 1.5 it is 8 px.
            it.setPadding(dpToPx(5f), dpToPx(5f), dpToPx(5f), dpToPx(5f))
            // Only views without their own background get the borderless ripple
            if (it.background == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val outValue = TypedValue()
                context.theme.resolveAttribute(
                    android.R.attr.selectableItemBackgroundBorderless,
                    outValue, true
                )
                val array = context.obtainStyledAttributes(
                    outValue.resourceId,
                    intArrayOf(android.R.attr.selectableItemBackgroundBorderless)
                )
                it.background = array.getDrawable(0)
                array.recycle()
            }
            group.addView(it, layoutParams)
            // The shared click listener reads this tag to find which tool owns the clicked view.
            it.setTag(R.id.tag_tool_manager_icon, tool)
            it.setOnClickListener(toolClickListener)
        }
        list.add(tool)
        registerTool(tool)
    }

    private fun registerTool(tool: BaseTool) {
        // The tool receives this manager before it is added to tools.
        tool.onToolsManagerAttached(this)
        tools.add(tool)
    }

    /**
     * Registered tools are asked in order through onLongClick whether they take the click,
     * stopping at the first that returns true. The clicked tool's onClick runs only if none did.
     * For a modal tool, its view is then enabled only when the click was taken.
     */
    private val toolClickListener = View.OnClickListener {
        it ?: return@OnClickListener
        val tool = it.getTag(R.id.tag_tool_manager_icon) as BaseTool?
        if (tool != null) {
            val isConsume = tools.firstOrNull { f ->
                f.onLongClick(it)
            } != null
            if (!isConsume) {
                tool.onClick(it)
            }
            val view = if (tool.isModal()) tool.getView() else null
            view?.let { view ->
                view.isEnabled = isConsume
            }
        }

    }

    /**
     * Adds to the dispatch list only. Unlike attachTool, it does not call onToolsManagerAttached
     * or place any view, and it does not check for duplicates.
     */
    fun addTool(tool: BaseTool) {
        tools.add(tool)
    }

    fun saveToolStates(outState: Bundle) {
        tools.forEach {
            it.onSaveState(outState)
        }
    }

    fun restoreToolStates(savedInstanceState: Bundle) {
        tools.forEach {
            it.onRestoreState(savedInstanceState)
        }
    }

    /**
     * Each tool is reset before the lists are emptied. After that, all five containers lose their
     * views; the title container is left as it is.
     */
    fun clearTools() {
        tools.forEach {
            it.reset()
        }
        tools.clear()
        leftTools.clear()
        rightTools.clear()
        leftTopTools.removeAllViews()
        leftBottomTools.removeAllViews()
        rightContainer.removeAllViews()
        rightBottomTools.removeAllViews()
        exitContainer.removeAllViews()
    }

    fun dispatchActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        tools.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }

    }

    fun dispatchLifecycleEvent() {
        tools.forEach {
            it.onDestroy()
        }
    }

    private val density: Float
        get() = context.resources.displayMetrics.density

    private fun dpToPx(dp: Float): Int {
        // Adding 0.5 before truncating rounds to the nearest pixel for positive values. For
        // example, 5 dp at density 2.75 is 13.75 + 0.5 = 14.25, which becomes 14.
        return (dp * density + 0.5f).toInt()
    }

    fun dispatchRefresh() {
        tools.forEach {
            it.onResume()
        }
    }
}
