/*
 * Converts amounts between integer cents (fen) and float yuan and formats them as two-decimal
 * strings, optionally with a leading ￥ or a trailing 元; the string parsers return 0 or false on
 * bad input instead of throwing.
 */
package com.allalix.fudaoutil.extensions.domain

import java.text.DecimalFormat

fun centsToYuanString(cents: Int): String {
    return String.format("%.2f", cents / 100.0f)
}

@JvmName("centsToYuanStringOf")
fun Int.centsToYuanString(): String = centsToYuanString(this)

fun centsToYuanSignedString(cents: Int): String {
    return "￥" + centsToYuanString(cents)
}

fun yuanToUnitString(yuan: Float) = "${yuan.formatYuan()}元"

fun yuanToFen(yuan: Float): Int {
    // Adding 0.5 before truncating rounds to the nearest fen for non-negative amounts, e.g. a
    // product of 1234.6 becomes 1235.1 and truncates to 1235.
    val dd = yuan * 100 + 0.5
    return dd.toInt()
}

fun Float.formatYuan(): String {
    return DecimalFormat("0.00").format(this)
}

fun Float.formatYuanSigned(): String {
    return "￥" + formatYuan()
}

fun String.toYuan(): Float = try {
    this.toFloat()
} catch (e: NumberFormatException) {
    0.0f
}

fun String?.isNumeric() = this != null && try {
    this.toFloat()
    true
} catch (e: Exception) {
    false
}
