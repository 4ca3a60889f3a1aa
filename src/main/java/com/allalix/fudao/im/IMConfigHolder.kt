/*
 * Holds process-wide IM settings in mutable fields; until config is assigned, the getters return
 * null, an empty key and false.
 */
package com.allalix.fudao.im

import android.app.Application
import com.allalix.fudao.im.data.IIMData

object IMConfigHolder {
    var imData: IIMData? = null

    var config: IMConfig? = null

    fun getContext(): Application? {
        return config?.context
    }

    fun getAppKey(): String {
        return config?.appKey ?: ""
    }

    fun isDebug(): Boolean {
        return config?.isDebug ?: false
    }
}
