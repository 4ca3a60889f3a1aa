/*
 * Shows a PopupWindow built from a Builder and places it in one of two ways: by the platform's own
 * drop-down and gravity rules, or at absolute screen coordinates worked out from an anchor view.
 * It can also dim the host activity while the popup is open. The Builder gathers options and a
 * content view and creates the YxPop in its constructor; build() then calls buildPopup, which
 * measures the content, creates the window and wires up dismissal, and show calls do nothing
 * before that. Each show method records the anchor's screen position in location and sets shown.
 * When animation is on, it starts a background thread that steps alpha down and posts each step to
 * a main-looper handler, which writes it to the activity window; the dismiss listener clears shown
 * and runs the reverse fade.
 */
package com.allalix.yxdnaui

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.PopupWindow

import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes

class YxPop private constructor(val builder: Builder) {
    /**
     * Null until build() runs with a content view set; the public methods use safe calls, so
     * before that they do nothing.
     */
    private var popupWindow: PopupWindow? = null
    private var handler: Handler? = null
    private var thread: Thread? = null
    /**
     * Assigned only in buildPopup when wrap content is on, and every read is guarded by the same
     * flag, because reading it unassigned would throw.
     */
    private lateinit var cv: ContentView1
    /**
     * Popup size used for placement: the larger of the Builder's width or height and the measured
     * content size.
     */
    private var popupWidth = 0
    private var popupHeight = 0
    private var posX = 0
    private var posY = 0
    /**
     * Set true by the show methods and false by the dismiss listener; each fade thread loops only
     * while this holds the value it expects, so flipping it stops the running fade.
     */
    private var shown = false
    /**
     * Window alpha shared by the fade threads and the handler, ranging from 1.0 (not dimmed) down
     * to about 0.7.
     */
    private var alpha = 1.0F
    /**
     * Anchor's top-left screen coordinates, filled by getLocationOnScreen at the start of each
     * show call and read by calculatePosition.
     */
    private val location = IntArray(2)

    /**
     * The attributes are read, changed and assigned back because the new alpha only takes effect
     * once the attributes are set on the window; a null activity or window makes this a no-op.
     */
    private fun setWindowAlpha(activity: Activity?, alpha: Float) {
        val attribute = activity?.window?.attributes
        attribute?.alpha = alpha
        activity?.window?.attributes = attribute
    }

    /**
     * Turns an anchor-relative gravity into absolute screen coordinates in posX and posY, so
     * location must already hold the anchor position. For ANCHOR_BELOW, with the anchor at (100,
     * 400) sized 200×50, a 120×80 popup and x = y = 0: posX = 100 + (200 − 120) / 2 = 140 and posY
     * = 400 + 50 = 450. A gravity that matches no branch leaves posX and posY as the previous call
     * left them.
     */
    @SuppressLint("RtlHardcoded")
    private fun calculatePosition(anchor: View, gravity: Int, x: Int, y: Int) {
        when (gravity) {
            GRAVITY_TOP -> {
                posX = location[0] + x
                posY = location[1] + y - popupHeight
            }
            GRAVITY_BOTTOM -> {
                posX = location[0] + x
                posY = location[1] + y + anchor.height
            }
            GRAVITY_LEFT -> {
                posX = location[0] + x - popupWidth
                posY = location[1] + y
            }
            GRAVITY_RIGHT -> {
                posX = location[0] + x + anchor.width
                posY = location[1] + y
            }
            GRAVITY_BOTTOM_RIGHT -> {
                posX = location[0] + x + anchor.width - popupWidth
                posY = location[1] + y + anchor.height
            }
            ANCHOR_LEFT -> {
                posX = location[0] + x - popupWidth
                posY = location[1] + y + (anchor.height - popupHeight) / 2
            }
            ANCHOR_RIGHT -> {
                posX = location[0] + x + anchor.width
                posY = location[1] + y + (anchor.height - popupHeight) / 2
            }
            ANCHOR_ABOVE -> {
                posX = location[0] + x  + (anchor.width - popupWidth) / 2
                posY = location[1] + y - popupHeight
            }
            ANCHOR_BELOW -> {
                posX = location[0] + x  + (anchor.width - popupWidth) / 2
                posY = location[1] + y + anchor.height
            }
        }
        // keep the wrapped content inside the screen height
        if (builder.isWrapContent()) {
            // cv was measured with unspecified specs in buildPopup, so this is its natural height.
            val measuredHeight = cv.measuredHeight
            posY = if (
                cv.context.resources.displayMetrics.heightPixels < y + measuredHeight
            ) {
                cv.context.resources.displayMetrics.heightPixels - measuredHeight
            } else {
                posY
            }
        }
    }

