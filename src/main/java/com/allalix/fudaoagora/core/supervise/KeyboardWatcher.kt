/*
 * Detects the soft keyboard opening and closing by measuring the height of the window's visible
 * frame on each global layout pass of the activity's content view. Construction registers the
 * listener at once and throws unless adjustResize is set, because only then does the visible
 * height change with the keyboard. The listener compares each new height with the last recorded
 * one and calls onKeyboardShown or onKeyboardClosed. Call unregister to remove the listener and
 * drop the callback.
 */
package com.allalix.fudaoagora.core.supervise

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager

class KeyboardWatcher(private val activity: Activity, private val inputBar: View, private var toggleListener: OnKeyboardToggleListener?) {
    private lateinit var listener: GlobalLayoutListener
    /**
     * Activity 最外层 Layout 视图
     */
    private var contentView: View? = null
    interface OnKeyboardToggleListener {
        fun onKeyboardShown(distance: Int)
        fun onKeyboardClosed()
    }

    init {
        addLayoutListener()
    }

    private fun getInputBarScreenY(): Int {
        val location = IntArray(2)
        inputBar.getLocationOnScreen(location)
        return location[1]
    }
    /**
     * 添加键盘监听
     */
    private fun addLayoutListener() {
        // Construction throws unless the activity's soft input adjust mode is adjustResize.
        if (!isAdjustResizeSet()) {
            throw  IllegalArgumentException(activity.javaClass.simpleName + " 需要在 AndroidManifest.xml " +
                "中配置" +
                "windowSoftInputMode=\"adjustResize\"")
        }
        listener = GlobalLayoutListener()
        contentView = activity.findViewById(android.R.id.content)
        contentView!!.


            viewTreeObserver.addOnGlobalLayoutListener(
            listener)
    }
    /**
     * 解除监听器
     */
    fun unregister() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // removeOnGlobalLayoutListener exists only from API 16, so older versions fall back to
            // the deprecated removeGlobalOnLayoutListener.
            contentView!!.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        } else {
            contentView!!.viewTreeObserver.removeGlobalOnLayoutListener(listener)
        }
        // With the callback nulled, any layout pass still delivered reports nothing.
        toggleListener = null
    }
    /**
     * 判断是否设置了 adjustResize
     */
    private fun isAdjustResizeSet(): Boolean {
        val window = activity.window
        val attrs = window.attributes
        // Masks out everything but the adjust bits, so state flags stored in the same
        // softInputMode field don't affect the check.
        return (attrs.softInputMode and WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    private inner class GlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
        var visibleHeight: Int = 0
        var keyboardShown: Boolean = false
        var pending: Boolean = false
        var lastHeight: Int = 0
        var threshold: Int = 200

        override fun onGlobalLayout() {
            val visibleBounds = Rect()
            contentView?.getWindowVisibleDisplayFrame(visibleBounds)
            val height = visibleBounds.height()
            println("$height")
            // The first pass only records a baseline, and 0 here means that no baseline has been
            // recorded yet.
            if (lastHeight == 0) {
                lastHeight = height
                return
            }
            if (lastHeight == height) {
                return
            }

            // For example, a baseline of 1800 and a new height of 1000 give an 800 px drop,
            // reported as the distance. Changes of 200 px or less leave lastHeight as it is, so
            // small shifts add up against the old baseline.
            if (lastHeight - height > 200) {
                toggleListener?.onKeyboardShown(lastHeight - height)
                lastHeight = height
                return
            }

            // A rise of more than 200 px over the last recorded height counts as the keyboard
            // closing and becomes the new baseline.
            if (height - lastHeight > 200) {
                toggleListener?.onKeyboardClosed()
                lastHeight = height
                return
            }

        }
    }
}
