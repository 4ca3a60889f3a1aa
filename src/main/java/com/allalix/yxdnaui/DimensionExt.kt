package com.allalix.yxdnaui

import android.content.Context

/** [dp] density-independent pixels as whole pixels of this screen, rounded. */
fun dpToPx(context: Context, dp: Number): Int = (dp.toFloat() * context.resources.displayMetrics.density + 0.5f).toInt()
