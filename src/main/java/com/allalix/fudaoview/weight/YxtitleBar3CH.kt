/*
 * Subclasses YxTitleBar3 with a fixed back icon, the c01 background and a visible bottom view. It
 * also adds setters for the text of the right-hand title and for a drawable on that title's right.
 */
package com.allalix.fudaoview.weight

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import com.allalix.fudaoview.R
import com.allalix.yxdnaui.YxTitleBar3

class YxtitleBar3CH @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : YxTitleBar3(context, attrs, defStyleAttr) {

    init {
        leftIconView.apply {
            this.setImageResource(R.drawable.selector_back)
        }
        setBackgroundColor(ContextCompat.getColor(context, R.color.c01))
        bottomView.visibility = View.VISIBLE

    }

    fun setRightTitle(title: String) {
        rightTitleView.text = title
    }

    fun setRightTitleDrawableRight(@DrawableRes icon: Int) {
        val drawable = ContextCompat.getDrawable(context, icon)
        // setCompoundDrawables uses the drawable's current bounds, so they are set to its minimum
        // size first; without bounds it would draw with no size.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        // The left, top and bottom drawables are cleared, and a null drawable from the lookup
        // clears the right one too.
        rightTitleView.setCompoundDrawables(null, null, drawable, null)
    }
}
