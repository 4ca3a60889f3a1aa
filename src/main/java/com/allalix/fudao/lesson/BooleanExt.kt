package com.allalix.fudao.lesson

/** Runs [action] when this is true (a null or false does nothing). */
inline fun Boolean?.handleIfTrue(action: () -> Unit) {
    if (this == true) action()
}
