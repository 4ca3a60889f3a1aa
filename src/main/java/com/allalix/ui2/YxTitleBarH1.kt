/*
 * Preset of YxTitleBarH with icon selector_back, background c01, a visible bottomView and a down
 * arrow to the right of the title.
 */
package com.allalix.ui2

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

class YxTitleBarH1 @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0)
    : YxTitleBarH(context, attr, defStyleAttr) {

    init {
        leftIconView.setImageResource(R.drawable.selector_back)
        setBackgroundColor(ContextCompat.getColor(context, R.color.c01))
        bottomView.visibility = View.VISIBLE
        val drawable = ContextCompat.getDrawable(context, R.drawable.xqfx_nav_arrow_down)
        drawable?.apply {
            // setCompoundDrawables draws only within a drawable's bounds, which start empty, so
            // they take its minimum size.
            setBounds(0, 0, minimumWidth, minimumHeight)
        }
        titleView.setCompoundDrawables(null, null, drawable, null)
    }

    /**
     * true sets xqfx_nav_arrow_up and false sets xqfx_nav_arrow_down, the arrow the bar starts
     * with.
     */
    fun setTitleShow(boolean: Boolean){
        if (boolean){
            setTitleDrawableRight(R.drawable.xqfx_nav_arrow_up)
        }else{
            setTitleDrawableRight(R.drawable.xqfx_nav_arrow_down)
        }
    }
}
