/*
 * Builds the B bar from three inflated views added to the base bar's left, centre and right
 * containers. The back icon finishes through the activity's back handling.
 */
package com.allalix.ui2

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

/**
 * Back icon, title and a text on the right; the B1..B5 bars set the colours.
 */
open class YxTitleBarB @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    YxTitleBar(context, attrs, defStyleAttr) {

    /**
     * Inflated without a parent, so the layout's root params are dropped and the addView calls
     * below set the sizes.
     */
    val leftIconView = inflater.inflate(R.layout.yx_titlebar_icon, null) as ImageView

    val titleView = inflater.inflate(R.layout.yx_titlebar_title, null) as TextView

    val rightTitleView = inflater.inflate(R.layout.yx_titlebar_2_title_right, null) as TextView

    init {
        leftView.addView(leftIconView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        centerView.addView(titleView)
        rightView.addView(rightTitleView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The context itself must be an Activity; a wrapped context would fail this cast on click.
        leftIconView.setOnClickListener { (context as Activity).onBackPressed() }
    }
}
