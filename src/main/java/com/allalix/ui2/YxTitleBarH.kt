/*
 * Builds a title bar from a left icon that triggers back navigation, a centered title from its own
 * layout, and a right icon. Attributes read at construction are applied when XML inflation
 * finishes. setTitleDrawableRight can later place an image after the title text.
 */
package com.allalix.ui2

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

open class YxTitleBarH @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : YxTitleBar(context, attrs, defStyleAttr) {

    val leftIconView : ImageView
    val titleView : TextView
    val rightIconView : ImageView
    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.YxTitleBarH, defStyleAttr, 0)

    init {
        leftIconView = inflater.inflate(R.layout.yx_titlebar_icon, null) as ImageView
        titleView = inflater.inflate(R.layout.yx_titlebar_h_title, null) as TextView
        rightIconView = inflater.inflate(R.layout.yx_titlebar_icon, null) as ImageView

        leftView.addView(leftIconView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        centerView.addView(titleView)
        rightView.addView(rightIconView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // The cast requires the context to be an Activity; a click with any other context throws
        // ClassCastException.
        leftIconView.setOnClickListener (OnClickListener {
            (context as Activity).onBackPressed()
        })
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        typedArray.getDrawable(R.styleable.YxTitleBarH_titleBarH_leftIcon)?.apply {
            leftIconView.setImageDrawable(this)
        }

        typedArray.getString(R.styleable.YxTitleBarH_titleBarH_title)?.apply {
            titleView.text = this
        }

        typedArray.getDrawable(R.styleable.YxTitleBarH_titleBarH_rightIcon)?.apply {
            rightIconView.setImageDrawable(this)
        }

        // After this call, the array must not be read again.
        typedArray.recycle()
    }

    fun setTitleDrawableRight(@DrawableRes drawableRes:Int) {
        val drawable = ContextCompat.getDrawable(context, drawableRes)
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // minimum size first; a 24×24 minimum gives bounds (0, 0, 24, 24).
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // Passing null for the other three sides removes any drawable already there.
        titleView.setCompoundDrawables(null, null, drawable, null)
    }
}
