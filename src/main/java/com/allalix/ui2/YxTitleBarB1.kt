/*
 * Preset of YxTitleBarB with icon selector_back, background c01 and a visible bottomView; the
 * title and right title keep the parent's styling.
 */
package com.allalix.ui2

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

class YxTitleBarB1 @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0)
    : YxTitleBarB(context, attr, defStyleAttr) {

    init {
        leftIconView.setImageResource(R.drawable.selector_back)
        setBackgroundColor(ContextCompat.getColor(context, R.color.c01))

        bottomView.visibility = View.VISIBLE
    }
}
