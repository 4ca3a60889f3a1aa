/*
 * Subclasses YxTitleBar3 with the r01 background and a white back icon, and hides the bottom view.
 * The title and right title are coloured c01, the colour the other variants use as their
 * background.
 */
package com.allalix.fudaoview.weight

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.allalix.fudaoview.R
import com.allalix.yxdnaui.YxTitleBar3

class YxtitleBar3R @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : YxTitleBar3(context, attrs, defStyleAttr) {

    init {
        leftIconView.apply {
            this.setImageResource(R.drawable.selector_back_white)
        }
        setBackgroundColor(ContextCompat.getColor(context, R.color.r01))
        bottomView.visibility = View.GONE
        titleView.setTextColor(ContextCompat.getColor(context,R.color.c01))
        rightTitleView.setTextColor(ContextCompat.getColor(context,R.color.c01))
    }
}
