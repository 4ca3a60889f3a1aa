/*
 * Builds a title bar from a left icon, a centered title and a right icon, inflated and added to
 * containers the base class provides. Styled attributes read at construction fill these views once
 * XML inflation finishes, and the left icon triggers back navigation.
 */
package com.allalix.ui2

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

open class YxTitleBarA @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : YxTitleBar(context, attrs, defStyleAttr) {
    val leftIconView : ImageView
    val titleView : TextView
    val rightIconView : ImageView
    /**
     * Kept open until onFinishInflate recycles it; a view built in code without attributes
     * recycles it at construction. onFinishInflate only runs on XML inflation, so a view
     * built in code keeps the layout defaults.
     */
    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.YxTitleBarA, defStyleAttr, 0)

    init {
        // Inflating with a null parent gives views without layout params, so the addView calls
        // below supply the icons' width and height.
        leftIconView = inflater.inflate(R.layout.yx_titlebar_icon, null) as ImageView
        titleView = inflater.inflate(R.layout.yx_titlebar_title, null) as TextView
        rightIconView = inflater.inflate(R.layout.yx_titlebar_icon, null) as ImageView

        leftView.addView(leftIconView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        centerView.addView(titleView)
        rightView.addView(rightIconView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The cast requires the context to be an Activity; a click with any other context throws
        // ClassCastException.
        leftIconView.setOnClickListener (OnClickListener { (context as Activity).onBackPressed() })
        if (attrs == null) typedArray.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // An unset attribute leaves the inflated layout's default in place.
        typedArray.getDrawable(R.styleable.YxTitleBarA_titleBarA_leftIcon)?.apply {
            leftIconView.setImageDrawable(this)
        }

        typedArray.getString(R.styleable.YxTitleBarA_titleBarA_title)?.apply {
            titleView.text = this
        }

        typedArray.getDrawable(R.styleable.YxTitleBarA_titleBarA_rightIcon)?.apply {
            rightIconView.setImageDrawable(this)
        }

        typedArray.recycle()
    }
}
