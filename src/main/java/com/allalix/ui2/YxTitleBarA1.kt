/*
 * Preset of YxTitleBarA with back icon selector_back, background color c01 and bottomView made
 * visible, all set once at construction.
 */
package com.allalix.ui2

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

class YxTitleBarA1 @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0)
    : YxTitleBarA(context, attr, defStyleAttr) {

    init {
        leftIconView.setImageResource(R.drawable.selector_back)
        setBackgroundColor(ContextCompat.getColor(context, R.color.c01))

        bottomView.visibility = View.VISIBLE
    }
}
