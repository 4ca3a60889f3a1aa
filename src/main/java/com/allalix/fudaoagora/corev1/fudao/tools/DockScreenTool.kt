/*
 * Toolbar tool with a fixed icon that logs an analytics event on click and then runs the callback
 * passed to its constructor.
 */
package com.allalix.fudaoagora.corev1.fudao.tools

import android.app.Activity
import android.view.View
import com.aifudaolib.R
import com.allalix.fudao.log.EventCollector

class DockScreenTool(activity: Activity, val onClick: () -> Unit) : BaseTool(activity) {

    private var dockView: View? = createImageView(activity, R.drawable.connectclass_icon_jieping)

    fun setDockState(state: Int) {
    }

    override fun setView(view: View?) {
        dockView = view
    }

    override fun getView(): View? {
        return dockView
    }

    override fun onClick(view: View) {
        EventCollector.onEvent("course_skjm_Bsdhb")
        // Calls the function-typed onClick property, not this method, so there is no recursion.
        onClick.invoke()
    }
}
