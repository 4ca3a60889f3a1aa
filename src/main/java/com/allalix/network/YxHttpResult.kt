package com.allalix.network

import java.io.Serializable

/**
 * The envelope every backend answer comes in: a code (0 means success), a message and the data.
 */
open class YxHttpResult<T> : Serializable {
    var code: Int = 0
    var msg: String? = null
    var data: T? = null

    companion object {
        /** The code given to a result that stands in for a failed call. */
        const val ERROR_CODE = -1

        @JvmStatic
        fun <T> errorResult(): YxHttpResult<T> = YxHttpResult<T>().apply { code = ERROR_CODE }

        @JvmStatic
        fun defaultError(): YxHttpResult<Any> = errorResult()
    }
}
