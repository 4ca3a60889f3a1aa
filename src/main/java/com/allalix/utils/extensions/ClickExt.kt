@file:JvmName("ClickExt")

package com.allalix.utils.extensions

import android.view.View

/** Runs [action] with the clicked view on each click. */
fun View.onClick(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}

@JvmName("onClickOf")
fun onClick(view: View, action: (View) -> Unit) {
    view.onClick(action)
}
