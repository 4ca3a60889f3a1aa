/*
 * Provides a toolbar toggle that switches the class screen between two tool layouts. Its view is a
 * vertical stack of an icon over a text label, built once at construction. On click it asks the
 * attached ToolsManager whether a tool state is active. If so, it shows the left tools and hides
 * the right and title containers. Otherwise it does the reverse. Either way it sets the icon and
 * label to match the new layout. onToolsManagerAttached must run before any click, because
 * toolsManager is lateinit.
 */
package com.allalix.fudaoagora.core.fudao.tools

import android.support.v4.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.base.YxBaseActivity
import com.allalix.fudaoagora.core.fudao.ToolsManager

class HideToolsTool(fudaoActivity: YxBaseActivity) : BaseTool(fudaoActivity) {

    /**
     * Assigned inside init, so it is always initialized once construction finishes.
     */
    lateinit var toggleIcon: ImageView

    private lateinit var toggleLabel: TextView

    private lateinit var toolsManager: ToolsManager

    /**
     * Wraps content because the view stacks an icon and a label rather than a single image.
     */
    override fun getHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    private var view: View? = null

    init {
        view = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            toggleIcon = createImageView(activity, R.drawable.connectclass_icon_yinchang)
            toggleLabel = TextView(activity).apply {
                // The starting text pairs with the starting icon set just above, matching the
                // first branch of onClick.
                text = "隐藏"
                setTextColor(ContextCompat.getColor(activity, R.color.r07))
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX, activity.resources.getDimension(
                        R.dimen.T03
                    )
                )
                gravity = Gravity.CENTER
            }
            addView(toggleIcon)
            addView(
                toggleLabel,
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                })
        }
    }

    /**
     * Until this runs, onClick throws UninitializedPropertyAccessException when it reads
     * toolsManager.
     */
    override fun onToolsManagerAttached(toolsManager: ToolsManager) {
        this.toolsManager = toolsManager
    }

    override fun setView2(view: View?) {
        this.view = view
    }

    override fun getView(): View? {
        return view
    }

    override fun onClick(view: View) {
        // The branch follows the manager's state rather than a local flag, so the icon and label
        // track that state.
        if (toolsManager.hasActiveToolState()) {
            toolsManager.showLeftTools()
            toolsManager.hideRightContainer()
            toolsManager.hideTitleContainer()
            toggleIcon.setImageResource(R.drawable.connectclass_icon_yinchang)
            toggleLabel.text = "隐藏"
        } else {
            toolsManager.hideLeftTools()
            toolsManager.showRightContainer()
            toolsManager.showTitleContainer()
            toggleIcon.setImageResource(R.drawable.connectclass_icon_huchu)
            toggleLabel.text = "显示"
        }
    }
}
