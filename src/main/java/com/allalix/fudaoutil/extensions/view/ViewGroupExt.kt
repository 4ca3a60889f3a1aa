/*
 * ViewGroup extensions for inflating a layout into this group, walking its children, reading
 * styled attributes and adding a configured child. The attribute helper recycles its TypedArray
 * after the block, so the block must not keep it.
 */
package com.allalix.fudaoutil.extensions.view

import android.content.res.TypedArray
import androidx.annotation.AttrRes
import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.annotation.StyleableRes
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * 根据布局文件创建 View
 *
 * @param id android layout resource id
 * @param attachToRoot 创建的View 是否直接加入 container
 * @return 创建的View
 */
fun ViewGroup.inflate(@LayoutRes id: Int, attachToRoot: Boolean = false): View {
    return LayoutInflater.from(context).inflate(id, this, attachToRoot)
}

/**
 * Provide the [Iterable] for [ViewGroup]'s children [View]
 */
fun ViewGroup.children(): Iterable<View> {
    return object : Iterable<View> {
        override fun iterator(): Iterator<View> {
            return object : Iterator<View> {
                /**
                 * Each iterator call starts a fresh cursor at 0; childCount is read on every
                 * hasNext, so adding or removing children mid-loop changes what is visited.
                 */
                var index = 0
                override fun hasNext(): Boolean = index < childCount
                override fun next(): View = getChildAt(index++)
            }
        }
    }
}

inline fun ViewGroup.obtainTypedArray(set: AttributeSet?, @StyleableRes attrs: IntArray, @AttrRes attrRes: Int = 0,
                                      @StyleRes defStyleRes: Int = 0, block: TypedArray.() -> Unit) {
    val typedArray = context.theme.obtainStyledAttributes(set, attrs, attrRes, defStyleRes)
    try {
        typedArray.block()
    } finally {
        typedArray.recycle()
    }
}

/**
 * init runs before addView; index -1 appends the child at the end.
 */
inline fun <T : View> ViewGroup.add(view: T, index: Int = -1, init: T.() -> Unit) {
    view.init()
    addView(view, index)
}
