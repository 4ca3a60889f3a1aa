/*
 * A pen button whose popup offers four colors and three stroke-width scales. The chosen color and
 * width index are kept in currentColor and currentSelectWidthScaleIndex. Every change, and every
 * button tap, runs clickFunc, which reports the pen through clickCallback, sets the button icon to
 * the color's drawable and tracks that color's event. Taps within 220 ms of the last accepted tap
 * only re-report the pen. Other taps also log the click, update the selection and show or hide the
 * popup beside the button.
 */
package com.allalix.fudaoagora.corev4.newui.tool.left

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.aifudaolib.R
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIClassSessionHolder
import com.allalix.fudaoagora.corev4.newui.tool.BaseTool
import com.allalix.fudaoagora.corev4.newui.tool.left.shap.NewAnchorPopupWindow
import com.allalix.fudaoutil.extensions.view.setBackgroundCompat
import com.allalix.utils.extensions.setOnClick
import kotlinx.android.synthetic.main.layout_new_fd_pen_palate.view.*

class PenTool(activity: Activity, cacheColor: Int, cacheScale: Float, val clickCallback: (color: Int, scale: Float) -> Unit) : BaseTool(activity) {

    // colorIcons, penColors and clickEventIds are parallel by index, so the color's position picks
    // the icon and the event; for example, Color.BLUE at index 2 gives home_icon_default_lan and
    // "course_skjm_Blshb2". The lambda reads properties declared below it, which works because it
    // only runs after construction.
    private val clickFunc: () -> Unit = {
        val colorIndex = penColors.indexOf(currentColor)
        clickCallback(currentColor, penWidthScales[currentSelectWidthScaleIndex])
        (createView()!! as ImageView).setImageResource(colorIcons[colorIndex])
        EventCollector.trackEvent(clickEventIds[colorIndex])
    }
    private val colorIcons = intArrayOf(
            R.drawable.home_icon_default_hei,
            R.drawable.home_icon_default_hong,
            R.drawable.home_icon_default_lan,
            R.drawable.home_icon_default_lv
    )
    // This order must match colorIcons, clickEventIds and the radioIds array in colorListView.
    private val penColors = intArrayOf(
            Color.BLACK,
            Color.RED,
            Color.BLUE,
            Color.GREEN
    )
    // These entries match width1, width2 and width3 by position.
    private val penWidthScales = floatArrayOf(1.0f, 1.5f, 2.0f)

    private var currentColor = cacheColor
    // The match is an exact float comparison: a cacheScale of 1.5f gives index 1.
    private var currentSelectWidthScaleIndex = penWidthScales.indexOfFirst { it == cacheScale }
    // The popup is inflated on first toggle, so it starts from the color and width current at that
    // moment.
    private val colorListView: NewAnchorPopupWindow by lazy {
        NewAnchorPopupWindow(0, false).apply {
            this.contentView = LayoutInflater.from(activity).inflate(R.layout.layout_new_fd_pen_palate, null)
            //初始化popupWindow界面对应的view

            val radioIds = intArrayOf(R.id.black, R.id.red, R.id.blue, R.id.green)
            // The starting radio button is checked before the listener is attached, so opening the
            // popup does not call clickFunc.
            val checkedIndex = penColors.indexOf(currentColor)
            contentView.penRadioGroup.check(radioIds[checkedIndex])
            contentView.penRadioGroup.setOnCheckedChangeListener { group, checkedId ->
                currentColor = penColors[radioIds.indexOf(checkedId)]
                clickFunc()
            }

            val penWidthScaleViews = arrayOf(contentView.width1, contentView.width2, contentView.width3)
            penWidthScaleViews[currentSelectWidthScaleIndex].isSelected = true
            penWidthScaleViews.forEachIndexed { index, imageView ->
                imageView.setOnClick {
                    currentSelectWidthScaleIndex = index
                    // Only the tapped width view stays selected, so the row acts as a single
                    // choice.
                    penWidthScaleViews.forEach {
                        it.isSelected = it == imageView
                    }
                    clickFunc()
                }
            }

            this.width = ViewGroup.LayoutParams.WRAP_CONTENT
            this.height = ViewGroup.LayoutParams.WRAP_CONTENT
            //点击外部消失
            this.isOutsideTouchable = true

        }
    }

    private fun togglePopup() {
        if (colorListView.isShowing) {
            colorListView.dismiss()
        } else {
            // The popup is placed like the eraser's: its top-left at the button's right edge and
            // top.
            val location = IntArray(2)
            createView()!!.getLocationInWindow(location)
            colorListView.showAtLocation(createView()!!, Gravity.START or Gravity.TOP, location[0] + createView()!!.width, location[1])
        }
    }

    private var toolView: View? = null

    init {
        toolView = imageView(activity, R.drawable.home_icon_default_hei, true)
        toolView?.isSelected = false
    }

    override fun createView(): View? {
        return toolView
    }

    override fun bindView(view: View?) {
        toolView = view
    }

    // clickFunc runs before the time check, so even a quick repeat tap re-reports the pen. The
    // gate then skips logging, selection and the toggle; taps at 1000 ms and 1150 ms toggle the
    // popup once.
    override fun onClick(view: View) {
        clickFunc()

        if (System.currentTimeMillis() - lastClickTime < 220) {
            return
        }
        BossLogCollector.logWithModule("gj_skjm_hb_click", "gj", NewUIClassSessionHolder.classSession!!.roomInfo.sessionId.toString())
        lastClickTime = System.currentTimeMillis()
        SelectedToolHelper.updateSelection(this, true)
        togglePopup()
    }

    // Sets the borderless ripple of the theme as background on API 21+
    private fun applyBorderlessRipple(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val typedValue = TypedValue()
            // The theme attribute resolves to a style resource, the drawable is read from that
            // resource, and the TypedArray is recycled once the drawable is taken.
            activity.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typedValue, true)
            val array = activity.obtainStyledAttributes(typedValue.resourceId,
                    intArrayOf(android.R.attr.selectableItemBackgroundBorderless))
            view.setBackgroundCompat(array.getDrawable(0))
            array.recycle()
        }
    }

    override fun onInterceptView(view: View): Boolean {
        return false
    }

    private val clickEventIds = listOf("course_skjm_Bhshb1", "course_skjm_Bhshb2", "course_skjm_Blshb2", "course_skjm_Blshb1")
    // This holds the time of the last tap that passed the 220 ms gate. It starts at 0, so the
    // first tap always passes.
    private var lastClickTime = 0L
}
