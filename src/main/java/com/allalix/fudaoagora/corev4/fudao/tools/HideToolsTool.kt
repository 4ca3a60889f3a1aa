/*
 * Builds a labelled hide/show button that collapses or restores the class screen's left tools,
 * right tools and title bar. The init block stacks an icon above a text label in a vertical
 * layout, and that layout becomes the tool's view. getHeight lets this layout size itself to its
 * content. onAttach stores the ToolsManager that onClick relies on, so a click before onAttach
 * throws because the lateinit property is not initialized.
 */
package com.allalix.fudaoagora.corev4.fudao.tools

import androidx.core.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.base.YxBaseActivity
import com.allalix.fudaoagora.corev4.fudao.ToolsManager

class HideToolsTool(fudaoActivity: YxBaseActivity) : BaseTool(fudaoActivity) {
    private var view: View? = null
    private lateinit var toolsManager: ToolsManager
    var icon: ImageView
    private lateinit var label: TextView

    override fun onAttach(toolsManager: ToolsManager) {
        this.toolsManager = toolsManager
    }

    override fun getView(): View? {
        return view
    }

    init {
        val wrapper = LinearLayout(activity)
        wrapper.orientation = LinearLayout.VERTICAL
        wrapper.gravity = Gravity.CENTER_HORIZONTAL
        icon = createImageView(activity, R.drawable.connectclass_icon_yinchang)
        // label is lateinit and is assigned inside this apply block, so it is set before addView
        // reads it below.
        TextView(activity).apply {
            text = "隐藏"
            setTextColor(ContextCompat.getColor(activity, R.color.r07))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.resources.getDimension(R.dimen.T03))
            gravity = Gravity.CENTER
            label = this
        }
        wrapper.addView(icon)
        wrapper.addView(label, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        })
        view = wrapper
    }

    override fun setView2(view: View?) {
        this.view = view
    }

    // Toggles the tools between hidden and shown and updates the button to match
    override fun onClick(view: View) {
        // The manager's visibility check picks the branch. When it reports other visible tools,
        // all three areas are shown and the button goes back to its hide icon and text. Otherwise
        // all three are hidden and the button offers to show them.
        if (toolsManager.hasOtherVisibleTools()) {
            toolsManager.showLeftTools()
            toolsManager.showRightTools()
            toolsManager.showTitleBar()
            icon.setImageResource(R.drawable.connectclass_icon_yinchang)
            label.text = "隐藏"
        } else {
            toolsManager.hideLeftTools()
            toolsManager.hideRightTools()
            toolsManager.hideTitleBar()
            icon.setImageResource(R.drawable.connectclass_icon_huchu)
            label.text = "显示"
        }
    }

    override fun getHeight(): Int {
        return LinearLayout.LayoutParams.WRAP_CONTENT
    }

}
