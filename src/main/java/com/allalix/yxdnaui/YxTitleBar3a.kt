package com.allalix.yxdnaui

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

/**
 * [YxTitleBar3] in the standard look: back icon, c01 background and a visible bottom line.
 */
class YxTitleBar3a @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : YxTitleBar3(context, attributeSet, defStyleAttr) {

    init {
        leftIconView.setImageResource(R.drawable.selector_back)
        setBackgroundColor(ContextCompat.getColor(context, R.color.c01))
        bottomView.visibility = View.VISIBLE
    }
}
