package com.allalix.fudao.v1

/**
 * 上课过程的大部分异常
 */
open class ClassroomException(s: String? = "", e: Throwable? = null) : Exception(s, e)
