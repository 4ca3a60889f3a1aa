/*
 * Sets an activity's status bar colour on API 21 and later, and does nothing on older levels.
 */
package com.allalix.fudaoutil.util

import android.app.Activity
import android.os.Build
import androidx.annotation.ColorInt
import android.view.WindowManager

object StatusBarUtils {
    /**
     * 设置状态栏颜色
     *
     * @param activity
     */
    fun setStatusBarColor(activity: Activity, @ColorInt color: Int) {
        if (Build.VERSION.SDK_INT >= 21) {
            // The window must draw system bar backgrounds and must not be translucent-status, or
            // the colour set below does not show.
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            activity.window.statusBarColor = color
        }
    }
}
