/*
 * Eraser button whose icon slides sideways between an offset rest position and scrollX 0. Every
 * click first calls enableEraser(true); a click on an offset icon slides it to 0, swaps in the
 * selected image and opens a popup, while a click at 0 toggles that popup. The popup's seek bar
 * reports the eraser size through eraserScale. showEraser slides the icon back and restores the
 * default image, and any dismissal of the popup calls dismissEraserTool.
 */
package com.allalix.fudaoagora.corev3.fudao.tools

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
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.palette.v3.view.AnchorPopupWindow
import com.allalix.hfs.fudao.datasource.GlobalConfig
import timber.log.Timber

class EraserTool(activity: Activity,
                 private val scale: Float,
                 val enableEraser: (Boolean) -> Unit,
                 val eraserScale: (Int) -> Unit,
                 val dismissEraserTool: () -> Unit)
    : BaseTool(activity) {

    override fun consumeTouch(view: View): Boolean {
        return false
    }

    override fun canDrag(): Boolean = false

    private val penWidth = activity.resources.getDimension(R.dimen.fudao_pen_width).toInt()
    private val toolbarWidth = activity.resources.getDimension(R.dimen.fudao_toolbar_width).toInt()
    override fun getWidth(): Int = penWidth



    private var seekBar: SeekBar? = null
    private val seekBarChangeListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onStopTrackingTouch(seekBar: SeekBar?) {
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {
        }

        // Progress runs 0..19 because max is 19, so eraserScale receives 1..20; for example,
        // progress 4 sends 5.
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            eraserScale(progress + 1)
        }
    }
    /**
     * Built lazily on the first togglePopup; touches outside close it, and every dismissal calls
     * dismissEraserTool.
     */
    private val eraserView: AnchorPopupWindow by lazy {
        AnchorPopupWindow().apply {
            contentView = LayoutInflater.from(activity).inflate(R.layout.layout_fd_eraser_width, null)
            seekBar = contentView.findViewById(R.id.seekBar) as SeekBar?
            seekBar?.max = 19
            // This is the inverse of the listener's mapping, so scale 5.0 sets progress 4. The
            // listener is attached only afterwards, so this initial value does not call
            // eraserScale.
            seekBar?.progress = scale.toInt() - 1
            seekBar?.setOnSeekBarChangeListener(seekBarChangeListener)
            width =  ViewGroup.LayoutParams.WRAP_CONTENT
            height =  ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
            setOnDismissListener {
                dismissEraserTool()
            }
        }
    }

    override var iconView: View? = null

    init {
        var iconV = createIconView(activity, R.drawable.connectclass_icon_rubber_default).apply {
            setOnLongClickListener {
                // Throws on purpose in debug mode
                if (GlobalConfig.isDebugMode) throw RuntimeException("测试bug，请忽略")
                Timber.d("EraserTool LongClickListener ${GlobalConfig.isDebugMode}")
                true
            }
            // The icon starts offset by penWidth minus toolbarWidth. If these were 60px and 40px,
            // scrollX would start at 20, and onClick answers a nonzero scrollX by sliding the icon
            // to 0.
            scrollX = this@EraserTool.getWidth() - toolbarWidth
        }

        iconView = iconV
    }

    private fun togglePopup() {
        if (eraserView.isShowing) {
            eraserView.dismiss()
        } else {
            val location = IntArray(2)
            iconView!!.getLocationInWindow(location)
            // Places the popup's top-start corner at the icon's right edge, level with its top, in
            // window coordinates.
            eraserView.showAtLocation(iconView!!, Gravity.TOP or Gravity.START, location[0] + iconView!!.width, location[1])
        }
    }

    override fun clearIcon() {
        // Listeners are removed before cancel because cancelling fires onAnimationEnd, which would
        // otherwise swap the image and toggle the popup for an icon that is being cleared.
        animator?.removeAllListeners()
        animator?.cancel()
        super.clearIcon()
    }

    override fun onClick(view: View) {
        enableEraser(true)
        if (iconView!!.scrollX != 0) {
            hideEraser()
        } else {
            togglePopup()
        }

        EventCollector.trackEvent("course_skjm_Bxpc")
    }

    fun hideEraser() {
        if (iconView!!.scrollX != 0)
            animateScroll(false)
    }

    fun showEraser() {
        if (iconView!!.scrollX == 0)
            animateScroll(true)
    }

    private var animator: ValueAnimator? = null

    // Slides the icon sideways and swaps its image when the slide ends
    private fun animateScroll(isExpand: Boolean) {
        // While a slide is running, further calls are ignored rather than queued.
        if (animator?.isRunning == true) return
        val toolView = iconView!!
        // With the example sizes the slide is 20px: isExpand false takes scrollX from 20 to 0, and
        // true takes it from 0 back to 20.
        val slideDistance = (getWidth() - toolbarWidth)
        // Moves scrollX by the slide distance: positive when isExpand is true, negative when false.
        val animator = ObjectAnimator.ofInt(toolView.scrollX, toolView.scrollX + slideDistance * if (isExpand) 1 else -1)
        animator.addUpdateListener {
            toolView.scrollX = it.animatedValue as Int
        }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                // The cast holds because iconView is built by createIconView, which returns an
                // ImageView.
                val imageView = toolView as ImageView
                if (isExpand) {
                    imageView.setImageResource(R.drawable.connectclass_icon_rubber_default)
                } else {
                    imageView.setImageResource(R.drawable.connectclass_icon_rubber_slected)
                }
                imageView.scaleType = ImageView.ScaleType.CENTER
                if (!isExpand)
                    togglePopup()
            }
        })
        animator.duration = 200L
        animator.start()
        this.animator = animator
    }



}
