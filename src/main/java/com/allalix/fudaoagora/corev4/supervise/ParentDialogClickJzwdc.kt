/*
 * Responds to a tap on the parent pop-up: it logs a click event against the session id, flags the
 * pop-up as shown for this session, and slides the view up before detaching it.
 */
package com.allalix.fudaoagora.corev4.supervise

import android.view.View
import com.aifudaolib.R
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudaoagora.corev4.fudao.view.FudaoRootView
import com.allalix.fudaoutil.extensions.resource.dpIntToPx

/**
 * 家长弹窗点击：上报埋点，记下本课已弹出过，再把弹窗收起并移除
 */
internal class ParentDialogClickJzwdc(private val parentView: View, private val activity: SuperviseActivity) : Function1<View, Unit> {
    override fun invoke(it: View) {
        BossLogCollector.logWithModule(
            "ywzs_jkkt_jzwdc_click",
            "course",
            activity.sessionId
        )
        activity.preferences.putBoolean("parent_pop_key${activity.sessionId}", true)
        // Removal from the root view runs in the end action, after the 48 dp upward slide
        // finishes.
        parentView.animate().translationY((-activity.dpIntToPx(48)).toFloat())
            .withEndAction {
                activity.findViewById<FudaoRootView>(R.id.rootView)
                    .removeView(parentView)
            }.start()

    }
}
