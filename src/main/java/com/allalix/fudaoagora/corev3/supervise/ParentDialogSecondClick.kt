/*
 * Second click handler for the parent prompt: it logs its own event, sets the same per-course flag
 * as the first handler, and slides the view up 48 dp before it is removed.
 */
package com.allalix.fudaoagora.corev3.supervise

import android.view.View
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudaoutil.extensions.resource.dpIntToPx

/**
 * 实现点击家长端弹框的点击事件
 */
 class ParentDialogSecondClick(val parentView: View, val activity: SuperviseActivity) : (View) -> Unit {
    override fun invoke(v: View) {
        BossLogCollector.logWithModule("ywzs_jkkt_jzwdc_click","course",resId = activity.courseId)
        activity.preferences.putBoolean("parent_pop_key" + activity.courseId, true)
        // Passing this lets the end action reach parentView and activity.
        parentView.animate()
                .translationY(-activity.dpIntToPx(48))
                .withEndAction(ParentDialogSecondEndAction(this)).start()
    }
}
