/*
 * Detects the soft keyboard opening and closing by watching the visible height of the activity's
 * content view after each layout pass. Construction checks the window's adjust mode and registers
 * a global layout listener on android.R.id.content. After each layout pass, that listener compares
 * the new visible height with the last recorded one. It then reports either shown, with the shrink
 * in pixels, or closed to the toggle listener. detach unregisters that same listener through the
 * stored contentView and drops the toggle listener.
 */
package com.allalix.fudaoagora.corev4.supervise

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager

/**
 * 键盘监听器，监听屏幕是否因键盘弹出而改变,
 * !!! 需要在AndroidManifest.xml 中为Activity配置windowSoftInputMode="adjustResize"
 */


class KeyboardWatcher(private val activity: Activity,
                      private val inputBar: View,
                      private var toggleListener: OnKeyboardToggleListener?)

{
    private var layoutListener: GlobalLayoutListener? = null
    private var contentView: View? = null

    init {
        attachListener()
    }

    private fun isAdjustResize(): Boolean {
        val softInputMode = activity.window.attributes.softInputMode
        // Only the adjust bits of softInputMode are compared, so state flags such as
        // always-visible don't affect the check.
        return (softInputMode and WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    fun detach() {
        // removeOnGlobalLayoutListener exists from API 16; older versions only have the deprecated
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentView!!.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        } else {
            contentView!!.viewTreeObserver.removeGlobalOnLayoutListener(layoutListener)
        }
        // Later layout callbacks reach the toggle listener through a safe call, so once this is
        // null they report nothing.
        this.toggleListener = null
    }

    private fun attachListener() {
        // Because this runs from init, construction throws unless the soft input adjust mode is
        // adjust-resize.
        if (!isAdjustResize()) {
            throw IllegalArgumentException(activity.javaClass.simpleName + " 需要在 AndroidManifest.xml 中配置windowSoftInputMode=\"adjustResize\"")
        }
        layoutListener = GlobalLayoutListener()
        contentView = activity.findViewById(android.R.id.content)
        contentView!!.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    /**
     * 键盘开关的监听事件，接口暴露出去
     */
    interface OnKeyboardToggleListener {
        fun onKeyboardShown(keyboardSize: Int)
        fun onKeyboardClosed()
    }

    /**
     * 窗口布局发生变化的监听器
     */
    private inner class GlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
        var keyboardSize: Int = 0
        var enabled: Boolean = false
        var keyboardShown: Boolean = false
        var threshold: Int = 200

        private var lastHeight: Int = 0

        override fun onGlobalLayout() {
            val r = Rect()
            contentView?.getWindowVisibleDisplayFrame(r)
            val curHeight = r.height()
            println("" + curHeight)
            // The first layout pass only records a baseline height, and no event is reported for
            // it.
            if (lastHeight == 0) {
                lastHeight = curHeight
                return
            }
            if (lastHeight == curHeight) {
                return
            }
            // 高度变化超过 200 像素才视为键盘开关
            if (lastHeight - curHeight > 200) {
                toggleListener?.onKeyboardShown(lastHeight - curHeight)
                lastHeight = curHeight
            } else if (curHeight - lastHeight > 200) {
                toggleListener?.onKeyboardClosed()
                lastHeight = curHeight
            }
        }

    }

    private fun getInputBarTop(): Int {
        val viewLocation = IntArray(2)
        inputBar.getLocationOnScreen(viewLocation)
        // Index 1 holds the top edge's y in screen coordinates.
        val topY = viewLocation[1]
        return topY
    }

}
