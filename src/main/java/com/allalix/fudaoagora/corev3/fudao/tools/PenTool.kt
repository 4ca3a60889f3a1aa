/*
 * Provides a pen tool for a toolbar: an icon that reports the chosen pen color and width scale
 * through clickCallback, plus a popup palette for picking them. A click on the icon reports the
 * current choice at once. After a 220 ms guard against rapid repeats, the click then either slides
 * the icon back into the toolbar or toggles the palette. The palette is built lazily on first
 * display and shares the selected color and width position with onIconClick, which also swaps the
 * icon image and logs a tracking event. Expanding and collapsing scroll the icon by the amount it
 * is wider than the toolbar, and a finished collapse opens or closes the palette.
 */
package com.allalix.fudaoagora.corev3.fudao.tools

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioGroup
import com.aifudaolib.R
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.palette.v3.view.AnchorPopupWindow
import com.allalix.fudaoutil.extensions.view.setBackgroundCompat
import com.allalix.utils.extensions.setOnClick
import android.view.LayoutInflater

/**
 * cacheColor is a color value such as Color.RED, not a position, and cacheScale is looked up among
 * the values in widthScales; together they set the starting selection.
 */
class PenTool(activity: Activity, cacheColor: Int, cacheScale: Float, val clickCallback: (Int, Float) -> Unit) : BaseTool(activity) {
    private val penWidth = activity.resources.getDimension(R.dimen.fudao_pen_width).toInt()
    private val toolbarWidth = activity.resources.getDimension(R.dimen.fudao_toolbar_width).toInt()

    private var penIconView: View? = createIconView(activity, R.drawable.connectclass_icon_pen_black)

    override var iconView: View?
        get() = penIconView
        set(value) {
            penIconView = value
        }

    override fun getWidth() = penWidth

    /**
     * Holds the last scroll animation so that a new one is refused while it still runs.
     */
    private var animator: ValueAnimator? = null
    private var lastClickTime = 0L


    /**
     * selectedColorIndex holds a color, so it is mapped to its position first; for example
     * Color.BLUE gives 2, which picks the blue icon and the third event id.
     */
    private val onIconClick = {
        val colorIndex = penColors.indexOf(selectedColorIndex)
        clickCallback(selectedColorIndex, widthScales[currentSelectWidthScaleIndex])
        (iconView!! as ImageView).setImageResource(penIconResIds[colorIndex])
        EventCollector.instance.trackEvent(eventIds[colorIndex])
    }

    /**
     * penIconResIds, penColors and eventIds are matched by position, so all three must keep the
     * same order and length.
     */
    private val penIconResIds = intArrayOf(R.drawable.connectclass_icon_pen_black, R.drawable.connectclass_icon_pen_red, R.drawable.connectclass_icon_pen_blue, R.drawable.connectclass_icon_pen_green)
    private val penColors = intArrayOf(Color.BLACK, Color.RED, Color.BLUE, Color.GREEN)
    private val widthScales = floatArrayOf(1.0f, 1.5f, 2f)
    private var selectedColorIndex = cacheColor
    /**
     * Finds the position of the cached scale; for 1.5f this is 1.
     */
    private var currentSelectWidthScaleIndex = widthScales.toList().indexOf(cacheScale)
    private val eventIds = listOf("course_skjm_Bhshb1", "course_skjm_Bhshb2", "course_skjm_Blshb2", "course_skjm_Blshb1")
    private val colorListView by lazy {
        AnchorPopupWindow().apply {
            contentView = LayoutInflater.from(activity).inflate(R.layout.layout_fd_pen_palate, null).apply {
                val ids = intArrayOf(R.id.black, R.id.red, R.id.blue, R.id.green)
                val colorIndex = penColors.indexOf(selectedColorIndex)
                findViewById<RadioGroup>(R.id.penRadioGroup).apply {
                    // The initial check is set before the listener is attached, so building the
                    // palette does not report a change.
                    check(ids[colorIndex])
                    setOnCheckedChangeListener { _, checkedId ->
                        val index = ids.indexOf(checkedId)
                        // Maps the checked button back to its color through the position it shares
                        // in ids and penColors.
                        selectedColorIndex = penColors[index]
                        onIconClick()
                    }
                }

                val penWidthScaleViews = arrayOf<ImageView>(findViewById(R.id.width1), findViewById(R.id.width2), findViewById(R.id.width3))
                penWidthScaleViews[currentSelectWidthScaleIndex].isSelected = true
                penWidthScaleViews.forEachIndexed { index, imageView ->
                    imageView.setOnClick {
                        currentSelectWidthScaleIndex = index
                        // Marks only the tapped width view as selected.
                        penWidthScaleViews.forEach {
                            it.isSelected = it == imageView
                        }
                        onIconClick()
                    }
                }
            }
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
        }
    }

    override fun consumeTouch(view: View) = false

    override fun onClick(view: View) {
        onIconClick()
        // ignore clicks that follow each other too quickly
        if (System.currentTimeMillis() - lastClickTime < 220)
            return
        lastClickTime = System.currentTimeMillis()

        // A nonzero scroll means the icon is expanded: collapsing it toggles the palette once the
        // animation ends, while otherwise the palette is toggled right away.
        if (iconView!!.scrollX != 0) {
            collapseToolbar()
        } else {
            togglePopup()
        }

    }


    fun expandToolbar() {
        if (iconView!!.scrollX == 0) {
            animateToolbar(true)
        }
    }

    fun collapseToolbar() {
        if (iconView!!.scrollX != 0) {
            animateToolbar(false)
        }
    }

    private fun togglePopup() {
        colorListView.apply {
            if (isShowing) {
                dismiss()
            } else {
                val location = IntArray(2)
                iconView!!.getLocationInWindow(location)
                // Places the palette just to the right of the icon, aligned with its top, using
                // window coordinates.
                showAtLocation(iconView!!, Gravity.START or Gravity.TOP, location[0] + iconView!!.width, location[1])
            }
        }
    }

    /**
     * Only on Lollipop and later, resolves the theme's borderless selectable background to a
     * drawable, sets it on the view and recycles the typed array.
     */
    private fun applyRippleBackground(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val outValue = TypedValue()
            activity.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, outValue, true)
            val attrs = intArrayOf(android.R.attr.selectableItemBackgroundBorderless)

            val typedArray = activity.obtainStyledAttributes(outValue.resourceId, attrs)

            view.setBackgroundCompat(typedArray.getDrawable(0))
            typedArray.recycle()
        }
    }

    private fun animateToolbar(isExpand: Boolean) {
        // Refuses the request while a previous animation is running, so scroll offsets do not
        // stack.
        if (animator?.isRunning == true) {
            return
        }

        iconView!!.run {
            // scroll the icon by the part of the tool that sticks out of the toolbar
            val scrollLen = this@PenTool.getWidth() - toolbarWidth
            // Animates from the current scroll outward or back by scrollLen; for example, with a
            // tool 60 px wide in a 48 px toolbar, expanding goes from 0 to 12 and collapsing goes
            // from 12 to 0.
            animator = ObjectAnimator.ofInt(scrollX, if (isExpand) scrollX + scrollLen else scrollX - scrollLen).apply {
                addUpdateListener { animation -> scrollX = animation.animatedValue as Int }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        // Only a collapse toggles the palette when it finishes.
                        if (!isExpand) {
                            togglePopup()
                        }
                    }
                })
                duration = 200
                start()
            }
        }
    }


}
