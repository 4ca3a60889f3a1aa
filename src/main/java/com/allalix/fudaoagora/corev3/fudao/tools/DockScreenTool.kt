/*
 * A toolbar tool whose icon click records a tracking event and then invokes the onClick function
 * property passed to the constructor, not this onClick(View) method.
 */
package com.allalix.fudaoagora.corev3.fudao.tools

import android.app.Activity
import android.view.View
import com.allalix.fudao.common.log.EventCollector

class DockScreenTool(activity: Activity, val onClick: ()->Unit) : BaseTool(activity) {
    override var iconView: View? = createIconView(activity, com.aifudaolib.R.drawable.connectclass_icon_jieping)

    fun setMode(mode: Int) {

    }
    override fun onClick(view: View) {
        EventCollector.trackEvent("course_skjm_Bsdhb")
        onClick.invoke()
    }
}
