/*
 * Preset of YxTitleBarA with icon selector_back, background c01, title text b33 and a visible
 * bottomView; it adds only the title color to what YxTitleBarA1 sets.
 */
package com.allalix.ui2

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

class YxTitleBarA4 @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0)
    : YxTitleBarA(context, attr, defStyleAttr) {

    init {
        leftIconView.setImageResource(R.drawable.selector_back)
        setBackgroundColor(ContextCompat.getColor(context, R.color.c01))
        titleView.setTextColor(ContextCompat.getColor(context, R.color.b33))
        bottomView.visibility = View.VISIBLE
    }
}
