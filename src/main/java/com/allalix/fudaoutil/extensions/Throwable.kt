/*
 * Returns the throwable's message, or defaultMsg when the message is null.
 */
package com.allalix.fudaoutil.extensions

fun Throwable.messageForUser(defaultMsg: String = "未知错误") = this.message ?: defaultMsg
