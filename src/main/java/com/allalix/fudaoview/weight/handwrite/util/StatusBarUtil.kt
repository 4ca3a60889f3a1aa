package com.allalix.fudaoview.weight.handwrite.util

import android.app.Activity
import android.view.View
import android.view.WindowManager
import com.allalix.fudaoutil.extensions.statusBarHeight

/**
 * Lets a screen draw under the status bar: the bar takes [setTranslucentStatusBar]'s colour and a
 * spacer view takes the bar's height ([fitStatusBarView]).
 */
object StatusBarUtil {

    /**
     * The window's content starts at the top of the screen under a status bar of [color]; [fitView],
     * when given, is made as tall as the bar.
     */
    fun setTranslucentStatusBar(activity: Activity, color: Int, fitView: View?) {
        activity.window.run {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            statusBarColor = color
        }
        fitView?.let { fitStatusBarView(it, activity) }
    }

    /**
     * [view] becomes as tall as the status bar of [activity] (nothing changes without an activity).
     */
    fun fitStatusBarView(view: View, activity: Activity?) {
        activity ?: return
        view.layoutParams = view.layoutParams.apply { height = activity.statusBarHeight() }
    }
}
