/*
 * Preset of YxTitleBarB with icon selector_back, background c01, a visible bottomView and a right
 * title sized by dimension T06.
 */
package com.allalix.ui2

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat

class YxTitleBarB2 @JvmOverloads constructor(
        context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0)
    : YxTitleBarB(context, attr, defStyleAttr) {

    init {
        leftIconView.setImageResource(R.drawable.selector_back)
        setBackgroundColor(ContextCompat.getColor(context, R.color.c01))
        // getDimension already yields pixels, so the size is passed as COMPLEX_UNIT_PX; the
        // default sp unit would scale the value twice.
        rightTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.T06))

        bottomView.visibility = View.VISIBLE
    }
}
