/*
 * Preset of YxTitleBarA with icon selector_back_white, background r01 and title text in c01;
 * bottomView keeps the visibility the parent gives it.
 */
package com.allalix.ui2

import android.content.Context
import android.util.AttributeSet

import androidx.core.content.ContextCompat

class YxTitleBarA2 @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0)
    : YxTitleBarA(context, attr, defStyleAttr){

    init {
        leftIconView.setImageResource(R.drawable.selector_back_white)
        setBackgroundColor(ContextCompat.getColor(context, R.color.r01))
        titleView.setTextColor(ContextCompat.getColor(context, R.color.c01))
    }
}
