/*
 * Gives views a scoped read of styled attributes: the theme resolves them into a TypedArray, the
 * block reads it, and finally recycles it even when the block throws.
 */
package com.allalix.button.extensions

import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.annotation.StyleableRes

internal inline fun View.withStyledAttributes(
    set: AttributeSet?,
    @StyleableRes attrs: IntArray,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0,
    block: TypedArray.() -> Unit) {

    val ta = context.theme.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes)
    try {
        block(ta)
    } finally {
        ta.recycle()
    }
}
