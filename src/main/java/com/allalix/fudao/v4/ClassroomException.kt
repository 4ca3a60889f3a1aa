package com.allalix.fudao.v4

/**
 * 课堂内部错误
 */
open class ClassroomException(msg: String? = "", cause: Throwable? = null) : Exception(msg, cause)
