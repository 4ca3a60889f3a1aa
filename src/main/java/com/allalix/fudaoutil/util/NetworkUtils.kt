package com.allalix.fudaoutil.util

import android.content.Context
import com.allalix.utils.NetWorkStateUtils

/** Whether the device is online and on which network, for the tutoring module; see [NetWorkStateUtils]. */
object NetworkUtils {
    @JvmStatic
    fun isConnected(context: Context?): Boolean = context != null && NetWorkStateUtils.isNetworkConnected(context)

    /** WIFI, MOBILE, OTHER or NONE. */
    @JvmStatic
    fun getNetworkType(context: Context?): String =
        if (context == null) NetWorkStateUtils.TYPE_NONE else NetWorkStateUtils.getNetworkType(context)
}
