package com.allalix.fudaoutil.extensions.view

import android.content.res.TypedArray
import androidx.annotation.StyleableRes
import android.widget.ImageView
import android.widget.TextView

/**
 * 从 [TypedArray] 获取 text 属性并插入 [textView]
 *
 * @param index     属性的 index
 * @param textView  container
 */
fun TypedArray.setText(@StyleableRes index: Int, textView: TextView) {
    // An absent attribute gives null, which leaves the text already in the view unchanged.
    getString(index)?.let {
        textView.text = it
    }
}

/**
 * 从 [TypedArray] 获取 drawable 属性并插入 [imageView]
 *
 * @param index        属性的 index
 * @param imageView    container
 */
fun TypedArray.setDrawable(@StyleableRes index: Int, imageView: ImageView) {
    // An absent attribute gives null, which keeps the image already set on the view.
    getDrawable(index)?.let {
        imageView.setImageDrawable(it)
    }
}
