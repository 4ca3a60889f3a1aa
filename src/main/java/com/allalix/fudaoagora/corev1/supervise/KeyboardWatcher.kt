/*
 * Detects the soft keyboard opening and closing by watching the height of the activity's visible
 * window frame. Construction requires adjustResize, then attaches a global layout listener to the
 * content view. Each layout pass compares the visible height with a stored baseline and reports
 * large drops or rises to the OnKeyboardToggleListener. Calling unregisterLayoutListener detaches
 * the listener and stops callbacks.
 */
package com.allalix.fudaoagora.corev1.supervise

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager

class KeyboardWatcher(
    private val activity: Activity, private val inputBar: View, private var listener: OnKeyboardToggleListener?
) {
    /**
     * Assigned during construction by registerLayoutListener, so unregisterLayoutListener can use
     * it any time afterwards.
     */
    private lateinit var layoutListener: GlobalLayoutListener;
    private var contentView: View? = null

    private fun getInputBarTop(): Int {
        val location = IntArray(2)
        inputBar.getLocationOnScreen(location)
        return location[1]
    }

    init {
        registerLayoutListener()
    }

    private fun registerLayoutListener() {
        // Without adjustResize the visible frame need not shrink when the keyboard opens, so
        // construction fails with the activity's class name.
        if (!isAdjustResize()) throw IllegalArgumentException(
            activity.javaClass.simpleName + " 需要在 AndroidManifest.xml 中配置" +
                    "window" + "SoftInputMode=\"adjustResize\""
        )

        layoutListener = GlobalLayoutListener()
        contentView = activity.findViewById(android.R.id.content)
        // The view is kept so unregisterLayoutListener removes the listener from the same
        // observer.
        contentView!!.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun unregisterLayoutListener() {
        // removeOnGlobalLayoutListener exists from API 16; older versions only offer
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            contentView!!.viewTreeObserver
                .removeOnGlobalLayoutListener(layoutListener)
        } else {
            contentView!!.viewTreeObserver.removeGlobalOnLayoutListener(layoutListener)
        }
        // Later layout passes then find a null listener and report nothing.
        listener = null
    }

    /**
     * Checks whether the window's soft input mode includes
     * WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
     */
    private fun isAdjustResize(): Boolean {
        val window = activity.window
        // The mask isolates the adjust bits, so state flags in the same mode don't affect the
        // check.
        return (window.attributes.softInputMode
                and WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) == WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
    }

    /**
     * 监听键盘事件的全局监听类
     *
     *
     * 在这个类里我们将会判断键盘是否弹起并且可以从可视高度的变化得出键盘的高度
     */
    private inner class GlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener {
        private var pendingHeight: Int = 0
        private var keyboardShown: Boolean = false
        private var keyboardOpen: Boolean = false

        /** Last global layout height.  */
        private var lastHeight: Int = 0

        /** Keyboard threshold  */
        private var keyboardThreshold: Int = 200

        /**
         * Get pending height
         */
        fun getPendingHeight(): Int {
            return pendingHeight
        }

        /**
         * Set pending height
         */
        fun setPendingHeight(pendingHeight: Int) {
            this.pendingHeight = pendingHeight
        }

        /**
         * Set keyboard is shown or not
         */
        fun setKeyboardShown(shown: Boolean) {
            this.keyboardShown = shown
        }

        /**
         * Is keyboard shown or not
         */
        fun isKeyboardShown(): Boolean {
            return keyboardShown
        }

        /**
         * Set keyboard is opened or not
         */
        fun setKeyboardOpen(keyboardOpen: Boolean) {
            this.keyboardOpen = keyboardOpen
        }

        /**
         * Is keyboard is opened or not
         */
        fun isKeyboardOpen(): Boolean {
            return keyboardOpen
        }

        /**
         * Set keyboard threshold
         */
        fun setKeyboardThreshold(keyboardThreshold: Int) {
            this.keyboardThreshold = keyboardThreshold
        }

        /**
         * Get keyboard threshold
         */
        fun getKeyboardThreshold(): Int {
            return keyboardThreshold
        }

        override fun onGlobalLayout() {
            val r = Rect()
            /* 获取当前界面可视部分 */
            contentView?.getWindowVisibleDisplayFrame(r)

            val height = r.height()
            println(""+height);
            // The first pass only records a baseline.
            if (lastHeight == 0){
                lastHeight = height
            }
            else if (lastHeight == height){
                return
            }
            else if (lastHeight-height>200){
                listener?.onKeyboardShown(lastHeight-height)
                lastHeight = height
            }else if (height-lastHeight>200){
                listener?.onKeyboardClosed()
                lastHeight = height
            }
        }
    }
    /**
     * Listener of keyboard toggle events.
     */
    interface OnKeyboardToggleListener {

        /**
         * Emit event on keyboard is shown
         *
         * @param keyboardHeight  the height of keyboard
         */
        fun onKeyboardShown(
            keyboardHeight: Int
        )

        /**
         * Emit event on keyboard is closed
         */
        fun onKeyboardClosed()
    }
}
