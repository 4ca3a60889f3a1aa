/*
 * Shows a one-row item with a name, a value and left and right icons. It inflates
 * view_mine_item_bar into itself and fills those parts from the ItemView styleable attributes. Its
 * setters later replace the name or value text, and they add or clear an end icon on the value.
 */
package com.allalix.fudaoview.weight

import android.content.Context
import android.support.annotation.DrawableRes
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.widget.TextView
import com.allalix.fudaoutil.extensions.view.inflate3
import com.allalix.fudaoutil.extensions.view.setDrawableFromArray
import com.allalix.fudaoutil.extensions.view.setTextFromArray
import com.allalix.fudaoview.R

class ItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // Inflation must come first, because the attribute step looks up the inflated child views
        // by id.
        inflate3(R.layout.view_mine_item_bar, true)
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.ItemView, defStyleAttr, 0)
        try {
            typedArray.run {
                setTextFromArray(R.styleable.ItemView_mib_itemName, findViewById(R.id.itemNameTv))
                setTextFromArray(R.styleable.ItemView_mib_itemValue, findViewById(R.id.itemValueTv))
                setDrawableFromArray(R.styleable.ItemView_mib_leftIcon, findViewById(R.id.leftIconIv))
                setDrawableFromArray(R.styleable.ItemView_mib_rightIcon, findViewById(R.id.rightIconIv))
            }
        } finally {
            // The TypedArray is recycled even if filling the views throws.
            typedArray.recycle()
        }
    }

    fun setValueWithIcon(value: CharSequence, @DrawableRes iconRes: Int) {
        findViewById<TextView>(R.id.itemValueTv).apply {
            text = value
            // If no drawable is found, the text still changes and any earlier icon stays.
            val drawable = ContextCompat.getDrawable(context, iconRes)
            drawable?.run {
                // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
                // icon's intrinsic size.
                setBounds(0, 0, this.intrinsicWidth, this.intrinsicHeight)
                setCompoundDrawables(null, null, drawable, null)
            }
        }
    }

    fun setName(name: CharSequence) {
        findViewById<TextView>(R.id.itemNameTv).apply {
            text = name
        }
    }

    fun setValue(value: CharSequence) {
        findViewById<TextView>(R.id.itemValueTv).apply {
            text = value
            // This clears any icon left by setValueWithIcon.
            setCompoundDrawables(null, null, null, null)
        }
    }

}
