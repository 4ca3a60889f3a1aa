/*
 * Click handler for the parent prompt view: it logs the click, marks this course, slides the view
 * up 48 dp, then hands off to RemoveParentViewTask.
 */
package com.allalix.fudaoagora.corev3.supervise

import android.view.View
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudaoutil.extensions.resource.dpIntToPx

/**
 * 实现点击家长端弹框的点击事件
 */
 class ParentDialogFirstClick(val parentView: View, val activity: SuperviseActivity) : (View) -> Unit {
    override fun invoke(v: View) {
        BossLogCollector.logWithModule("ywzs_jkkt_jzdc_click","course",resId = activity.courseId)
        // The key is the fixed prefix plus courseId, so courseId 7 writes parent_pop_key7 and each
        // course keeps its own flag.
        activity.preferences.putBoolean("parent_pop_key" + activity.courseId, true)
        parentView.animate()
                .translationY(-activity.dpIntToPx(48))
                .withEndAction(RemoveParentViewTask(activity, parentView)).start()
    }
}
