/*
 * Preset of YxTitleBarA with icon selector_back_white, background y04 and title text in c01.
 */
package com.allalix.ui2

import android.content.Context
import android.util.AttributeSet

import androidx.core.content.ContextCompat

class YxTitleBarA3 @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0)
    : YxTitleBarA(context, attr, defStyleAttr) {

    /**
     * Runs after the YxTitleBarA constructor has returned, so these values are applied on top of
     * whatever it set.
     */
    init {
        leftIconView.setImageResource(R.drawable.selector_back_white)
        setBackgroundColor(ContextCompat.getColor(context, R.color.y04))
        titleView.setTextColor(ContextCompat.getColor(context, R.color.c01))
    }
}
