/*
 * Detects a notch through a static method of the vendor class com.util.FtFeature, loaded by
 * reflection. It reports the size as the system status bar height, not as a vendor measurement.
 */
package com.allalix.fudaoutil.util.notchsupport

import android.content.Context
import timber.log.Timber

object VivoNotchSupport : NotchApi {

    override fun hasNotchInScreen(context: Context): Boolean {//ft_notch_support = 0x00000020
        try {
            val ftFeature = context.classLoader.loadClass("com.util.FtFeature")
            val get = ftFeature.getMethod("isFeatureSupport", Int::class.java)
            return get.invoke(ftFeature, 0x00000020) as Boolean
        } catch (e: Exception) {
            Timber.d(e)
        } catch (e: Throwable) {
        }
        return false
    }

    override fun getNotchSize(context: Context): IntArray {//以状态栏高度作为刘海高度
        //       int[0]值为刘海宽度 int[1]值为刘海高度
        val ret = intArrayOf(0, 0)
        // The width always stays 0. If no status_bar_height dimen exists, getIdentifier returns 0
        // and the result stays [0, 0].
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            ret[1] = context.resources.getDimensionPixelSize(resourceId)
        }
        return ret
    }
}
