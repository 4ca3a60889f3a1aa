package com.allalix.fudaoutil.extensions.view

import android.view.View

/** Makes a tap on each of [views] call this function with the tapped view's id. */
fun ((Int) -> Unit).applyClick(vararg views: View) {
    views.forEach { view -> view.setOnClickListener { this(it.id) } }
}
