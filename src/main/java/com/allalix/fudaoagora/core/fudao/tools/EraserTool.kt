/*
 * Eraser toolbar tool. Its icon slides between an offset position and scrollX 0 by animating
 * scrollX, and a popup seek bar sets the eraser size. A click always enables the eraser. If the
 * icon is offset, it slides back first and the popup opens when that animation ends; otherwise the
 * click toggles the popup. Size changes and popup dismissal are reported through the constructor
 * callbacks.
 */
package com.allalix.fudaoagora.core.fudao.tools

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
import android.widget.PopupWindow
import android.widget.SeekBar
import com.aifudaolib.R
import com.allalix.fudao.log.EventCollector
import com.allalix.fudao.palette.view.AnchorPopupWindow
import com.allalix.hfs.fudao.datasource.GlobalConfig
import timber.log.Timber

class EraserTool(
        activity: Activity,
        private val eraserWidth: Float,
        val enableEraser: (Boolean) -> Unit,
        val eraserScale: (Int) -> Unit,
        val dismissEraserTool: () -> Unit) : BaseTool(activity) {


    private val penWidth = activity.resources.getDimension(R.dimen.fudao_pen_width).toInt()
    private val toolbarWidth = activity.resources.getDimension(R.dimen.fudao_toolbar_width).toInt()

    /**
     * Assigned inside the eraserView initializer, so it stays null until the popup is first built.
     */
    private var seekBar: SeekBar? = null
    /**
     * Last started slide animation; animateScroll checks it so a new slide never starts while one
     * is running.
     */
    private var animator: ValueAnimator? = null

    /**
     * Lazy so the popup is inflated on first use, after seekBarListener, which is declared below,
     * has been initialized.
     */
    private val eraserView: AnchorPopupWindow by lazy {
        AnchorPopupWindow().apply {
            contentView = LayoutInflater.from(activity).inflate(R.layout.layout_fd_eraser_width, null)
            seekBar = contentView.findViewById(R.id.seekBar)
            // Progress 0..19 maps to sizes 1..20. For example, an eraserWidth of 5 starts at
            // progress 4, and the listener reports progress + 1.
            seekBar?.max = 19
            seekBar?.progress = eraserWidth.toInt() - 1
            seekBar?.setOnSeekBarChangeListener(seekBarListener)
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
            setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    dismissEraserTool()
                }
            })
        }
    }


    override var view: View? = createImageView(activity, R.drawable.connectclass_icon_rubber_default).apply {

        setOnLongClickListener {
            // Deliberate crash in debug builds, used for testing crash reporting
            if (GlobalConfig.isDebug()) {
                throw RuntimeException("测试bug，请忽略")
            }
            Timber.c("EraserTool LongClickListener ${GlobalConfig.isDebug()}")
            true
        }
        // Starts offset by the overridden getWidth2 (penWidth) minus toolbarWidth. Both values are
        // already set here because they are declared earlier.
        scrollX = getWidth2() - toolbarWidth
    }


    override fun getWidth2(): Int {
        return penWidth
    }

    override fun onClick(view: View) {
        enableEraser(true)
        // A nonzero scroll means the icon is offset, so it slides back first; the popup opens when
        // that animation ends.
        if (this.view!!.scrollX != 0) {
            hide()
        } else {
            showPopup()
        }
        EventCollector.onEvent("course_skjm_Bxpc")

    }

    override fun onLongClick(view: View): Boolean {

        return false
    }

    fun hide() {
        if (view!!.scrollX != 0) {
            animateScroll(false)
        }
    }


    fun show2() {
        if (view!!.scrollX == 0) {
            animateScroll(true)
        }
    }

    private fun showPopup() {
        val eraserView = this.eraserView
        if (eraserView.isShowing) {
            eraserView.dismiss()
        } else {
            val loc = intArrayOf(0, 0)
            view!!.getLocationInWindow(loc)
            // Places the popup's top-left corner at the icon's right edge, level with its top, in
            // window coordinates.
            eraserView.showAtLocation(view!!, Gravity.START or Gravity.TOP, loc[0] + view!!.width, loc[1])
        }
    }


    override fun isModal(): Boolean = false

    private val seekBarListener = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(p0: SeekBar?, p1: Int, p2: Boolean) {
            eraserScale.invoke(p1 + 1)
        }

        override fun onStartTrackingTouch(p0: SeekBar?) {

        }

        override fun onStopTrackingTouch(p0: SeekBar?) {
        }
    }

    private fun animateScroll(expand: Boolean) {
        if (animator?.isRunning == true) {
            return
        }
        val currentView = view!!
        val scrollWith = getWidth2() - toolbarWidth
        // ofInt without a target only produces values, which the update listener applies. With d =
        // penWidth - toolbarWidth, collapsing goes from d back to 0 and expanding goes from 0 to
        // d.
        val animator = ObjectAnimator.ofInt(currentView.scrollX, currentView.scrollX + scrollWith * (if (expand) 1 else -1))
        animator.addUpdateListener { anim -> currentView.scrollX = anim.animatedValue as Int }
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                // Smart cast so the icon can be swapped. After collapsing, the selected icon shows
                // and the popup opens; after expanding, the default icon returns.
                currentView as ImageView
                if (expand) {
                    currentView.setImageResource(R.drawable.connectclass_icon_rubber_default)
                } else {
                    currentView.setImageResource(R.drawable.connectclass_icon_rubber_slected)
                }
                currentView.scaleType = ImageView.ScaleType.CENTER
                if (!expand) {
                    showPopup()
                }
            }
        })
        animator.duration = 200L
        animator.start()
        this.animator = animator

    }
}
