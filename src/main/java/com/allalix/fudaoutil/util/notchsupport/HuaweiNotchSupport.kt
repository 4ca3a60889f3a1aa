/*
 * Reports whether the screen has a notch and how big it is by calling static methods of the vendor
 * class com.huawei.android.util.HwNotchSizeUtil through reflection. Any failure, including a class
 * loader that cannot find that class, is logged or swallowed and gives false or a [0, 0] size.
 */
package com.allalix.fudaoutil.util.notchsupport

import android.content.Context
import timber.log.Timber

object HuaweiNotchSupport : NotchApi {

    override fun hasNotchInScreen(context: Context): Boolean {//判断是否有刘海屏
        try {
            val hwNotchSizeUtil = context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = hwNotchSizeUtil.getMethod("hasNotchInScreen")
            return get.invoke(hwNotchSizeUtil) as Boolean
        } catch (e: Exception) {
            Timber.d(e)
        } catch (e: Throwable) {
        }
        return false
    }

    override fun getNotchSize(context: Context): IntArray {//获取刘海尺寸：width、height
//        int[0]值为刘海宽度 int[1]值为刘海高度
        val ret = intArrayOf(0, 0)
        try {
            val hwNotchSizeUtil = context.classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil")
            val get = hwNotchSizeUtil.getMethod("getNotchSize")
            // The vendor array is returned directly, so ret is only the fallback.
            return get.invoke(hwNotchSizeUtil) as IntArray
        } catch (e: Exception) {
            Timber.d(e)
        } catch (e: Throwable) {
        }
        return ret
    }

}
