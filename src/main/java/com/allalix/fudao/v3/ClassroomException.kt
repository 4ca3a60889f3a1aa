package com.allalix.fudao.v3

/**
 * 课堂中出现的异常处理
 */
open class ClassroomException(msg: String? = "", cause: Throwable? = null) : Exception(msg, cause)
