/*
 * Matches YxTitleBarB3 except for the background color r01: icon selector_back_white, bottomView
 * gone, and title and right title in c01.
 */
package com.allalix.ui2

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

class YxTitleBarB4 @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0)
    : YxTitleBarB(context, attr, defStyleAttr) {

    init {
        leftIconView.setImageResource(R.drawable.selector_back_white)
        setBackgroundColor(ContextCompat.getColor(context, R.color.r01))

        // Set explicitly to GONE, so the bar shows no bottomView whatever visibility YxTitleBarB
        // gave it.
        bottomView.visibility = View.GONE

        titleView.setTextColor(ContextCompat.getColor(context, R.color.c01))
        rightTitleView.setTextColor(ContextCompat.getColor(context, R.color.c01))
    }
}
