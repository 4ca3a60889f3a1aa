/*
 * Reports the soft keyboard appearing or closing by watching the height of the activity's visible
 * window frame. The constructor attaches a global layout listener to the content view at once, and
 * throws if the window is not in adjustResize mode. Each layout pass compares the frame height
 * with the last recorded one and calls the callback when it moves by more than 200 pixels. Call
 * unregister to detach the listener and drop the callback.
 */
package com.allalix.fudaoagora.corev3.supervise

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager

class KeyboardWatcher(private val activity: Activity, private val inputBar: View, private var keyboardToggleListener: OnKeyboardToggleListener?) {

    private var layoutListener: GlobalLayoutListener? = null

    private var contentView: View? = null

    init {
        register()
    }

    private fun isAdjustResize(): Boolean {
        // The mode field packs several flags together, so the adjust bits are masked out before
        // being compared for equality.
        return activity.window.attributes.softInputMode.and(WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    private fun register() {
        // This check runs before anything is attached, so a rejected activity is left with no
        // listener.
        if (!isAdjustResize()) {
            throw IllegalArgumentException(activity.javaClass.simpleName + " 需要在 AndroidManifest.xml 中配置windowSoftInputMode=\"adjustResize\"")
        }
        layoutListener = GlobalLayoutListener()
        contentView = activity.findViewById<View>(android.R.id.content)
        contentView!!.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    private fun getInputBarY(): Int {
        val location = IntArray(2)
        inputBar.getLocationOnScreen(location)
        return location[1]
    }

    fun unregister() {
        // The older removal method name is used below the API level where
        // removeOnGlobalLayoutListener exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentView!!.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        } else {
            contentView!!.viewTreeObserver.removeGlobalOnLayoutListener(layoutListener)
        }
        keyboardToggleListener = null
    }

    private inner class GlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
        var keyboardHeight = 0

        var enabled = false

        var ready = false

        //窗口变化前的高度
        private var lastHeight = 0

        //高度差
        var threshold = 200

        override fun onGlobalLayout() {
            val rect = Rect()
            contentView?.getWindowVisibleDisplayFrame(rect)
            val height = rect.height()
            System.out.println("" + rect.height())
            // The first layout pass only records a baseline and fires no callback. Example: with a
            // baseline of 1800 and a new height of 1000, the 800 drop triggers
            // onKeyboardShown(800) and the baseline becomes 1000.
            if (lastHeight == 0) {
                lastHeight = height
                return
            }
            if (lastHeight == height) {
                return
            }
            //窗口变小，键盘显示
            if (lastHeight - height > 200) {
                keyboardToggleListener?.onKeyboardShown(lastHeight - height)
                lastHeight = height
            } else if (height - lastHeight > 200) {
                keyboardToggleListener?.onKeyboardClosed()
                lastHeight = height
            }
        }
    }

    interface OnKeyboardToggleListener {
        fun onKeyboardShown(keyboardSize: Int)
        fun onKeyboardClosed()
    }
}
