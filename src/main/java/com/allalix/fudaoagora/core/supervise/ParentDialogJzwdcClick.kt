/*
 * Handles the other parent pop-up button the same way, but logs a different event name, then
 * stores the shared shown flag and slides the pop-up away.
 */
package com.allalix.fudaoagora.core.supervise

import android.view.View
import com.aifudaolib.R
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudaoagora.core.fudao.view.FudaoRootView
import com.allalix.hfs.fudao.extensions.resource.dp2px

/**
 * 记录点击，保存已弹出标记，并把家长弹窗上移收起后移除
 */
internal class ParentDialogJzwdcClick(
    private val parentView: View,
    private val activity: SuperviseActivity
) : (View) -> Unit {
    override fun invoke(it: View) {
        BossLogCollector.collect("ywzs_jkkt_jzwdc_click", "course", activity.sessionId)
        // The key matches the one in ParentDialogJzdcClick, so either button marks the pop-up as
        // shown for this session.
        activity.yxSp.putBoolean("parent_pop_key${activity.sessionId}", true)
        parentView
            .animate()
            .translationY(-activity.dp2px(48).toFloat())
            .withEndAction { activity.findViewById<FudaoRootView>(R.id.rootView).removeView(parentView) }
            .start()
    }

}
