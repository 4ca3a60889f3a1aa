/*
 * Small shared helpers: file-size text, capturing a full generic Type for Gson, Gson parse and
 * serialize wrappers, and span-based justification of short strings.
 */
package com.allalix.fudaoutil.extensions

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ScaleXSpan
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.text.DecimalFormat

// math

val Int.absoluteValue: Int
    get() = Math.abs(this)

/**
 * 格式化文件大小
 */
fun formatFileSize(length: Long): String {
    // "#.00" always prints two decimals; for example 1536 becomes "1.50KB".
    val format = DecimalFormat("#.00")
    return when {
        length < 1024 -> format.format(length.toDouble()) + "B"
        length < 1048576 -> format.format(length.toDouble() / 1024) + "KB"
        length < 1073741824 -> format.format(length.toDouble() / 1048576) + "MB"
        else -> format.format(length.toDouble() / 1073741824) + "GB"
    }
}

inline fun <reified T> genericType(): Type {
    // The anonymous subclass keeps the reified T in its superclass signature, so Gson receives the
    // full type, such as List<Foo>.
    return object : TypeToken<T>() {}.type
}

/**
 * Justify [this].
 * @param width target width in characters
 */
fun String.justifyString(width: Int): SpannableStringBuilder {
    val spannableStringBuilder = SpannableStringBuilder()

    if (length == 0) {
        return spannableStringBuilder
    }

    val textArr = this.toCharArray()

    // Example: "姓名" with width 4 gives 1 gap slot and 2 missing chars, so blank is 2.0. One
    // full-width space scaled to twice its width goes between the characters, making the text as
    // wide as 4 characters.
    if (textArr.size < width && textArr.size != 1) {
        val lastCharFlag = textArr.size - 1
        val gaps = width - textArr.size
        val blank = gaps / lastCharFlag.toFloat()

        for (i in textArr.indices) {
            spannableStringBuilder.append(textArr[i])
            if (i != lastCharFlag) {
                val spaceSpan = SpannableString("　")
                val span = ScaleXSpan(blank)
                spaceSpan.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spannableStringBuilder.append(spaceSpan)
            }
        }
    } else {

        spannableStringBuilder.append(this)
    }

    return spannableStringBuilder
}

inline fun <reified T> Gson.fromJString(str: String): T? {
    return try {
        this.fromJson<T>(str, (genericType<T>()))
    } catch (e: JsonSyntaxException) {
        null
    }
}

inline fun <reified T> Gson.toJString(obj: T?): String {
    // A null obj gives an empty string instead of the JSON text "null".
    return obj?.let { this.toJson(it, (genericType<T>())) }
        ?: ""
}
