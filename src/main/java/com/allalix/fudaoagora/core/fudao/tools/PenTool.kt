/*
 * Provides a pen button for a drawing toolbar. Each tap reports the current pen color and width
 * scale through clickCallback, then either slides the button back into place or toggles a palette
 * popup. The popup is built on first use. Its radio group changes the color and its three image
 * views change the width; each change updates the selection fields and runs clickFunc, which
 * reports the pen, swaps the icon and logs an event. The view's scrollX acts as the slide state:
 * zero means not slid, and any other value means slid.
 */
package com.allalix.fudaoagora.core.fudao.tools

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.graphics.Color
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
import com.allalix.fudao.palette.view.AnchorPopupWindow
import com.allalix.hfs.fudao.extensions.view.onClick
import com.allalix.hfs.fudao.extensions.view.setBackgroundCompat

class PenTool(
    activity: Activity,
    color: Int,
    widthScale: Float,
    val clickCallback: (Int, Float) -> Unit
) : BaseTool(activity) {
    /**
     * Returns the pen width in pixels; animateScroll subtracts toolbarWidth from it to get the
     * scroll distance.
     */
    override fun getWidth(): Int = penWidth


    override fun setView(view: View?) {
        this.view = view
    }

    override fun getView(): View? = view

    private val penIcons = intArrayOf(
        R.drawable.connectclass_icon_pen_black,
        R.drawable.connectclass_icon_pen_red,
        R.drawable.connectclass_icon_pen_blue,
        R.drawable.connectclass_icon_pen_green
    )

    private val penColors = intArrayOf(Color.BLACK, Color.RED, Color.BLUE, Color.GREEN)

    /**
     * Reads the dimension as a float and truncates it to whole pixels.
     */
    private val penWidth = activity.resources.getDimension(R.dimen.fudao_pen_width).toInt()

    /**
     * The popup's three width views map to these positions in order; selectedWidthIndex indexes
     * into this array.
     */
    private val penWidthScales = floatArrayOf(1f, 1.5f, 2f)

    private val toolbarWidth = activity.resources.getDimension(R.dimen.fudao_toolbar_width).toInt()


    /**
     * Always starts with the black icon, whatever color was passed in; the icon only follows the
     * selection after clickFunc runs.
     */
    private var view: View? = createImageView(activity, R.drawable.connectclass_icon_pen_black)

    // Reports the current color and width, updates the pen icon and logs the chosen color
    private val clickFunc: () -> Unit = {
        val index = penColors.indexOf(selectedColorIndex)
        clickCallback(selectedColorIndex, penWidthScales[selectedWidthIndex])
        (getView()!! as ImageView).setImageResource(penIcons[index])
        EventCollector.add(colorNames[index])
    }

    /**
     * Holds the time of the last click that got past the 220 ms check.
     */
    private var lastClickTime = 0L

    override fun onClick(view: View) {
        clickFunc()
        // clickFunc has already run by this point, so a quick second tap still reports the pen but
        // neither scrolls nor toggles the popup again.
        if (System.currentTimeMillis() - lastClickTime < 220) {
            return
        }
        lastClickTime = System.currentTimeMillis()
        // When the view is slid, the click slides it back, and the end of that animation opens the
        // palette; otherwise the palette is toggled at once.
        if (getView()!!.scrollX != 0) {
            hideToolbar()
        } else {
            togglePopup()
        }
    }

    override fun onLongClick(view: View): Boolean {
        return false
    }

    /**
     * Holds the last animation started, so that new requests are ignored while it still runs.
     */
    private var animator: ValueAnimator? = null

    fun hideToolbar() {
        if (getView()!!.scrollX != 0) {
            animateScroll(false)
        }
    }

    fun showToolbar() {
        if (getView()!!.scrollX == 0) {
            animateScroll(true)
        }
    }

    /**
     * A request made while an animation runs is dropped rather than queued.
     */
    private fun animateScroll(isShow: Boolean) {
        if (animator?.isRunning == true) {
            return
        }
        val b = getView()!!
        // Example: with penWidth 120 and toolbarWidth 80, i is 40, so showing scrolls from 0 to 40
        // and hiding scrolls from 40 back to 0.
        val i = getWidth() - toolbarWidth
        ObjectAnimator.ofInt(b.scrollX, b.scrollX + i * if (isShow) 1 else -1)
            .apply {
                // The animated value is written straight into scrollX, which moves the view's
                // content and leaves its bounds unchanged.
                addUpdateListener { valueAnimator ->
                    b.scrollX = valueAnimator.animatedValue as Int
                }
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator?) {
                        super.onAnimationEnd(animation)
                        // Only hiding leads on to togglePopup, so the palette opens once the
                        // button is back in place.
                        if (!isShow) {
                            togglePopup()
                        }
                    }
                })
                duration = 200
                start()
            }.also {
                animator = it
            }
    }

    private fun togglePopup() {
        if (colorListView.isShowing) {
            colorListView.dismiss()
        } else {
            // Places the popup just right of the pen view: x is the view's left edge in the window
            // plus its width, and y is its top.
            val location = IntArray(2)
            getView()!!.getLocationInWindow(location)
            colorListView.showAtLocation(
                getView()!!,
                Gravity.START or Gravity.TOP,
                location[0] + getView()!!.width,
                location[1]
            )
        }
    }

    private fun setRippleBackground(view: View) {
        // Below API 21 the view keeps its current background.
        if (Build.VERSION.SDK_INT >= 21) {
            val typeValue = TypedValue()
            activity.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, typeValue, true)
            activity.obtainStyledAttributes(
                typeValue.resourceId,
                intArrayOf(android.R.attr.selectableItemBackgroundBorderless)
            ).apply {
                    view.setBackgroundCompat(getDrawable(0))
                    recycle()
                }
        }
    }

    // Holds the selected color value itself, not its position in penColors
    private var selectedColorIndex: Int = color

    /**
     * Found by exact float equality with the constructor's widthScale.
     */
    private var selectedWidthIndex = penWidthScales.indexOf(widthScale)

    /**
     * Matched to penColors by position; the entry at the selected color's index is logged.
     */
    private val colorNames: List<String> = listOf(
        "course_skjm_Bhshb1",
        "course_skjm_Bhshb2",
        "course_skjm_Blshb2",
        "course_skjm_Blshb1"
    )

    /**
     * Built on the first togglePopup, so the initial check and selection reflect the state at that
     * moment.
     */
    private val colorListView: AnchorPopupWindow by lazy {
        AnchorPopupWindow().apply {
            contentView = LayoutInflater.from(activity).inflate(R.layout.layout_fd_pen_palate, null)
            val ids = intArrayOf(R.id.black, R.id.red, R.id.blue, R.id.green)
            val index = penColors.indexOf(selectedColorIndex)
            contentView.findViewById<RadioGroup>(R.id.penRadioGroup)
                .check(ids[index])

            // The listener is attached after the initial check, so building the palette does not
            // itself report a selection.
            contentView.findViewById<RadioGroup>(R.id.penRadioGroup).setOnCheckedChangeListener { _, i ->
                    selectedColorIndex = penColors[ids.indexOf(i)]
                    clickFunc()
                }
            val views = arrayOf(
                contentView.findViewById<ImageView>(R.id.width1),
                contentView.findViewById<ImageView>(R.id.width2),
                contentView.findViewById<ImageView>(R.id.width3)
            )
            views[selectedWidthIndex]
                .isSelected = true
            views.forEachIndexed { i, imageView ->
                imageView.onClick {
                    selectedWidthIndex = i
                    // Leaves only the tapped width view selected.
                    views.forEach {
                        it.isSelected = it == imageView
                    }
                    clickFunc()
                }
            }
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            // A touch outside the popup dismisses it.
            isOutsideTouchable = true
        }
    }
}