    private fun initHandler() {
        // Bound to the main looper because the fade threads must not touch the window themselves;
        // message 0 applies the current alpha on the main thread.
        handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                when (msg.what) {
                    0 -> {
                        setWindowAlpha(builder.activity, alpha)
                    }
                }
            }
        }

    }

    /**
     * Does nothing before build() or when the popup is hidden; an actual dismissal runs the
     * dismiss listener set in buildPopup.
     */
    fun dismiss() {
        if (popupWindow != null) {
            if (popupWindow?.isShowing!!) {
                popupWindow?.dismiss()
            }
        }
    }

    /**
     * Applies the current alpha at once, then lowers it by 0.01 every 4 ms until it reaches 0.7 or
     * the popup is dismissed. From 1.0 that is about 30 steps, roughly 120 ms plus scheduling
     * delay, and each step goes through the main-thread handler.
     */
    private fun startFadeOut() {
        handler?.sendEmptyMessage(0)
        Thread(Runnable {
            while (alpha > 0.7F && shown) {
                Thread.sleep(4)
                alpha -= 0.010F
                handler?.sendEmptyMessage(0)
            }
        }).start()
    }

    /**
     * Reverse of startFadeOut, run from the dismiss listener: it raises alpha by 0.01 every 4 ms
     * back to 1.0 and stops early if the popup is shown again. A dim interrupted halfway therefore
     * recovers from where it stopped.
     */
    private fun startFadeIn() {
        handler?.sendEmptyMessage(0)
        Thread(Runnable {
            while (alpha < 1.0F && !shown) {
                Thread.sleep(4)
                alpha += 0.010F
                handler?.sendEmptyMessage(0)
            }
        }).start()
    }

    /**
     * WRAP_CONTENT maps to mode 0, which is MeasureSpec.UNSPECIFIED; any other value is treated as
     * an exact size.
     */
    private fun getMeasureMode(dimension: Int):Int{
        val mode = when (dimension) {
            ViewGroup.LayoutParams.WRAP_CONTENT -> {
                0
            }
            else -> {
                MeasureSpec.EXACTLY
            }
        }
        return mode
    }

    /**
     * Needs the content view set first; without one no window is created and popupWindow stays
     * null. The content is measured with unspecified specs so its natural size is known before the
     * window exists.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun buildPopup() {
        if (builder.isAnimated()) {
            initHandler()
        }
        builder.getContentView()?.let { contentView ->
            val view: View = if (builder.isWrapContent()) {
                cv = ContentView1(contentView, builder.getGap())
                cv
            } else {
                contentView
            }
            view.measure(
                MeasureSpec.UNSPECIFIED,
                MeasureSpec.UNSPECIFIED
            )
            popupWindow = PopupWindow(view, builder.getWidth()
                , builder.getHeight()
            )
            popupWidth = popupWindow?.contentView?.measuredWidth ?: 0
            popupHeight = popupWindow?.contentView?.measuredHeight ?: 0
            // Keeps the larger of the requested and measured sizes. WRAP_CONTENT and MATCH_PARENT
            // are negative, so for them the measured size wins; a requested width of 300 with
            // content measuring 200 gives 300.
            popupWidth = if (builder.getWidth() >= popupWidth) {
                builder.getWidth()
            } else {
                popupWidth
            }
            popupHeight = if (builder.getHeight() >= popupHeight) {
                builder.getHeight()
            } else {
                popupHeight
            }
            popupWindow?.apply {
                // With a background drawable, even a transparent one, the PopupWindow dismisses
                // itself on outside touches.
                if (builder.isOutsideTouchable()) {
                    setBackgroundDrawable(ColorDrawable(0x00000000))
                    isFocusable = true
                    isOutsideTouchable = true
                } else {
                    // Without a background, outside touches do not dismiss, so the content view
                    // takes focus and handles the back key itself by dismissing the window.
                    setBackgroundDrawable(null)
                    isOutsideTouchable = false
                    isFocusable = true
                    popupWindow?.contentView?.apply {
                        isFocusable = true
                        isFocusableInTouchMode = true
                        setOnKeyListener { _, keyCode, _ ->
                            when (keyCode) {
                                KeyEvent.KEYCODE_BACK -> {
                                    popupWindow?.dismiss()
                                    true
                                }
                                else -> {
                                    false
                                }
                            }
                        }
                    }
                }
                // A value of 0 means no animation style was given, so the platform default stays.
                if (builder.getStyleRes() != 0) {
                    animationStyle = builder.getStyleRes()
                }
                // Clearing shown ends any fade-out still running before the fade-in starts.
                setOnDismissListener {
                    builder.getDismissCallback()?.invoke()
                    shown = false
                    if (builder.isAnimated()) {
                        startFadeIn()
                    }
                }
            }
        }
    }

    fun isShowing(): Boolean {
        return popupWindow?.isShowing ?: false
    }

    private fun makeMeasureSpec(dimension: Int): Int
    {
        return MeasureSpec.makeMeasureSpec(
            MeasureSpec.getSize(dimension),
            getMeasureMode(dimension)
        )
    }

    /**
     * shown is set before the fade starts because the fade-out loop only runs while it is true,
     * and location is taken here so setAnchorRect receives the anchor's current screen position.
     */
    fun showAsDropDown(anchor: View, xOff: Int = 0, yOff: Int = 0) {
        anchor.getLocationOnScreen(location)
        shown = true
        if (builder.isAnimated()) {
            startFadeOut()
        }
        popupWindow?.showAsDropDown(anchor, xOff, yOff)
        if (builder.isWrapContent()) {
            cv.setAnchorRect(
                location[0].toFloat(),
                location[1].toFloat(), anchor.width, anchor.height
            )
        }
    }

    fun showAtLocation(anchor: View, gravity: Int = 0, x: Int = 0
                       , y: Int = 0, exact: Boolean = false) {
        anchor.getLocationOnScreen(location)
        shown = true
        if (builder.isAnimated()) {
            startFadeOut()
        }
        // With exact, gravity and offsets go straight to PopupWindow; otherwise the gravity is
        // resolved against the anchor into absolute coordinates and shown with NO_GRAVITY.
        if (exact) {
            popupWindow?.showAtLocation(anchor, gravity, x, y)
        } else {
            calculatePosition(anchor, gravity, x, y)
            popupWindow?.showAtLocation(anchor, Gravity.NO_GRAVITY, posX, posY)
        }
        if (builder.isWrapContent()) {
            cv.setAnchorRect(location[0].toFloat(),
                location[1].toFloat(), anchor.width, anchor.height)
        }
    }

    interface OnDismissListener {
        fun onDismiss()
    }

    companion object {
        /**
         * These are compared by exact value in calculatePosition, so combined gravities not listed
         * here match no branch.
         */
        const val GRAVITY_LEFT = Gravity.LEFT
        const val GRAVITY_TOP = Gravity.TOP
        const val GRAVITY_RIGHT = Gravity.RIGHT
        const val GRAVITY_BOTTOM = Gravity.BOTTOM
        const val GRAVITY_BOTTOM_RIGHT = Gravity.BOTTOM or Gravity.RIGHT
        // placements relative to the anchor view, resolved in calculatePosition
        const val ANCHOR_ABOVE = 0x1100 + Gravity.CENTER + GRAVITY_TOP
        const val ANCHOR_BELOW = 0x1100 + Gravity.CENTER + GRAVITY_BOTTOM
        const val ANCHOR_LEFT = 0x1100 + Gravity.CENTER + GRAVITY_LEFT
        const val ANCHOR_RIGHT = 0x1100 + Gravity.CENTER + GRAVITY_RIGHT
        const val ANCHOR_CENTER = 0x1100 or Gravity.CENTER
    }

    /**
     * Holds the popup options and creates the YxPop as soon as it is constructed, so the initView
     * callbacks receive the popup before build() has created its window.
     */
    class Builder(val activity: Activity) {
        /**
         * Passed to ContentView1, so it only has an effect in wrap-content mode.
         */
        private var gapValue = 14
        fun getGap() = gapValue
        fun setGap(gap: Int) = apply {
            gapValue = gap
        }

        /**
         * Defaults to WRAP_CONTENT, which lets the measured content size decide the popup size.
         */
        private var widthValue = ViewGroup.LayoutParams.WRAP_CONTENT
        fun getWidth() = widthValue
        fun setWidth(width: Int) = apply {
            widthValue = width
        }

        private var heightValue = ViewGroup.LayoutParams.WRAP_CONTENT
        fun getHeight() = heightValue
        fun setHeight(height: Int) = apply {
            heightValue = height
        }

        private var outsideTouchableValue = true
        fun isOutsideTouchable() = outsideTouchableValue
        fun setOutsideTouchable(touchable: Boolean) = apply {
            outsideTouchableValue = touchable
        }

        private var focusableValue = true
        fun isFocusable() = focusableValue
        fun setFocusable(focusable: Boolean) = apply {
            focusableValue = focusable
        }

        private var cancelable = true

        private var styleResValue = 0
        fun getStyleRes() = styleResValue
        fun setStyleRes(@StyleRes styleId: Int) = apply {
            styleResValue = styleId
        }

        private var animatedValue = false
        fun isAnimated() = animatedValue
        fun setAnimated(animated: Boolean) = apply {
            animatedValue = animated
        }

        private var wrapContentValue = false
        fun isWrapContent() = wrapContentValue
        fun setWrapContent(wrapContent: Boolean) = apply {
            wrapContentValue = wrapContent
        }

        private var dismissCallbackValue : (() -> Unit)? = null
        fun getDismissCallback() = dismissCallbackValue
        fun setOnDismissCallback(dismissCallback: () -> Unit) = apply {
            dismissCallbackValue = dismissCallback
        }

        private var layoutId: Int? = null

        private var contentViewValue: View? = null
        fun getContentView() = contentViewValue

        /**
         * initView runs immediately, before build(); the popup it receives has no window yet, so
         * any show call made inside it does nothing.
         */
        fun setContentView(view: View,
                           initView: (contentView: View, popup: YxPop) -> Unit = {_, _ -> }) = apply {
            contentViewValue = view
            initView.invoke(view, pop)
        }

        fun setLayoutId(@LayoutRes id: Int,
                        initView: (contentView: View?, popup: YxPop) -> Unit = {_, _ -> }) = apply {
            layoutId = id
            // Inflated with no parent, so the root element's layout_ attributes are not applied.
            contentViewValue = LayoutInflater.from(activity).inflate(id, null)
            initView.invoke(contentViewValue, pop)
        }

        /**
         * Initialised during construction, so it exists before any setter's initView callback
         * receives it.
         */
        private val pop = YxPop(this)

        /**
         * Each call runs buildPopup again and returns the same YxPop.
         */
        fun build(): YxPop {
            pop.buildPopup()
            return pop
        }
    }
}
