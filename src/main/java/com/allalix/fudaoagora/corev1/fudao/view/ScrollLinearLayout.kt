/*
 * A vertical ScrollView whose only direct child is an internal bottom-gravity LinearLayout. The
 * addView overloads and removeView forward children into that layout, so callers build a scrolling
 * vertical list as if adding to the scroll view itself.
 */
package com.allalix.fudaoagora.corev1.fudao.view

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
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ScrollView(context, attrs, defStyleAttr) {

    private val linearLayout by lazy {
        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.BOTTOM
        }
    }

    init {
        // Uses super.addView because the overridden overloads would route the layout into itself;
        // index -1 appends it as the ScrollView's single child.
        super.addView(linearLayout, -1, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT))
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

    override fun removeView(view: View?) {
        linearLayout.removeView(view)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // A down event reaches the ScrollView only if the inner layout consumes it first;
        // otherwise false is returned, and the later events of that gesture are not delivered
        // here.
        if (ev.action == MotionEvent.ACTION_DOWN) {
            return if (!linearLayout.onTouchEvent(ev)) {
                false
            } else {
                super.onTouchEvent(ev)
            }
        }
        return super.onTouchEvent(ev)
    }


}
