package com.allalix.fudao.util

import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.allalix.fudao.common.exception.ExternalStorageToLowException
import com.allalix.fudao.common.exception.NotSatisfiedNetWorkException
import com.allalix.fudaoutil.util.NetworkUtils

/**
 * The launchers' checks before a class: enough free storage for the class cache and recordings, and a network.
 */
class HardwareInfo {

    /** Throws when less than [MIN_FREE_BYTES] of the data partition are free. */
    fun checkMemory() {
        val stat = StatFs(Environment.getDataDirectory().path)
        if (stat.availableBytes < MIN_FREE_BYTES) {
            throw ExternalStorageToLowException()
        }
    }

    /** Throws when the device has no network. */
    fun checkNetwork(context: Context) {
        if (!NetworkUtils.isConnected(context)) {
            throw NotSatisfiedNetWorkException()
        }
    }

    companion object {
        const val MIN_FREE_BYTES = 100L * 1024 * 1024
    }
}
