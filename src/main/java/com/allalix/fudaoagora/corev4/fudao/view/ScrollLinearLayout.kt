/*
 * Wraps a vertical LinearLayout inside a ScrollView, so children added to this view stack in the
 * inner layout and scroll together. Every addView and removeView override forwards to the inner
 * layout, which is attached once through the superclass in init. On touch-down the inner layout
 * decides whether the gesture is handled at all.
 */
package com.allalix.fudaoagora.corev4.fudao.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView

class ScrollLinearLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ScrollView(context, attrs, defStyleAttr) {
    /**
     * Created lazily and first accessed in init below.
     */
    private val linearLayout by lazy {
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.BOTTOM
        }
    }

    init {
        // Calls the superclass directly because the overridden addView would route the inner
        // layout into itself; index -1 appends it as the ScrollView's only child.
        super.addView(linearLayout, -1, FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT))
    }

    override fun addView(child: View?) {
        linearLayout.addView(child)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // On ACTION_DOWN the inner layout sees the event first; if it does not consume it, false
        // is returned and the rest of this gesture is not delivered here, so no scrolling starts.
        return if (ev.action == MotionEvent.ACTION_DOWN) {
            if (!linearLayout.onTouchEvent(ev))
                return false
            super.onTouchEvent(ev)
        } else {
            super.onTouchEvent(ev)
        }
    }

    override fun removeView(view: View?) {
        linearLayout.removeView(view)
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
}
