/*
 * Drives a drawing-toolbar pen button: an image view whose icon follows the chosen color, and a
 * popup palette for picking one of four colors and three width scales. A tap reports the current
 * color and scale through the callback. If the button is slid out, the tap slides it back and
 * toggles the palette when that animation ends; otherwise it toggles the palette at once.
 * colorIndex holds a color value and widthIndex a position, and clickAction reads both to pick the
 * icon, event name and scale. The palette is built lazily on first use, and the running scroll
 * animator is kept so clearView can cancel it.
 */
package com.allalix.fudaoagora.corev4.fudao.tools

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
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.palette.v4.view.AnchorPopupWindow
import com.allalix.fudaoutil.extensions.view.setBackgroundCompat
import com.allalix.utils.extensions.setOnClick

class PenTool(activity: Activity, cacheColor: Int, cacheScale: Float, clickCallback: (Int, Float) -> Unit) : BaseTool(activity) {
    override fun interceptClick(view: View): Boolean {
        return false
    }

    /**
     * Full width of the pen button in pixels; penWidth minus toolbarWidth is the distance the
     * button slides in animateScroll.
     */
    private val penWidth: Int = activity.resources.getDimension(R.dimen.fudao_pen_width).toInt()

    override fun getWidth(): Int = penWidth

    private val toolbarWidth: Int = activity.resources.getDimension(R.dimen.fudao_toolbar_width).toInt()

    /**
     * Last scroll animator, kept so a second scroll is refused while it runs and so clearView can
     * stop it.
     */
    private var animator: ValueAnimator? = null

    override fun clearView() {
        // Listeners are removed before cancel because cancel still calls onAnimationEnd, which
        // would otherwise toggle the palette after the tool is cleared.
        animator?.let {
            it.removeAllListeners()
            it.cancel()
        }
        super.clearView()
    }

    private var view: View? = createImageView(activity, R.drawable.connectclass_icon_pen_black)

    override fun getView(): View? = view

    override fun setView2(view: View?) {
        this.view = view
    }

    /**
     * Reports the current color value and width scale, then sets the icon and tracks the event at
     * the color's position; for example colorIndex Color.RED gives position 1, the red icon and
     * the second event name.
     */
    private val clickAction: () -> Unit = {
        val colorPosition = penColors.indexOf(colorIndex)
        colorCallback(colorIndex, penWidthScales[widthIndex])

        (view!! as ImageView).setImageResource(penIcons[colorPosition])
        EventCollector.instance.trackEvent(eventNames[colorPosition])
    }

    private val penIcons = intArrayOf(
            R.drawable.connectclass_icon_pen_black,
            R.drawable.connectclass_icon_pen_red,
            R.drawable.connectclass_icon_pen_blue,
            R.drawable.connectclass_icon_pen_green)

    /**
     * Positions in penIcons, penColors, eventNames and the palette's radio ids line up, so one
     * indexOf on this array selects the matching entry in each.
     */
    private val penColors = intArrayOf(
            Color.BLACK,
            Color.RED,
            Color.BLUE,
            Color.GREEN)

    private val penWidthScales = floatArrayOf(1f, 1.5f, 2f)

    /**
     * Holds a color value such as Color.BLACK, not a position; positions come from
     * penColors.indexOf.
     */
    private var colorIndex = cacheColor

    /**
     * Position in penWidthScales of the cached scale; a cacheScale of 1.5f gives 1.
     */
    private var widthIndex = penWidthScales.toList().indexOf(cacheScale)

    private val eventNames = listOf("course_skjm_Bhshb1", "course_skjm_Bhshb2", "course_skjm_Blshb2", "course_skjm_Blshb1")

    override fun onClick(view: View) {
        // 进行画笔选择的埋点
        clickAction.invoke()

        // 防止多次点击，提供时间防抖
        if (System.currentTimeMillis() - lastClickTime < 220) {
            // This return comes after clickAction has already run, so a repeat tap within 220 ms
            // still reports the pen but neither scrolls nor toggles the palette; 220 ms is just
            // over the 200 ms scroll duration.
            return
        }
        lastClickTime = System.currentTimeMillis()

        // A nonzero scrollX means the button is slid out; sliding it back toggles the palette when
        // the animation ends, otherwise the palette toggles immediately.
        if (this.view!!.scrollX != 0) {
            hidePopup()
        } else {
            showOrDismissPopup()
        }
    }

    fun hidePopup() {
        if (view!!.scrollX != 0) {
            animateScroll(false)
        }
    }

