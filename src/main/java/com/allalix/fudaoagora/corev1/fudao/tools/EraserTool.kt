/*
 * Eraser tool whose icon slides sideways through scrollX and whose popup holds a SeekBar for
 * eraser size. A click always enables the eraser. If the icon is offset, it slides back to scrollX
 * 0 and opens the popup when the slide ends; otherwise the click toggles the popup. expand()
 * slides the icon out again, and closing the popup calls dismissEraserTool.
 */
package com.allalix.fudaoagora.corev1.fudao.tools

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import com.aifudaolib.R
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.palette.v1.view.AnchorPopupWindow
import com.allalix.hfs.fudao.datasource.GlobalConfig
import timber.log.Timber

class EraserTool(
    activity: Activity,
    private val eraserWidth: Float,
    val enableEraser: (Boolean) -> Unit,
    val eraserScale: (Int) -> Unit,
    val dismissEraserTool: () -> Unit
) : BaseTool(activity) {

    /**
     * Overrides BaseTool's 40 dp default; together with toolbarWidth it sets the slide distance
     * iconWidth - toolbarWidth.
     */
    override val iconWidth = activity.resources.getDimension(R.dimen.fudao_pen_width).toInt()

    private var animator: ValueAnimator? = null

    private val toolbarWidth = activity.resources.getDimension(R.dimen.fudao_toolbar_width).toInt()

    private var toolIcon: View? = null

    private var seekBar: SeekBar? = null

    private val seekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            eraserScale(progress + 1)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {

        }

        override fun onStopTrackingTouch(seekBar: SeekBar?) {
        }

    }

    /**
     * Built on the first toggleWindow() call, then reused for every later show and dismiss.
     */
    private val eraserView by lazy {
        AnchorPopupWindow().apply {
            contentView = LayoutInflater.from(activity).inflate(R.layout.layout_fd_eraser_width, null)
            seekBar = contentView.findViewById(R.id.seekBar)
            seekBar?.max = 19
            // The bar runs 0..19 and each value reports progress + 1, so sizes span 1..20; for
            // eraserWidth 5.0 the start is 4, reported as 5.
            seekBar?.progress = eraserWidth.toInt() - 1
            // Attached after the initial progress is set, so setting it does not call eraserScale.
            seekBar?.setOnSeekBarChangeListener(seekBarChangeListener)

            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
            setOnDismissListener {
                dismissEraserTool()
            }
        }

    }

    init {
        val imageView = createImageView(activity, R.drawable.connectclass_icon_rubber_default)
        imageView.setOnLongClickListener {
            // Debug mode throws a deliberate test exception
            if (GlobalConfig.isDebugMode) {
                throw RuntimeException("测试bug，请忽略")
            } else {
                Timber.c("EraserTool LongClickListener ${GlobalConfig.isDebugMode}")
            }
            // Returning true consumes the long press, so it is not also handled as a click.
            true
        }
        // Starts offset by iconWidth - toolbarWidth, so the first click takes the collapse branch
        // of onClick.
        imageView.scrollX = iconWidth - toolbarWidth
        toolIcon = imageView
    }

    override fun setView(view: View?) {
        toolIcon = view
    }

    override fun getView(): View? {
        return toolIcon
    }

    override fun onClick(view: View) {
        enableEraser(true)
        if (this.getView()!!.scrollX != 0) {
            collapse()
        } else {
            toggleWindow()
        }
        EventCollector.onEvent("course_skjm_Bxpc")
    }

    /**
     * Slides back to scrollX 0; when the slide ends, the selected icon is shown and the popup
     * toggled.
     */
    fun collapse() {
        if (this.getView()!!.scrollX != 0) {
            animateScroll(false)
        }
    }

    /**
     * Only runs from scrollX 0; slides out by iconWidth - toolbarWidth and restores the default
     * icon, leaving the popup as it is.
     */
    fun expand() {
        if (this.getView()!!.scrollX == 0) {
            animateScroll(true)
        }
    }

    private fun toggleWindow() {
        val window = eraserView
        if (window.isShowing) {
            window.dismiss()
        } else {
            val location = intArrayOf(0, 0)
            getView()!!.getLocationInWindow(location)
            // Places the popup's top-left at the icon's right edge and top, in window coordinates.
            window.showAtLocation(getView()!!, Gravity.START or Gravity.TOP, location[0] + getView()!!.width, location[1])
        }
    }

    private fun animateScroll(showWindow: Boolean) {
        val view = this.getView()!!
        // With showWindow true the offset is added, moving scrollX from 0 to iconWidth -
        // toolbarWidth; with false it is subtracted, returning to 0.
        val distance = if (showWindow) {
            iconWidth - toolbarWidth
        } else {
            -(iconWidth - toolbarWidth)
        }

        // A request made while an animation runs is dropped, not queued.
        if (animator == null || !animator!!.isRunning) {
            animator = ObjectAnimator.ofInt(view.scrollX, view.scrollX + distance)
            animator?.apply {
                addUpdateListener { animation ->
                    val value = animation.animatedValue as Int
                    view.scrollX = value
                }
                addListener(object : AnimatorListenerAdapter() {
                    // The held view must be an ImageView, as the casts below assume.
                    override fun onAnimationEnd(animation: Animator?) {
                        if (showWindow) {
                            (view as ImageView).setImageResource(R.drawable.connectclass_icon_rubber_default)
                        } else {
                            (view as ImageView).setImageResource(R.drawable.connectclass_icon_rubber_slected)
                        }
                        (view as ImageView).scaleType = ImageView.ScaleType.CENTER
                        // The popup opens only after the collapse slide finishes.
                        if (!showWindow) {
                            toggleWindow()
                        }
                    }
                })
                duration = 200
                start()
            }
        }
    }

    override fun onInterceptTouch(view: View): Boolean {
        return false
    }

    override fun isSticky(): Boolean {
        return false
    }

}
