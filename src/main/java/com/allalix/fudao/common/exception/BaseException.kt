/*
 * Base exception that can wrap another exception, so rethrow can throw that original exception
 * again.
 */
package com.allalix.fudao.common.exception

/**
 * 异常基类，可通过构造方法包裹原始异常，并使用 [rethrow] 方法重新抛出原始异常
 */
open class BaseException : Exception {
    private var originalException: Exception? = null

    constructor() : super()
    constructor(msg: String) : super(msg)

    constructor(originalException: Exception) : super(originalException) {
        this.originalException = originalException
    }

    @Throws(Exception::class)
    fun rethrow() {
        // Instances made by the no-argument or message constructors have nothing wrapped, so they
        // throw themselves.
        throw originalException ?: this

    }
}
