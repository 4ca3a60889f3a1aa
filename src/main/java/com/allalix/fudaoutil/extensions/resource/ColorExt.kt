package com.allalix.fudaoutil.extensions.resource

import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** The colour of a resource in the view's context. */
fun View.viewColor(@ColorRes id: Int): Int = ContextCompat.getColor(context, id)
