/*
 * Toolbar button that hides or shows the side tools, right container and title through the
 * ToolsManager it receives at registration. Its view is a vertical stack of an icon and a text
 * label, built once in init. Each click picks show or hide from toolsManager.hasVisibleTools() and
 * swaps the icon and label to match. onRegister must run before the first click, because
 * toolsManager is lateinit and reading it earlier throws.
 */
package com.allalix.fudaoagora.corev3.fudao.tools

import androidx.core.content.ContextCompat
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.aifudaolib.R
import com.allalix.base.YxBaseActivity
import com.allalix.fudaoagora.corev3.fudao.ToolsManager

class HideToolsTool(fudaoActivity: YxBaseActivity) : BaseTool(fudaoActivity) {
    private var view: View? = null
    /**
     * Replaces only the field. The image already added to the layout stays in place, and later
     * icon changes in onClick go to the passed view instead.
     */
    fun setIconImageView(iconView: ImageView) {
        this.iconImage = iconView
    }

    val iconView2: ImageView
        get() = iconImage
    private var iconImage: ImageView
    private var label: TextView
    private lateinit var toolsManager: ToolsManager

    init {
        val contentView = LinearLayout(activity)
        contentView.orientation = LinearLayout.VERTICAL
        contentView.gravity = Gravity.CENTER_HORIZONTAL

        iconImage = createIconView(activity, R.drawable.connectclass_icon_yinchang)

        val textView = TextView(activity)
        textView.run {
            text = "隐藏"
            setTextColor(ContextCompat.getColor(activity, R.color.r07))
            // getDimension already returns pixels, so COMPLEX_UNIT_PX keeps the size from being
            // scaled a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.resources.getDimension(R.dimen.T03))
            gravity = Gravity.CENTER
        }
        label = textView
        contentView.addView(iconImage)
        contentView.addView(label, LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                .apply {
                    gravity = Gravity.CENTER_HORIZONTAL
                })

        view = contentView
    }

    override var iconView: View?
        get() = view
        set(value) {
            this.view = value
        }

    override fun onClick(view: View) {
        if (toolsManager.hasVisibleTools()) {
            toolsManager.showLeftTools()
            toolsManager.showRightContainer()
            toolsManager.showTitle()

            iconImage.setImageResource(R.drawable.connectclass_icon_yinchang)
            label.text = "隐藏"

        } else {
            toolsManager.hideLeftTools()
            toolsManager.hideRightContainer()
            toolsManager.hideTitle()

            iconImage.setImageResource(R.drawable.connectclass_icon_huchu)
            label.text = "显示"
        }
    }

    override fun onRegister(toolsManager: ToolsManager) {
        this.toolsManager = toolsManager
    }

    /**
     * Returns the WRAP_CONTENT constant (-2) rather than a pixel count.
     */
    override val height: Int
        get() = ViewGroup.LayoutParams.WRAP_CONTENT
}
