package com.allalix.network

/**
 * Looks at each parsed answer (for example a session or version code) before the caller gets it.
 */
interface OnAccessibleCheckListener {
    fun onCheck(url: String, result: YxHttpResult<Any?>): AccessibleCheckResult
}
