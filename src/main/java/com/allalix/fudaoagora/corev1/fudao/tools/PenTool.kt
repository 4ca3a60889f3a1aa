/*
 * Drives a pen button. Each tap reports the current color and width through clickCallback, sets
 * the matching icon and logs an event, then slides the button back or toggles a palette popup.
 * penColors, penIcons and eventNames share one color index, and widthIndex picks from penWidths
 * and from the popup's three width views. The popup is built on first use, writes penColor and
 * widthIndex, and reruns the same handler.
 */
package com.allalix.fudaoagora.corev1.fudao.tools

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup
import com.aifudaolib.R
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.palette.v1.view.AnchorPopupWindow
import com.allalix.hfs.fudao.extensions.view.onClick
import com.allalix.hfs.fudao.extensions.view.setBackgroundCompat

class PenTool(activity: Activity, color: Int, width: Float,
              val clickCallback: (color: Int, width: Float) -> Unit) : BaseTool(activity) {
    override val iconWidth = activity.resources.getDimension(R.dimen.fudao_pen_width).toInt()
    private val toolbarWidth = activity.resources.getDimension(R.dimen.fudao_toolbar_width).toInt()
    private val penIcons = intArrayOf(
            R.drawable.connectclass_icon_pen_black,
            R.drawable.connectclass_icon_pen_red,
            R.drawable.connectclass_icon_pen_blue,
            R.drawable.connectclass_icon_pen_green
    )
    private val penColors = intArrayOf(
            android.graphics.Color.BLACK,
            android.graphics.Color.RED,
            android.graphics.Color.BLUE,
            android.graphics.Color.GREEN
    )
    private val penWidths = floatArrayOf(1f, 1.5f, 2f)
    private var penColor = color
    /**
     * The width passed in must equal one of penWidths exactly, because widthIndex indexes
     * penWidths in clickFunc and the width views in the popup.
     */
    private var widthIndex = penWidths.indexOf(width)

    /**
     * Ordered to match penColors, so eventNames is read with the same color index as penIcons.
     */
    private val eventNames = listOf("course_skjm_Bhshb1",
            "course_skjm_Bhshb2",
            "course_skjm_Blshb2",
            "course_skjm_Blshb1")
    /**
     * Shared by the button tap and both popup controls. For example, black is index 0 and gives
     * penIcons[0] and the first event name.
     */
    private val clickFunc = {
        val index = penColors.indexOf(penColor)
        clickCallback(penColor, penWidths[widthIndex])
        (customView!! as ImageView).setImageResource(penIcons[index])
        EventCollector.onEvent(eventNames[index])
    }
    /**
     * Starts with the black icon whatever color was passed in, until clickFunc first runs.
     */
    override var customView: View? = createImageView(activity, R.drawable.connectclass_icon_pen_black)

    private var scrollAnimator: ValueAnimator? = null

    /**
     * Built on the first togglePopup call, reading penColor and widthIndex at that moment for the
     * initial selection.
     */
    private val colorListView: AnchorPopupWindow by lazy {
        AnchorPopupWindow().apply {
            contentView = LayoutInflater.from(activity).inflate(R.layout.layout_fd_pen_palate, null)
            val ids = intArrayOf(R.id.black, R.id.red, R.id.blue, R.id.green)
            val colorIndex = penColors.indexOf(penColor)
            // The initial check is made before the listener is attached, so it does not call
            // clickFunc.
            contentView.findViewById<RadioGroup>(R.id.penRadioGroup).check(ids[colorIndex])
            contentView.findViewById<RadioGroup>(R.id.penRadioGroup).setOnCheckedChangeListener { _, checkedId ->
                penColor = penColors[ids.indexOf(checkedId)]
                clickFunc()
            }
            val widthViews = arrayOf(contentView.findViewById<ImageView>(R.id.width1),
                    contentView.findViewById(R.id.width2),
                    contentView.findViewById(R.id.width3))
            widthViews[widthIndex].isSelected = true
            widthViews.forEachIndexed { index, imageView ->
                imageView.onClick {
                    widthIndex = index
                    widthViews.forEach { it.isSelected = it == imageView }
                    clickFunc()
                }
            }
            this.width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
        }
    }

    override fun onClick(view: View) {
        // The current pen is reported on every tap, even one that the time check below drops.
        clickFunc()
        // 关闭面板的时间
        if (System.currentTimeMillis() - lastClickTime < 220) {
            return
        }
        // Only accepted taps update the timestamp, so a quick burst of taps is measured from the
        // first accepted one.
        lastClickTime = System.currentTimeMillis()
        // A non-zero scrollX means the button is expanded. Collapsing it toggles the popup when
        // the animation ends; otherwise the popup toggles at once.
        if (customView!!.scrollX != 0) {
            collapse()
        } else {
            togglePopup()
        }
    }

    fun collapse() {
        if (customView!!.scrollX != 0) {
            slide(false)
        }
    }

    fun expand() {
        if (customView!!.scrollX == 0) {
            slide(true)
        }
    }

    override fun onInterceptTouch(view: View): Boolean {
        return false
    }

    private var lastClickTime = 0L
    private fun slide(expand: Boolean) {
        // A call made while a slide runs is dropped rather than queued, so only one animation
        // drives scrollX at a time.
        if (scrollAnimator?.isRunning == true) {
            return
        }
        with(customView!!) {
            // Expanding adds iconWidth - toolbarWidth to scrollX and collapsing subtracts it. With
            // iconWidth 60 and toolbarWidth 48, an expand goes from 0 to 12 and a collapse from 12
            // to 0.
            val detalWidth = iconWidth - toolbarWidth
            ValueAnimator.ofInt(this.scrollX, this.scrollX + detalWidth * if (expand) 1 else -1).apply {
                addUpdateListener { this@with.scrollX = it.animatedValue as Int }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        if (!expand) {
                            togglePopup()
                        }
                    }
                })
                duration = 200
            }.run {
                start()
                scrollAnimator = this
            }
        }
    }

    private fun togglePopup() {
        if (colorListView.isShowing) {
            colorListView.dismiss()
        } else {
            val locations = IntArray(2)
            customView!!.getLocationInWindow(locations)
            // Places the popup's top-left corner at the button's right edge, level with its top,
            // in window coordinates.
            colorListView.showAtLocation(customView!!, Gravity.START or Gravity.TOP,
                    locations[0] + customView!!.width, locations[1])
        }
    }

    /**
     * Resolves the theme's borderless selectable background and sets it on the view; before
     * Lollipop the view is left unchanged.
     */
    private fun setRippleBackground(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val value = TypedValue()
            activity.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless,
                    value, true)
            val array = activity.obtainStyledAttributes(value.resourceId,
                    intArrayOf(android.R.attr.selectableItemBackgroundBorderless))
            view.setBackgroundCompat(array.getDrawable(0))
            array.recycle()
        }
    }
}
