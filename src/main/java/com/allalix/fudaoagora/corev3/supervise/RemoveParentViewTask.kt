/*
 * Wraps a single view removal so it can be posted to a Handler and run later.
 */
package com.allalix.fudaoagora.corev3.supervise

import android.view.View

import com.aifudaolib.R
import com.allalix.fudaoagora.corev3.fudao.view.FudaoRootView

/**
 * 将[parentView]从rootView中移除的Runnable
 */
class RemoveParentViewTask(private val activity: SuperviseActivity, private val parentView: View) : Runnable {
    override fun run() {
        // The root view is looked up on each run, so it must still be in the activity's layout
        // when the task executes.
        activity.findViewById<FudaoRootView>(R.id.rootView).removeView(parentView)
    }
}
