/*
 * A toolbar icon that records a tracking event and then runs the supplied callback on each click.
 */
package com.allalix.fudaoagora.corev3.fudao.tools

import android.app.Activity
import android.view.View
import com.aifudaolib.R
import com.allalix.fudao.common.log.EventCollector

class RotateImageTool(
    mActivity: Activity,
    val onClick: () -> Unit
) : BaseTool(mActivity) {
    override var iconView: View? =
        createIconView(mActivity, R.drawable.connectclass_icon_rotate)


    override fun onClick(view: View) {

        EventCollector.trackEvent("course_skjm_Bxztx")
        onClick.invoke()
    }
}
