/*
 * Open base for classroom exceptions; the message defaults to empty and the cause to null.
 */
package com.allalix.fudao

open class ClassroomException(s: String? = "", e: Throwable? = null) : Exception(s, e)
