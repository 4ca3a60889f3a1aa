/*
 * Persists two boolean flags, a checked-version marker and a need-update marker, in the injected
 * YxSP store. Each function reads, sets or clears them, and both read as false when unset.
 */
package com.allalix.fudao.version

import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.yxsp.YxSP
import org.kodein.di.direct
import org.kodein.di.generic.instance

object VersionData{
    /**
     * Resolved once, when the object is first accessed.
     */
    private val preferences: YxSP = kodein.direct.instance()


    private const val IS_NEED_UPDATE_KEY = "is_need_update"
    private const val HAS_CHECKED_VERSION_KEY = "has_checked_version"

    fun isNeedUpdate(): Boolean {
        return preferences.getBoolean(IS_NEED_UPDATE_KEY, false)
    }

    fun reset(){
        preferences.putBoolean(HAS_CHECKED_VERSION_KEY, false)
        preferences.putBoolean(IS_NEED_UPDATE_KEY, false)
    }

    fun hasCheckedVersion(): Boolean {
        return preferences.getBoolean(HAS_CHECKED_VERSION_KEY, false)
    }

    fun markVersionChecked(){
        preferences.putBoolean(HAS_CHECKED_VERSION_KEY, true)
    }

    fun markNeedUpdate() {
        preferences.putBoolean(IS_NEED_UPDATE_KEY, true)
    }
}
