/*
 * Preset of YxTitleBarB with icon selector_back_white, background y04, a hidden bottomView, and
 * both title and right title in color c01.
 */
package com.allalix.ui2

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

class YxTitleBarB3 @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0)
    : YxTitleBarB(context, attr, defStyleAttr){

    init {
        leftIconView.setImageResource(R.drawable.selector_back_white)
        setBackgroundColor(ContextCompat.getColor(context, R.color.y04))

        // GONE rather than INVISIBLE, so bottomView also gives up its layout space.
        bottomView.visibility=View.GONE

        titleView.setTextColor(ContextCompat.getColor(context, R.color.c01))
        rightTitleView.setTextColor(ContextCompat.getColor(context, R.color.c01))
    }
}
