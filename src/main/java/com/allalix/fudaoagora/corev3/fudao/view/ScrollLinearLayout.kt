/*
 * Scrolls a vertical stack of views whose height follows its content: the ScrollView holds exactly
 * one LinearLayout, vertical with bottom gravity and wrap-content size, and every addView overload
 * and removeView are forwarded to that inner layout. Callers can add children freely without
 * breaking the ScrollView's single-child limit.
 */
package com.allalix.fudaoagora.corev3.fudao.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView

/**
 *  可以自由添加子View，并自适应内容的高度
 */
class ScrollLinearLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    /**
     * Forced by the init block below, so the inner layout exists before any child arrives;
     * property initializers run before init in declaration order.
     */
    private val linearLayoutLazy: Lazy<LinearLayout> = lazy {

        LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.BOTTOM
        }
    }

    init {
        // Calls super so this one child lands in the ScrollView itself instead of being redirected
        // by the overrides below.
        super.addView(linearLayoutLazy.value, -1, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT))
    }

    override fun addView(child: View?) {
        linearLayoutLazy.value.addView(child)

    }

    override fun addView(child: View?, index: Int) {
        linearLayoutLazy.value.addView(child, index)
    }

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        linearLayoutLazy.value.addView(child, index, params)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            // On ACTION_DOWN the inner layout sees the event first; if it does not consume it,
            // false is returned, so this view neither scrolls nor receives the rest of that
            // gesture.
            return if (linearLayoutLazy.value.onTouchEvent(ev)) super.onTouchEvent(ev) else false
        }
        return super.onTouchEvent(ev)

    }


    override fun addView(child: View?, params: ViewGroup.LayoutParams?) {
        linearLayoutLazy.value.addView(child, params)
    }

    override fun removeView(view: View?) {
        linearLayoutLazy.value.removeView(view)
    }

    override fun addView(child: View?, width: Int, height: Int) {
        linearLayoutLazy.value.addView(child, width, height)
    }

}
