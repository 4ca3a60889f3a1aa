/*
 * Provides a toolbar button, made of an icon over a text label, that swaps which tool groups and
 * the title bar are visible. The ToolsManager must be attached before the first click, because
 * onClick reads it without a null check. Each click asks the manager whether panels are open,
 * picks the matching layout and updates the icon and label to suit.
 */
package com.allalix.fudaoagora.corev1.fudao.tools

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
import com.allalix.fudaoagora.corev1.fudao.ToolsManager

class HideToolsTool(fudaoActivity: YxBaseActivity) : BaseTool(fudaoActivity) {
    override var view: View? = null

    /**
     * -2 matches ViewGroup.LayoutParams.WRAP_CONTENT, so the icon keeps its natural height inside
     * the vertical layout.
     */
    override val iconHeight: Int
        get() = -2

    lateinit var iconView: ImageView

    private lateinit var label: TextView

    /**
     * This is lateinit, so a click that arrives before attachToolsManager throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var toolsManager: ToolsManager


    /**
     * Builds a vertical, centred container holding the icon and then the label, and exposes that
     * container as the tool's view.
     */
    init {

        val bgView = LinearLayout(activity)
        bgView.orientation = LinearLayout.VERTICAL
        bgView.gravity = Gravity.CENTER_HORIZONTAL
        iconView = createImageView(activity, R.drawable.connectclass_icon_yinchang)
        label = TextView(activity).apply {
            text = "隐藏"
            setTextColor(ContextCompat.getColor(activity, R.color.r07))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.resources.getDimension(R.dimen.T03))
            gravity = Gravity.CENTER
        }
        bgView.addView(iconView)
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.gravity = Gravity.CENTER_HORIZONTAL
        bgView.addView(label, lp)

        view = bgView

    }

    override fun attachToolsManager(toolsManager: ToolsManager) {
        this.toolsManager = toolsManager
    }

    override fun onClick(view: View) {

        // With open panels, the right tools and title bar are hidden and the left tools shown.
        // Otherwise the reverse happens, and the icon and label switch to the other state.
        if (toolsManager.hasOpenPanels()) {
            toolsManager.showLeftTools()
            toolsManager.hideRightTools()
            toolsManager.hideTitleBar()
            iconView.setImageResource(R.drawable.connectclass_icon_yinchang)
            label.text = "隐藏"
        } else {
            toolsManager.hideLeftTools()
            toolsManager.showRightTools()
            toolsManager.showTitleBar()
            iconView.setImageResource(R.drawable.connectclass_icon_huchu)
            label.text = "显示"
        }
    }
}
