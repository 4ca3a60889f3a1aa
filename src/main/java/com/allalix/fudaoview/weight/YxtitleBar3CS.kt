/*
 * Subclasses YxTitleBar3 with the same back icon, c01 background and visible bottom view. It also
 * lets callers replace everything in the right-hand container with an inflated layout or a given
 * view.
 */
package com.allalix.fudaoview.weight

import android.content.Context
import android.support.annotation.LayoutRes
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.allalix.fudaoview.R
import com.allalix.yxdnaui.YxTitleBar3

class YxtitleBar3CS @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : YxTitleBar3(context, attrs, defStyleAttr) {

    init {
        leftIconView.apply {
            this.setImageResource(R.drawable.selector_back)
        }
        setBackgroundColor(ContextCompat.getColor(context, R.color.c01))
        bottomView.visibility = View.VISIBLE

    }

    fun setRightView(@LayoutRes id: Int) {
        rightView.removeAllViews()
        // The inflated layout is attached straight into rightView as its parent.
        inflate(context, id, rightView)
    }

    fun setRightView(view: View) {
        rightView.removeAllViews()
        // The view must not already have a parent, since ViewGroup.addView throws in that case.
        rightView.addView(view)
    }

}
