/*
 * Preset of YxTitleBarB with icon selector_back, background c01, a visible bottomView, the title
 * in b33, and the right title in b24 at size T06.
 */
package com.allalix.ui2

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat

class YxTitleBarB5 @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0)
    : YxTitleBarB(context, attr, defStyleAttr){

    init {
        leftIconView.setImageResource(R.drawable.selector_back)
        setBackgroundColor(ContextCompat.getColor(context, R.color.c01))
        bottomView.visibility=View.VISIBLE
        titleView.setTextColor(ContextCompat.getColor(context, R.color.b33))
        rightTitleView.setTextColor(ContextCompat.getColor(context, R.color.b24))
        // T06 is read as pixels by getDimension, so the unit is COMPLEX_UNIT_PX to keep it from
        // being scaled a second time.
        rightTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.T06))
    }
}
