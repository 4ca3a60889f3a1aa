/*
 * Follows the same flow as the other parent pop-up click handler but logs a different event name.
 * It sets the same flag key.
 */
package com.allalix.fudaoagora.corev1.supervise

import android.view.View
import com.aifudaolib.R
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudaoagora.corev1.fudao.view.FudaoRootView
import com.allalix.hfs.fudao.extensions.resource.dp2px

internal class ParentPopWebClickListener(private val mParentView: View,
                                         private val activity: SuperviseActivity) : (View) -> Unit {
    override fun invoke(p1: View) {
        BossLogCollector.Companion.collect("ywzs_jkkt_jzwdc_click", "course", activity.getSessionId())
        // The key joins a fixed prefix with the session id, so each session has its own flag, and
        // both pop-up listeners write it.
        activity.getSpStore().putBoolean("parent_pop_key" + activity.getSessionId(), true)
        mParentView.animate().translationY(-activity.dp2px(48).toFloat()).withEndAction {
            activity.findViewById<FudaoRootView>(R.id.rootView).removeView(mParentView)
        }.start()
    }
}
