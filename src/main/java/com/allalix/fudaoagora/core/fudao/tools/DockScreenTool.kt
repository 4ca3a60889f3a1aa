/*
 * Toolbar tool whose click logs an analytics event and then runs the callback passed to the
 * constructor.
 */
package com.allalix.fudaoagora.core.fudao.tools

import android.app.Activity
import android.view.View
import com.aifudaolib.R
import com.allalix.fudao.log.EventCollector

class DockScreenTool(activity: Activity, val onClick: () -> Unit) : BaseTool(activity) {

    fun setDockHeight(height: Int) {

    }

    override var view: View? = createImageView(activity, R.drawable.connectclass_icon_jieping)

    /**
     * The constructor's onClick is a function property, so onClick.invoke() calls that lambda, not
     * this method.
     */
    override fun onClick(view: View) {
        EventCollector.onEvent("course_skjm_Bsdhb")
        onClick.invoke()
    }
}
