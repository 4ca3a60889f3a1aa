/*
 * Holds one entrance tile's drawable, label, type, text colour and typeface, plus an optional
 * extra; EntranceAdapter reads all of these except type and extra.
 */
package com.allalix.career

import android.graphics.Color
import android.graphics.Typeface
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import java.io.Serializable

data class EntranceItem(
        @DrawableRes
        var resId: Int,
        var name: String = "",
        var type: Int = 0,
        @ColorInt
        var color: Int = Color.parseColor("#333333"),
        var typeface: Typeface = Typeface.DEFAULT,
        var extra: Any? = null
) : Serializable
