/*
 * Declares a single clearCache() operation that implementing views must supply.
 */
package com.allalix.fudaoagora.core.fudao.view.evaluate

interface EvaluteView {
    fun clearCache()
}
