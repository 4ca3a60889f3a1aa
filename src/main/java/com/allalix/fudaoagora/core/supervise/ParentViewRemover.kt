/*
 * A Runnable that, when run, finds the activity's FudaoRootView by R.id.rootView and removes the
 * given parent view from it.
 */
package com.allalix.fudaoagora.core.supervise

import android.view.View
import com.aifudaolib.R
import com.allalix.fudaoagora.core.fudao.view.FudaoRootView

internal class ParentViewRemover(private val activity: SuperviseActivity,
                                 private val parentView : View) : Runnable {
    override fun run() {
        activity.findViewById<FudaoRootView>(R.id.rootView).removeView(parentView)
    }
}
