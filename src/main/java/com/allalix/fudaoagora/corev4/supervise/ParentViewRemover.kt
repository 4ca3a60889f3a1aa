/*
 * A Runnable that removes the given view from the activity's FudaoRootView. The root view is
 * looked up by R.id.rootView when run() executes, not when the Runnable is created.
 */
package com.allalix.fudaoagora.corev4.supervise

import android.view.View
import com.aifudaolib.R
import com.allalix.fudaoagora.corev4.fudao.view.FudaoRootView

internal class ParentViewRemover(private val activity: SuperviseActivity,private val parentView: View) : Runnable{

    override fun run() {
        activity.findViewById<FudaoRootView>(R.id.rootView).removeView(parentView)
    }
}
