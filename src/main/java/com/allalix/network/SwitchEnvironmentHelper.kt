/*
 * Persists a single environment-switched flag in private SharedPreferences. The preferences open
 * lazily on first use and need GlobalConfigHolder.application to be set first; the setter writes
 * asynchronously with apply().
 */
package com.allalix.network

import android.content.Context
import android.content.SharedPreferences

/**
 * 机能概述：切换环境
 */
object SwitchEnvironmentHelper {

    private val sharedPreferencesLazy = lazy {
        GlobalConfigHolder.application!!.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }
    val sharedPreferences: SharedPreferences by sharedPreferencesLazy


    const val KEY_SWITCH_ENVIRONMENT = "key_switch_environment"
    const val PREF_NAME = "Yx_NET_SP_V1"

    var isEnvironmentSwitched: Boolean
        get() = sharedPreferences.getBoolean(KEY_SWITCH_ENVIRONMENT, false)
        set(value) : Unit {
            sharedPreferences.edit().apply {
                putBoolean(KEY_SWITCH_ENVIRONMENT, value)
                apply()
            }
        }

}
