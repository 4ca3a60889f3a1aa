/*
 * Places tool buttons into the layout containers around the screen, slides whole panels in and
 * out, and passes lifecycle and result callbacks on to every registered tool. The container and
 * panel setters must run before any add, hide, show or clear call, because those fields are
 * lateinit and reading one before it is set throws UninitializedPropertyAccessException. Each
 * placed tool view is tagged with its BaseTool and shares one click listener, which maps the view
 * back to its tool and lets any registered tool intercept the click first. Hidden panels are
 * tracked as bit flags in state. A separate title container shows only the most recently added
 * title view.
 */
package com.allalix.fudaoagora.corev4.newui.tool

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
import android.widget.RelativeLayout
import com.aifudaolib.R
import com.allalix.fudaoutil.extensions.view.setBackgroundCompat

/**
 * Holds the layout containers for one screen, the tools placed in them and a bit mask of hidden
 * panels, all tied to the given context.
 */
class ToolsManager(private val context: Context) {
    // Each flag is set in state while the matching panel is hidden
    private var state = 0
    /**
     * The flags are distinct powers of two, so they combine with or: hiding left and then top
     * gives 1 or 2 = 3, and showing left again gives 3 and 1.inv() = 2.
     */
    private val leftFlag = 1
    private val topFlag = 2
    private val rightFlag = 4
    private val leftCenterTools = ArrayList<BaseTool>()
    private val rightTools = ArrayList<BaseTool>()
    private val topTools = ArrayList<BaseTool>()
    private var allTools = ArrayList<BaseTool>()
    private lateinit var leftView: ViewGroup
    private lateinit var topView: ViewGroup
    private val titleViews = ArrayList<View>()
    /**
     * Masks off rightFlag and is true only when the left or top flag is set, so state 4 gives 0
     * and false, while state 6 gives 2 and true.
     */
    fun hasVisibleTools() = (state and rightFlag.inv()) > 0
    fun getState() = state
    fun hideLeftTools() {
        // The slide distance is the fudao_pen_width dimension in pixels. The animation starts from
        // the fixed value 0, not from the view's current translation.
        val leftOutDistance = context.resources.getDimension(R.dimen.fudao_pen_width)
        val slide = { leftTopTools: View, flag: Int ->
            ObjectAnimator.ofFloat(leftTopTools, View.TRANSLATION_X, 0f, -leftOutDistance).start()
            setState(state or flag)
        }
        slide(leftView, leftFlag)
    }
    fun showLeftTools() {
        val leftOutDistance = context.resources.getDimension(R.dimen.fudao_pen_width)
        val slide = { leftTopTools: View, flag: Int ->
            ObjectAnimator.ofFloat(leftTopTools, View.TRANSLATION_X, -leftOutDistance, 0f).start()
            setState(state and flag.inv())
        }
        slide(leftView, leftFlag)
    }
    fun hideTopTools() {
        // The distance is the view's height when this is called, so before layout the height is 0
        // and the view does not move, though topFlag is still set.
        ObjectAnimator.ofFloat(topView, View.TRANSLATION_Y, 0f, -topView.height.toFloat()).start()
        state = state or topFlag
    }
    fun showTopTools() {
        ObjectAnimator.ofFloat(topView, View.TRANSLATION_Y, -topView.height.toFloat(), 0f).start()
        state = state and topFlag.inv()
    }
    /**
     * All four right-side panels share rightFlag, so the flag reflects whichever right-side hide
     * or show ran last, not each panel on its own.
     */
    fun hideRightCenterTools() {
        ObjectAnimator.ofFloat(rightCenterView, View.TRANSLATION_X, 0f, rightCenterView.width.toFloat()).start()
        state = state or rightFlag
    }
    fun hideRightBottomTools() {
        ObjectAnimator.ofFloat(rightBottomToolContainer, View.TRANSLATION_X, 0f, rightBottomToolContainer.width.toFloat()).start()
        state = state or rightFlag
    }
    fun hideRightBottomTopTools() {
        ObjectAnimator.ofFloat(rightBottomTopToolContainer, View.TRANSLATION_X, 0f, rightBottomTopToolContainer.width.toFloat()).start()
        state = state or rightFlag
    }
    fun hideRightTools() {
        ObjectAnimator.ofFloat(rightView, View.TRANSLATION_X, 0f, rightView.width.toFloat()).start()
        state = state or rightFlag
    }
    fun showRightCenterTools() {
        ObjectAnimator.ofFloat(rightCenterView, View.TRANSLATION_X, rightCenterView.width.toFloat(), 0f).start()
        state = state and rightFlag.inv()
    }
    fun showRightBottomTopTools() {
        ObjectAnimator.ofFloat(rightBottomTopToolContainer, View.TRANSLATION_X, rightBottomTopToolContainer.width.toFloat(), 0f).start()
        state = state and rightFlag.inv()
    }
    fun showRightBottomTools() {
        ObjectAnimator.ofFloat(rightBottomToolContainer, View.TRANSLATION_X, rightBottomToolContainer.width.toFloat(), 0f).start()
        state = state and rightFlag.inv()
    }
    fun showRightTools() {
        ObjectAnimator.ofFloat(rightView, View.TRANSLATION_X, rightView.width.toFloat(), 0f).start()
        state = state and rightFlag.inv()
    }
    fun hideAllPanels() {
        hideLeftTools();hideTopTools();hideRightTools()
    }
    fun showAllPanels() {
        showLeftTools();showTopTools();showRightTools()
    }
    fun showAllTools() {
        allTools.forEach { it.onDismiss2() }
    }
    fun destroyTools() {
        allTools.forEach { it.onPause() }
    }
    /**
     * Each tool's dismiss runs before the lists are emptied and before its views are removed from
     * the six tool containers; the title container is left as it is.
     */
    fun clearAll() {
        allTools.forEach { it.dismiss() }
        allTools.clear();leftCenterTools.clear();rightTools.clear()
        leftCenterToolContainer.removeAllViews()
        topLeftToolContainer.removeAllViews();topRightToolContainer.removeAllViews()
        rightCenterToolContainer.removeAllViews();rightBottomTopToolContainer.removeAllViews()
        rightBottomToolContainer.removeAllViews()
    }
    fun addTool(tool: BaseTool) {
        allTools.add(tool)
    }
    fun saveState(outState: Bundle) { allTools.forEach { it.onRestoreState(outState) } }
    fun restoreState(savedInstanceState: Bundle) { allTools.forEach { it.onCreate(savedInstanceState) } }
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        allTools.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }
    /**
     * Besides the ones set through the setters above, these containers are read by clearAll and by
     * the hide and show methods, so any one that is used must be set first.
     */
    private lateinit var topLeftToolContainer: ViewGroup
    private lateinit var topRightToolContainer: ViewGroup
    private lateinit var rightCenterToolContainer: ViewGroup
    private lateinit var leftCenterToolContainer: ViewGroup
    private lateinit var rightBottomTopToolContainer: ViewGroup
    private lateinit var rightBottomToolContainer: ViewGroup
    private lateinit var rightView: ViewGroup
    private lateinit var rightCenterView: ViewGroup
    private lateinit var leftBottomView: ViewGroup
    private lateinit var rightTopView: ViewGroup
    fun setTopView(v: ViewGroup) { topView = v }
    fun setTopLeftToolContainer(v: ViewGroup) { topLeftToolContainer = v }
    fun setTopRightToolContainer(v: ViewGroup) { topRightToolContainer = v }
    fun setRightCenterToolContainer(v: ViewGroup) { rightCenterToolContainer = v }
    fun setLeftCenterToolContainer(v: ViewGroup) { leftCenterToolContainer = v }
    fun setRightBottomTopToolContainer(v: ViewGroup) { rightBottomTopToolContainer = v }
    fun setRightBottomToolContainer(v: ViewGroup) { rightBottomToolContainer = v }
    fun setRightTopView(v: ViewGroup) { rightTopView = v }
    fun setLeftBottomView(v: ViewGroup) { leftBottomView = v }
    fun setRightView(v: ViewGroup) { rightView = v }
    fun setRightCenterView(v: ViewGroup) { rightCenterView = v }
    fun setLeftView(v: ViewGroup) { leftView = v }
    fun addTopLeftTool(tool: BaseTool) { placeToolInGroup(tool, topLeftToolContainer, topTools) }
    fun addTopRightTool(tool: BaseTool) { placeToolWithMargin(tool, topRightToolContainer, topTools) }
    fun addLeftCenterTool(tool: BaseTool) { placeToolInGroup(tool, leftCenterToolContainer, leftCenterTools) }
    fun addRightCenterTool(tool: BaseTool) { placeToolInGroup(tool, rightCenterToolContainer, rightTools) }
    fun addRightBottomTopTool(tool: BaseTool) { placeToolInGroup(tool, rightBottomTopToolContainer, rightTools) }
    fun addRightBottomTool(tool: BaseTool) { placeToolInGroup(tool, rightBottomToolContainer, rightTools) }
    fun setState(i: Int) { state = i }
    /**
     * Calls the tool's init with this manager, then adds it to allTools so lifecycle and intercept
     * calls reach it.
     */
    private fun registerTool(tool: BaseTool) {
        tool.init(this);allTools.add(tool)
    }
    fun setTitleContainer(v: FrameLayout) { titleContainer = v }
    fun addTitleView(view: View) {
        // Removing the view first and then appending it moves a duplicate to the end of the list,
        // so adding a view again makes it the one that is shown.
        if (titleViews.contains(view)) titleViews.remove(view)
        titleViews.add(view);updateTitleView()
    }
    fun removeTitleView(view: View) { titleViews.remove(view);updateTitleView() }
    private fun updateTitleView() {
        // When the list is empty, the container is left empty. Only the most recently added view
        // is shown.
        val view = titleViews.lastOrNull()
        titleContainer.removeAllViews();if (view != null) titleContainer.addView(view)
    }
    /**
     * Sends the view returned by createView through the same listener path as a real tap; if that
     * view carries no tool tag, the click is dropped.
     */
    fun performToolClick(tool: BaseTool) { toolClickListener.onClick(tool.createView()) }
    /**
     * Shared by every placed tool view; the tool is found through the tag set when the view was
     * placed, and views without that tag are ignored.
     */
    private val toolClickListener = object : View.OnClickListener {
        override fun onClick(view: View?) {
            if(view == null) return
            val tool = view.getTag(R.id.tag_tool_manager_icon) as BaseTool? ?: return
            // When any registered tool intercepts the view, the clicked tool does not handle it
            val interceptTool = allTools.firstOrNull { it.onInterceptView(view) }
            if(interceptTool == null) { tool.onClick(view) }
            // When the clicked tool's onBackPressed returns true, the view from its createView is
            // enabled only if some tool intercepted this click.
            if(tool.onBackPressed()) {
                tool.createView()?.isEnabled = interceptTool != null
            }
        }
    }
    private fun applyRippleBackground(view: View) {
        // Below Lollipop nothing is set. From Lollipop on, the theme's borderless selectable
        // background is resolved to a resource id, its drawable is read, and the TypedArray is
        // recycled afterwards.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val outValue = TypedValue()
            context.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
            val style = context.obtainStyledAttributes(outValue.resourceId, intArrayOf(android.R.attr.selectableItemBackgroundBorderless))
            view.setBackgroundCompat(style.getDrawable(0));style.recycle()
        }
    }
    /**
     * Only a LinearLayout or a RelativeLayout gets the tool view, with the tool's own size and 5dp
     * padding on each side. A ripple is added only when the view has no background. The tag and
     * listener make taps reach toolClickListener.
     */
    private fun placeToolInGroup(tool: BaseTool, group: ViewGroup, list: ArrayList<BaseTool>) {
        if(group is LinearLayout) {
            val toolView = tool.createView()
            toolView?.apply {
                val params = LinearLayout.LayoutParams(tool.getWidth(), tool.getHeight2())
                params.gravity = Gravity.START
                setPadding(5f.dpToPx(), 5f.dpToPx(), 5f.dpToPx(), 5f.dpToPx())
                if(toolView.background == null) applyRippleBackground(this)
                group.addView(this, params);setTag(R.id.tag_tool_manager_icon, tool);setOnClickListener(toolClickListener)
            }
        } else if(group is RelativeLayout) {
            val toolView = tool.createView()
            toolView?.apply {
                val params = RelativeLayout.LayoutParams(tool.getWidth(), tool.getHeight2())
                params.addRule(RelativeLayout.CENTER_VERTICAL)
                setPadding(5f.dpToPx(), 5f.dpToPx(), 5f.dpToPx(), 5f.dpToPx())
                if(toolView.background == null) applyRippleBackground(this)
                group.addView(this, params);setTag(R.id.tag_tool_manager_icon, tool);setOnClickListener(toolClickListener)
            }
        }
        // This runs even when createView returned null or the group is another layout type, so the
        // tool is still listed and registered without any view on screen.
        list.add(tool);registerTool(tool)
    }
    /**
     * Same as placeToolInGroup, except that in the LinearLayout branch 9dp margins are set on the
     * left and right.
     */
    private fun placeToolWithMargin(tool: BaseTool, group: ViewGroup, list: ArrayList<BaseTool>) {
        if(group is LinearLayout) {
            val toolView = tool.createView()
            toolView?.apply {
                val params = LinearLayout.LayoutParams(tool.getWidth(), tool.getHeight2())
                params.gravity = Gravity.START
                setPadding(5f.dpToPx(), 5f.dpToPx(), 5f.dpToPx(), 5f.dpToPx())
                if(toolView.background == null) applyRippleBackground(this)
                params.leftMargin = 9f.dpToPx();params.rightMargin = 9f.dpToPx()
                group.addView(this, params);setTag(R.id.tag_tool_manager_icon, tool);setOnClickListener(toolClickListener)
            }
        } else if(group is RelativeLayout) {
            val toolView = tool.createView()
            toolView?.apply {
                val params = RelativeLayout.LayoutParams(tool.getWidth(), tool.getHeight2())
                params.addRule(RelativeLayout.CENTER_VERTICAL)
                setPadding(5f.dpToPx(), 5f.dpToPx(), 5f.dpToPx(), 5f.dpToPx())
                if(toolView.background == null) applyRippleBackground(this)
                group.addView(this, params);setTag(R.id.tag_tool_manager_icon, tool);setOnClickListener(toolClickListener)
            }
        }
        list.add(tool);registerTool(tool)
    }
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 2.0, 5dp gives 10.5
     * and then 10, and 9dp gives 18.5 and then 18.
     */
    private fun Float.dpToPx(): Int {
        val scale = context.resources.displayMetrics.density
        return (scale * this + 0.5f).toInt()
    }
    fun getContext() = context
    private lateinit var titleContainer: FrameLayout
}
