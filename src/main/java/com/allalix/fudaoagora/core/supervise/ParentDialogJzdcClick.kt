/*
 * Handles a tap on the parent pop-up: logs it with the session id, marks the pop-up as shown for
 * this session, then slides it up and detaches it.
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
internal class ParentDialogJzdcClick(
    private val parentView: View,
    private val activity: SuperviseActivity
) : (View) -> Unit {
    override fun invoke(it: View) {
        BossLogCollector.collect("ywzs_jkkt_jzdc_click", "course", activity.sessionId)
        activity.yxSp.putBoolean("parent_pop_key${activity.sessionId}", true)
        // The view is removed in withEndAction, so it leaves the root view only after the 48 dp
        // upward slide ends.
        parentView.animate()
            .translationY(-activity.dp2px(48).toFloat())
            .withEndAction { activity.findViewById<FudaoRootView>(R.id.rootView).removeView(parentView) }
            .start()
    }

}
