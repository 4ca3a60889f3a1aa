/*
 * A ScrollView that holds one vertical LinearLayout, built lazily and attached in init, and sends
 * every addView overload and removeView into that inner layout, so callers add children to a
 * bottom-gravity stack that scrolls as one piece. On ACTION_DOWN the inner layout's onTouchEvent
 * runs first, and the ScrollView handles the down only when that returns true; otherwise false is
 * returned and this view does not take the gesture.
 */
package com.allalix.fudaoagora.core.fudao.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView

class ScrollLinearLayout @JvmOverloads constructor(context: Context,
                                                   attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ScrollView(context, attrs, defStyleAttr) {

    private val linearLayout: LinearLayout by lazy {
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.BOTTOM
        }
    }

    init {
        // super.addView is needed because the overrides below would send this call into
        // linearLayout itself; index -1 appends it as the ScrollView's single child.
        super.addView(linearLayout, -1, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    }

    override fun addView(child: View?) {
        linearLayout.addView(child)
    }

    override fun addView(child: View?, index: Int) {
        linearLayout.addView(child, index)
    }

    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        linearLayout.addView(child, params)
    }

    override fun addView(child: View?, width: Int, height: Int) {
        linearLayout.addView(child, width, height)
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        linearLayout.addView(child, index, params)
    }

    /**
     * Only removeView is redirected; removal methods not overridden here still act on the
     * ScrollView and its one child.
     */
    override fun removeView(view: View?) {
        linearLayout.removeView(view)
    }


    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (linearLayout.onTouchEvent(ev)) {
                return super.onTouchEvent(ev)
            }
            return false
        }
        return super.onTouchEvent(ev)
    }
}
