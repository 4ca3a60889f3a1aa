/*
 * Assigns a View background, or clears it with null.
 */
package com.allalix.fudaoutil.extensions.view

import android.graphics.drawable.Drawable
import android.view.View

/**
 * 设置背景（null 清除背景）
 */
fun View.setBackgroundCompat(drawable: Drawable?) {
    background = drawable
}
