package com.allalix.fudao.core

/**
 * gate异常处理类
 * */
open class GateException(message: String? = "", cause: Throwable? = null)
    : Exception(message, cause)
