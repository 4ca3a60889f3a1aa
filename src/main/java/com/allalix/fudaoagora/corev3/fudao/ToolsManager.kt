/*
 * Places tool icons into host-supplied view groups, routes their clicks, and slides those groups
 * on or off screen with translation animations. The host must hand over every container through
 * the setters before any add, show, hide or clear call, since each one is a lateinit property.
 * Adding a tool puts its icon in a group, tags the icon with the tool, records the tool in a side
 * list and registers it. Every registered tool then receives the lifecycle, state and
 * activity-result callbacks forwarded here. A bit mask of hidden areas is kept in step with the
 * slide animations.
 */
package com.allalix.fudaoagora.corev3.fudao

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
import com.allalix.fudaoagora.corev3.fudao.tools.BaseTool
import com.allalix.fudaoutil.extensions.view.setBackgroundCompat

/**
 * Title views are kept as a stack, and only the most recently added one is shown in the title
 * container.
 */
class ToolsManager(private val context: Context) {

    /**
     * Each area owns one bit of this mask: a hide call sets the bit and a show call clears it, so
     * 0x11 means the title and left-top area are hidden.
     */
    private var hiddenFlags: Int = 0
    private val leftTopFlag = 0x01
    private val leftBottomFlag = 0x02
    private val rightContainerFlag = 0x04
    private val rightBottomFlag = 0x08
    private val titleFlag = 0x10

    private lateinit var titleContainer: FrameLayout

    private lateinit var leftTopTools: ViewGroup

    private lateinit var leftBottomTools: ViewGroup

    private lateinit var rightContainer:ViewGroup

    private lateinit var rightBottomTools: ViewGroup

    private lateinit var exitContainer: ViewGroup

    private val leftTools = arrayListOf<BaseTool>()

    private val rightTools = arrayListOf<BaseTool>()

    /**
     * This is the list every forwarding method walks; it gets tools through registerTool and
     * addTool.
     */
    private var allTools = arrayListOf<BaseTool>()

    private val titleViews = arrayListOf<View>()


    fun setRightBottomTools(viewGroup: ViewGroup) {
        this.rightBottomTools = viewGroup
    }

    fun setRightContainer(viewGroup: ViewGroup) {
        this.rightContainer = viewGroup
    }

    fun setExitContainer(exitTool: ViewGroup) {
        this.exitContainer = exitTool
    }

    fun hideTitle() {
        // The offset is the container's height when this is called, so before layout, when the
        // height is 0, the title does not move.
        val animator = ObjectAnimator.ofFloat(
                titleContainer,
                View.TRANSLATION_Y, 0f, -titleContainer.height.toFloat()
        )
        animator.start()
        hiddenFlags = hiddenFlags or titleFlag
    }

    /**
     *
     * 点击一个工具
     */
    fun clickTool(baseTool: BaseTool) {
        // This goes through the shared listener, so the consume and enable rules there apply just
        // as for a real tap.
        toolClickListener.onClick(baseTool.iconView)
    }

    fun clearTools() {
        // The left-top, right-bottom and exit groups keep their views here; only two groups are
        // emptied.
        allTools.forEach {
            it.clearIcon()
        }
        allTools.clear()
        leftTools.clear()
        rightTools.clear()
        leftBottomTools.removeAllViews()
        rightContainer.removeAllViews()
    }

    fun releaseTools() {
        allTools.forEach {
            it.onRelease()
        }
    }

    fun showLeftTools() {
        // All three left areas slide by this one dimension rather than by their own widths.
        val leftPaneWidth = context.resources.getDimension(R.dimen.fudao_pen_width)
        ObjectAnimator.ofFloat(
                leftTopTools, View.TRANSLATION_X,
                -leftPaneWidth, 0f
        ).start()
        hiddenFlags = (hiddenFlags and leftTopFlag.inv())

        ObjectAnimator.ofFloat(
                leftBottomTools, View.TRANSLATION_X,
                -leftPaneWidth, 0f
        ).start()
        hiddenFlags = (hiddenFlags and leftBottomFlag.inv())

        ObjectAnimator.ofFloat(
                exitContainer, View.TRANSLATION_X,
                -leftPaneWidth, 0f
        ).start()
        hiddenFlags = (hiddenFlags and 0.inv())
    }

