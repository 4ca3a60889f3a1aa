/*
 * A toolbar button with the rotate icon that records a tracking event and then runs the callback
 * given at construction on each click.
 */
package com.allalix.fudaoagora.corev4.fudao.tools

import android.app.Activity
import android.view.View
import com.aifudaolib.R
import com.allalix.fudao.common.log.EventCollector

class RotateImageTool(mActivity: Activity, onClick: () -> Unit) : BaseTool(mActivity) {
    val clickAction: () -> Unit = onClick

    private var view:View? = createImageView(mActivity,R.drawable.connectclass_icon_rotate)

    override fun getView(): View? = view

    override fun setView2(view: View?) {
        this.view = view
    }

    override fun onClick(view: View) {
        // The event is recorded before the callback runs.
        EventCollector.instance.trackEvent("course_skjm_Bxztx")
        clickAction()
    }
}