    /**
     * Slides out only from the rest position, so repeated calls add no further offset; unlike the
     * backward slide, it leaves the palette as it is.
     */
    fun showPopup() {
        val view: View = this.view!!
        if (view.scrollX == 0) {
            animateScroll(true)
        }
    }

    private var lastClickTime = 0L

    val colorCallback = clickCallback

    /**
     * Built on the first showOrDismissPopup and reused afterwards, so its initial checked color
     * and width reflect colorIndex and widthIndex at that moment only.
     */
    private val colorListView: AnchorPopupWindow by lazy {
        val colorListView = AnchorPopupWindow()
        val inflater = LayoutInflater.from(activity)
        colorListView.contentView = inflater.inflate(R.layout.layout_fd_pen_palate, null)

        // color
        val colorIds = intArrayOf(R.id.black, R.id.red, R.id.blue, R.id.green)
        val colorPosition = penColors.indexOf(colorIndex)
        // Checked before the listener is attached, so the initial selection does not fire
        // clickAction.
        colorListView.contentView.findViewById<RadioGroup>(R.id.penRadioGroup).check(colorIds[colorPosition])

        colorListView.contentView.findViewById<RadioGroup>(R.id.penRadioGroup).setOnCheckedChangeListener { _, checkedId ->

            colorIndex = penColors[colorIds.indexOf(checkedId)]

            clickAction.invoke()
        }

        // width
        val widthViews = arrayOf(
                colorListView.contentView.findViewById<ImageView>(R.id.width1),
                colorListView.contentView.findViewById<ImageView>(R.id.width2),
                colorListView.contentView.findViewById<ImageView>(R.id.width3))
        widthViews[widthIndex].isSelected = true
        widthViews.forEachIndexed { index, imageView ->
            imageView.setOnClick {

                // Stores the position, so tapping the third width view gives widthIndex 2 and
                // scale 2f in clickAction.
                widthIndex = index

                // Keeps exactly one width view selected: the tapped one.
                widthViews.forEach {
                    it.isSelected = it == imageView
                }

                clickAction.invoke()
            }
        }

        colorListView.width = ViewGroup.LayoutParams.WRAP_CONTENT
        colorListView.height = ViewGroup.LayoutParams.WRAP_CONTENT
        // Lets a touch outside the palette dismiss it.
        colorListView.isOutsideTouchable = true

        colorListView
    }

    private fun showOrDismissPopup() {
        val listView: AnchorPopupWindow = colorListView
        if (listView.isShowing) {
            listView.dismiss()
        } else {
            val `location` = IntArray(2)
            val anchor: View = view!!
            anchor.getLocationInWindow(location)
            val x: Int = location[0]
            // Places the palette's top-left corner at the anchor's right edge, level with its top,
            // in window coordinates; an anchor at x 10 with width 60 puts the palette at x 70.
            listView.showAtLocation(anchor, Gravity.START or Gravity.TOP, x + anchor.width, location[1])
        }
    }

    /**
     * On API 21 and later, resolves the theme's borderless selectable background and sets it on
     * the view; on older versions the background is left unchanged.
     */
    private fun applyRippleBackground(view: View) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val value = TypedValue()
            activity.theme.resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, value, true)
            val array = activity.obtainStyledAttributes(value.resourceId, intArrayOf(android.R.attr.selectableItemBackgroundBorderless))
            view.setBackgroundCompat(array.getDrawable(0))
            array.recycle()
        }
    }

    private fun animateScroll(forward: Boolean) {

        val current = animator
        // A scroll already running turns this request into a no-op, so offsets cannot stack.
        if (current != null && current.isRunning) {
            return
        }

        val view = this.view!!
        // For example, penWidth 60 and toolbarWidth 48 give offset 12. Forward scrolls 0 to 12, and
        // backward scrolls 12 to 0.
        val offset = penWidth - toolbarWidth

        // No target object is given; the update listener writes each animated value into scrollX
        // itself.
        val oa = ObjectAnimator.ofInt(*intArrayOf(
                view.scrollX,
                (view.scrollX + (if (forward) offset * 1 else -offset)))).apply {
            addUpdateListener { animation -> view.scrollX = animation.animatedValue as Int }

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    super.onAnimationEnd(animation)

                    // Only the backward slide ends by toggling the palette.
                    if (!forward) {
                        showOrDismissPopup()
                    }
                }
            })

            duration = 200L
            start()
        }

        animator = oa
    }
}