    fun showRightBottomTools() {
        ObjectAnimator.ofFloat(
                rightBottomTools, View.TRANSLATION_X,
                rightBottomTools.width.toFloat(), 0f
        ).start()
        hiddenFlags = hiddenFlags and rightBottomFlag.inv()
    }

    fun showRightContainer() {
        ObjectAnimator.ofFloat(
                rightContainer, View.TRANSLATION_X,
                rightContainer.width.toFloat(), 0f
        ).start()
        hiddenFlags = hiddenFlags and rightContainerFlag.inv()
    }

    fun showTitle() {
        ObjectAnimator.ofFloat(
                titleContainer,
                View.TRANSLATION_Y, -titleContainer.height.toFloat(), 0f
        ).start()
        hiddenFlags = hiddenFlags and titleFlag.inv()
    }

    fun addTitleView(view: View) {
        // Removing first and then adding moves a view that is already present to the end, which
        // brings it back on top instead of listing it twice.
        if (titleViews.contains(view)) {
            titleViews.remove(view)
        }
        titleViews.add(view)
        showLastTitleView()
    }

    fun hideLeftTools() {
        val leftPaneWidth = context.resources.getDimension(R.dimen.fudao_pen_width)
        ObjectAnimator.ofFloat(
                leftTopTools, View.TRANSLATION_X,
                0f, -leftPaneWidth
        ).start()
        hiddenFlags = hiddenFlags or leftTopFlag


        ObjectAnimator.ofFloat(
                leftBottomTools, View.TRANSLATION_X,
                0f, -leftPaneWidth
        ).start()
        hiddenFlags = hiddenFlags or leftBottomFlag

        ObjectAnimator.ofFloat(
                exitContainer, View.TRANSLATION_X,
                0f, -leftPaneWidth
        ).start()
    }

    fun hideRightBottomTools() {
        ObjectAnimator.ofFloat(
                rightBottomTools, View.TRANSLATION_X,
                0f, rightBottomTools.width.toFloat()
        ).start()
        hiddenFlags = hiddenFlags or rightBottomFlag
    }

    fun hideRightContainer() {
        ObjectAnimator.ofFloat(
                rightContainer, View.TRANSLATION_X,
                0f, rightContainer.width.toFloat()
        ).start()
        hiddenFlags = hiddenFlags or rightContainerFlag
    }

    fun hasVisibleTools(): Boolean {
        // Kotlin's infix and binds tighter than the comparison, so this is true when any bit other
        // than the right-bottom one is set: 0x08 gives false and 0x10 gives true.
        return hiddenFlags and rightBottomFlag.inv() > 0
    }

    fun getContext(): Context {
        return context
    }

    fun addRightBottomTool(baseTool: BaseTool) {
        addToolView(baseTool, rightBottomTools, rightTools)
    }

    fun resumeTools() {
        allTools.forEach {
            it.onDetach()
        }
    }

    fun setHiddenFlags(hiddenFlags: Int) {
        this.hiddenFlags = hiddenFlags
    }

    fun addLeftTopTool(baseTool: BaseTool) {
        addToolView(baseTool, leftTopTools, leftTools)

    }

    fun addRightContainerTool(baseTool: BaseTool) {
        addToolView(baseTool, rightContainer, rightTools)
    }

    /**
     * onRegister hands the tool this manager before the tool joins allTools.
     */
    private fun registerTool(tool: BaseTool) {
        tool.onRegister(this)
        allTools.add(tool)
    }


    fun getHiddenFlags(): Int {
        return hiddenFlags
    }

    fun setTitleContainer(titleContainer: FrameLayout) {
        this.titleContainer = titleContainer
    }

    fun removeTitleView(view: View) {
        titleViews.remove(view)
        showLastTitleView()
    }

