/*
 * Back-arrow variant of YxTitleBar1: once the parent constructor has run, it sets the back icon
 * and the c01 background colour and makes the bottom view visible.
 */
package com.allalix.yxdnaui

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import kotlin.jvm.JvmOverloads

class YxTitleBar1a @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : YxTitleBar1(context, attributeSet, defStyleAttr) {

    init {
        leftIconView.setImageResource(R.drawable.selector_back)
        setBackgroundColor(ContextCompat.getColor(context, R.color.c01))
        bottomView.visibility = View.VISIBLE
    }
}
