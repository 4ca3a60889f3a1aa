/*
 * Detects a notch from a package manager system feature and measures it from the
 * ro.oppo.screen.heteromorphism property, which is read through the hidden SystemProperties.get by
 * reflection.
 */
package com.allalix.fudaoutil.util.notchsupport

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import timber.log.Timber

object OppoNotchSupport : NotchApi {
    override fun hasNotchInScreen(context: Context): Boolean {//有没有凹槽
        // This is true only when the feature is declared and the API level is below 28.
        return context.packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism") && Build.VERSION.SDK_INT < 28
    }

    @SuppressLint("PrivateApi")
    override fun getNotchSize(context: Context): IntArray {//获取凹槽的尺寸
        //       int[0]值为刘海宽度 int[1]值为刘海高度
        val ret = intArrayOf(0, 0)
        try {
            val cls = Class.forName("android.os.SystemProperties")
            val get = cls.getMethod("get", String::class.java)
            val notchSpec = get.invoke(null, "ro.oppo.screen.heteromorphism") as String
            if (notchSpec.isNotEmpty()) {
                // The property is parsed as two corner points "x1,y1:x2,y2". For example,
                // "100,0:200,80" gives [100, 80]. Malformed text throws inside the try and leaves
                // ret at [0, 0], because both slots are written only after both values parse.
                val range = notchSpec.split(":")
                val startPoint = range[0].split(",")
                val endPoint = range[1].split(",")
                val notchWidth = endPoint[0].toInt() - startPoint[0].toInt()
                val notchHeight = endPoint[1].toInt() - startPoint[1].toInt()

                ret[0] = notchWidth
                ret[1] = notchHeight
            }
        } catch (e: Exception) {
            Timber.d( e)
        }
        return ret
    }
}
