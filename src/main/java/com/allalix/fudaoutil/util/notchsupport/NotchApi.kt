package com.allalix.fudaoutil.util.notchsupport

import android.content.Context

/**
 * Implementations return false or zeros rather than throw when the vendor API is absent.
 */
interface NotchApi {
    /** 检测是否有挖孔屏 */
    fun hasNotchInScreen(context: Context): Boolean
    /**
     * 获取挖孔大小
     * @param context
     * @return [宽, 高]
     */
    fun getNotchSize(context: Context): IntArray
}
