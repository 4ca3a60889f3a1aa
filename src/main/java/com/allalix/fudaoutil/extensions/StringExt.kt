/*
 * String helpers for empty fallbacks, loose phone and password checks, a request body without a
 * media type, and a hex-based Unicode escape.
 */
package com.allalix.fudaoutil.extensions

import com.allalix.fudaoutil.util.AESUtils
import okhttp3.RequestBody

fun String?.replaceIfEmpty(replaceStr : String = ""): String {
    // A null or empty string yields replaceStr, so null gives "".
    return if (this?.isEmpty() != false) replaceStr else this
}

val String.isPhoneNum: Boolean
    get() {
        return !isEmpty() && length>7
    }

fun String.toRequestBody() =  RequestBody.create(null, this)

/**
 * 转成Unicode 字符串
 */
fun String?.toUnicodeEscape(): String {
    return when {
        this.isNullOrEmpty() -> ""
        else -> "\\u${AESUtils.stringToHex(this)}"
    }
}

val String.isPassword: Boolean
    get() = ("\\w{6,16}").toRegex().matches(this)
