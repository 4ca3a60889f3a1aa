/*
 * Variant of YxTitleBar1 that sets the back icon, the c01 background colour and a visible bottom
 * view after the parent constructor, while hiding the left view and overriding titleBold to false.
 */
package com.allalix.yxdnaui

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import kotlin.jvm.JvmOverloads

class YxTitleBar1c @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : YxTitleBar1(context, attributeSet, defStyleAttr) {

    override var titleBold: Boolean = false

    init {
        leftIconView.setImageResource(R.drawable.selector_back)
        setBackgroundColor(ContextCompat.getColor(context, R.color.c01))
        bottomView.visibility = View.VISIBLE
        leftView.visibility = View.GONE
    }
}