    private fun showLastTitleView() {
        // last() throws on an empty list, so removing the only title view fails here before the
        // container is cleared.
        val lastTitleView = titleViews.last()
        titleContainer.removeAllViews()
        titleContainer.addView(lastTitleView)
    }


    fun setLeftBottomTools(viewGroup: ViewGroup) {
        this.leftBottomTools = viewGroup
    }

    fun setLeftTopTools(viewGroup: ViewGroup) {

        this.leftTopTools = viewGroup
    }

    fun addExitTool(exitFudaoTool: BaseTool) {
        addToolView(exitFudaoTool, exitContainer, leftTools)
    }

    fun addLeftBottomTool(baseTool: BaseTool) {
        addToolView(baseTool, leftBottomTools, leftTools)
    }

    private val toolClickListener = View.OnClickListener { view ->
        if (view == null) return@OnClickListener
        // The tag set in addToolView maps the tapped icon back to its tool; a view without that
        // tag is ignored.
        val toolView = view.getTag(R.id.tag_tool_manager_icon) as BaseTool?
        if (toolView != null) {
            // any stops at the first tool that claims the touch, so tools later in allTools are
            // not asked once one consumes it.
            val consumed = allTools.any { it.consumeTouch(view) }
            if (!consumed) {
                toolView.onClick(view)
            }
            // 可拖动的工具：事件被某个工具消耗时才启用图标
            if (toolView.canDrag()) {
                toolView.iconView?.isEnabled = consumed
            }
        }
    }


    private fun applyRipple(view: View) {
        // On API levels below 21 the icon gets no background from here.
        if (Build.VERSION.SDK_INT >= 21) {
            val outValue = TypedValue()
            // The theme attribute first resolves to a resource id; the drawable is then read from
            // that id's styled attributes, which must be recycled afterwards.
            context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
            val attributeArray = context.obtainStyledAttributes(outValue.resourceId, intArrayOf(
                    android.R.attr.selectableItemBackgroundBorderless))
            view.setBackgroundCompat(attributeArray.getDrawable(0))
            attributeArray.recycle()
        }
    }

    fun addTool(baseTool: BaseTool) {
        // The tool joins allTools without any view or onRegister call, so it receives only the
        // forwarded callbacks.
        allTools.add(baseTool)
    }

    fun restoreToolStates(savedInstanceState: Bundle) {
        allTools.forEach {
            // Restoring calls onCreate with the saved bundle, so each tool rebuilds its state in
            // its own creation path.
            it.onCreate(savedInstanceState)
        }
    }

    fun saveToolStates(outState: Bundle) {
        allTools.forEach {
            it.onSaveInstanceState(outState)
        }
    }

    private fun addToolView(tool: BaseTool, group: ViewGroup, toolList: ArrayList<BaseTool>) {
        val view = tool.iconView
        // A tool with no icon is still listed and registered below; it just has no view in the
        // group.
        if (view != null) {
            // The parameters are LinearLayout ones, so the width, height and start gravity take
            // effect when the group is a LinearLayout.
            val params = LinearLayout.LayoutParams(tool.getWidth(), tool.height)
            params.gravity = Gravity.START
            view.setPadding(dpToPx(5f), dpToPx(5f), dpToPx(5f), dpToPx(5f))
            // A ripple is applied only when the icon has no background, so a background the tool
            // set itself is kept.
            if (view.background == null) {
                applyRipple(view)
            }
            group.addView(view, params)
            view.setTag(R.id.tag_tool_manager_icon, tool)
            view.setOnClickListener(toolClickListener)
        }
        toolList.add(tool)
        registerTool(tool)
    }

    fun dispatchActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Each tool gets every result and must check the request code itself.
        allTools.forEach {
            it.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun dpToPx(dp: Float): Int {
        val density = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 5 dp at density 2.75 gives
        // 13.75 plus 0.5, which is 14.25 and becomes 14 px.
        return (dp * density + 0.5f).toInt()
    }
}
