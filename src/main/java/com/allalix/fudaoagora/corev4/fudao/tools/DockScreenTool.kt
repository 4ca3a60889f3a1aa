/*
 * Screenshot-dock toolbar button: a click logs an analytics event and then runs the callback
 * passed to the constructor, while onScroll does nothing.
 */
package com.allalix.fudaoagora.corev4.fudao.tools

import android.app.Activity
import android.view.View
import com.aifudaolib.R
import com.allalix.fudao.common.log.EventCollector

class DockScreenTool(activity: Activity, val onClick: () -> Unit)
    : BaseTool(activity) {

    private var toolIcon: View? = createImageView(activity, R.drawable.connectclass_icon_jieping)

    override fun getView(): View? = toolIcon

    override fun setView2(view: View?) {
        toolIcon = view
    }

    override fun onClick(view: View) {
        EventCollector.instance.trackEvent("course_skjm_Bsdhb")
        // This refers to the constructor's lambda property, not to this method, so the call does
        // not recurse.
        onClick.invoke()
    }

    fun onScroll(value: Int) {

    }
}
