/*
 * Eraser toolbar tool made of an icon that slides between a scrolled and an unscrolled offset, and
 * a popup whose seek bar sets the eraser size. Every click enables the eraser first. If the icon
 * is still scrolled, the click animates it to zero offset, swaps in the selected drawable and then
 * opens the popup; otherwise the click toggles the popup. Size changes, enabling and popup
 * dismissal all go out through the constructor callbacks.
 */
package com.allalix.fudaoagora.corev4.fudao.tools

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import com.aifudaolib.R
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.palette.v4.view.AnchorPopupWindow
import com.allalix.hfs.fudao.datasource.GlobalConfig
import timber.log.Timber

/**
 * 橡皮擦
 */
class EraserTool(activity: Activity,
                 private val scale: Float,
                 val enableEraser: (Boolean) -> Unit,
                 val eraserScale: (Int) -> Unit,
                 val dismissEraserTool: () -> Unit)
    : BaseTool(activity) {

    /**
     * Set when the popup is first built and stays null until then.
     */
    private var seekBar: SeekBar? = null
    private val penWidth = activity.resources.getDimension(R.dimen.fudao_pen_width).toInt()
    private val toolbarWidth = activity.resources.getDimension(R.dimen.fudao_toolbar_width).toInt()

    /**
     * Built lazily on the first togglePopup call, which also creates and wires the seek bar.
     */
    private val eraserView: AnchorPopupWindow by lazy {

        AnchorPopupWindow().apply {
            contentView = LayoutInflater.from(activity).inflate(R.layout.layout_fd_eraser_width, null)
            seekBar = contentView.findViewById<SeekBar>(R.id.seekBar)
            seekBar?.max = 19
            // Progress is the scale truncated, minus one; for example, a scale of 3.7 gives
            // progress 2. The listener is attached on the next line, so this initial value is not
            // reported.
            seekBar?.progress = scale.toInt() - 1
            seekBar?.setOnSeekBarChangeListener(seekBarChangeListener)
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
            // Any dismissal, including a touch outside the popup, reports back through
            // dismissEraserTool.
            setOnDismissListener {
                dismissEraserTool.invoke()
            }
        }
    }

    private val seekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            // The range 0..19 plus one means the sizes sent run from 1 to 20.
            eraserScale.invoke(progress + 1)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
        }
    }

    private var toolIcon: View? = createImageView(activity, R.drawable.connectclass_icon_rubber_default).apply {
        setOnLongClickListener {
            if (GlobalConfig.instance.isDebugMode) {
                throw RuntimeException("测试bug，请忽略")
            }
            Timber.d("EraserTool LongClickListener ${GlobalConfig.instance.isDebugMode}")
            true
        }
        // The icon starts scrolled by penWidth minus toolbarWidth, for example 60 - 40 = 20 px.
        // penWidth is declared above, so it is already set when this runs.
        scrollX = this@EraserTool.getWidth() - toolbarWidth
    }

    /**
     * Overrides the 40 dp default with the pen width, which also sets the scroll distance used
     * here and in animateScroll.
     */
    override fun getWidth(): Int = penWidth

    override fun getView(): View? = toolIcon

    override fun setView2(view: View?) {
        toolIcon = view
    }

    private fun togglePopup() {
        with(eraserView) {
            if (isShowing) dismiss()
            else {
                val location = IntArray(2)
                toolIcon!!.getLocationInWindow(location)
                // Places the popup just to the right of the icon, aligned with its top, in window
                // coordinates.
                showAtLocation(toolIcon!!, Gravity.START or Gravity.TOP, location[0] + toolIcon!!.width, location[1])
            }
        }
    }

    override fun clearView() {
        // Listeners are removed before cancel, because cancel also triggers onAnimationEnd, which
        // would restyle the icon and could open the popup after the view is cleared.
        animator?.removeAllListeners()
        animator?.cancel()
        super.clearView()
    }

    override fun onClick(view: View) {
        enableEraser.invoke(true)
        // A non-zero scroll means the icon is still offset. Collapsing opens the popup when its
        // animation ends, so the popup is not toggled here.
        if (toolIcon!!.scrollX != 0) {
            collapse()
        } else {
            togglePopup()
        }

        EventCollector.instance.trackEvent("course_skjm_Bxpc")
    }

    /**
     * 收起工具图标
     */
    fun collapse() {
        if (toolIcon!!.scrollX != 0) {
            animateScroll(false)
        }
    }

    /**
     * 展开工具图标
     */
    fun expand() {
        if (toolIcon!!.scrollX == 0) {
            animateScroll(true)
        }
    }

    override fun interceptClick(view: View): Boolean {
        return false
    }

    private var animator: ValueAnimator? = null
    override fun isSelectable() = false

    private fun animateScroll(isExpand: Boolean) {
        // A call made while an animation is running is ignored, so scroll steps never stack.
        if (animator?.isRunning == true) {
            return
        }
        val toolView = toolIcon!!
        // Moves by penWidth minus toolbarWidth, forward when expanding and back when collapsing;
        // for example, collapsing from 20 ends at 0, and expanding from 0 ends at 20.
        animator = ValueAnimator.ofInt(toolView.scrollX, toolView.scrollX + (getWidth() - toolbarWidth) * if (isExpand) 1 else -1)
        with(animator!!) {
            addUpdateListener {
                toolView.scrollX = it.animatedValue as Int
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    // The cast holds while the icon is the ImageView built by createImageView.
                    val imageView = toolView as ImageView
                    if (isExpand) imageView.setImageResource(R.drawable.connectclass_icon_rubber_default)
                    else imageView.setImageResource(R.drawable.connectclass_icon_rubber_slected)
                    imageView.scaleType = ImageView.ScaleType.CENTER
                    // The popup opens only after a collapse, once the selected drawable is already
                    // shown.
                    if (!isExpand) {
                        togglePopup()
                    }
                }
            })
            duration = 200L
            start()
        }
    }
}
