/*
 * Handles a click on a parent pop-up view. It logs the click, sets a flag for the current session,
 * then slides the view up and detaches it.
 */
package com.allalix.fudaoagora.corev1.supervise

import android.view.View
import com.aifudaolib.R
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudaoagora.corev1.fudao.view.FudaoRootView
import com.allalix.hfs.fudao.extensions.resource.dp2px

internal class ParentPopClickListener(private val mParentView: View,
                                      private val activity: SuperviseActivity) : (View) -> Unit {
    override fun invoke(p1: View) {
        BossLogCollector.Companion.collect("ywzs_jkkt_jzdc_click", "course", activity.getSessionId())
        activity.getSpStore().putBoolean("parent_pop_key" + activity.getSessionId(), true)
        // Removal waits for the end action, so the 48 dp upward slide finishes before the view
        // leaves the root view.
        mParentView.animate().translationY(-activity.dp2px(48).toFloat()).withEndAction {
            activity.findViewById<FudaoRootView>(R.id.rootView).removeView(mParentView)
        }.start()
    }

}
