package com.allalix.fudao

import android.graphics.Color

/**
 * The classroom's drawing colours (written from corev3's callers): the lesson cover's text and the courseware
 * pages' header, footer, lines, labels and text, as ARGB ints for Paint and Canvas.
 */
object Colors {

    val colorFd177a = Color.parseColor("#FD177A")

    fun backgroundColor() = Color.parseColor("#FFFFFF")

    fun headerBgColor() = Color.parseColor("#F7F7F7")

    fun footerBgColor() = Color.parseColor("#F7F7F7")

    fun lineColor() = Color.parseColor("#E5E5E5")

    fun textColor() = Color.parseColor("#333333")

    fun highlightColor() = Color.parseColor("#FD177A")

    fun labelBgColor() = Color.parseColor("#EEEEEE")
}
