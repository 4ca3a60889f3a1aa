/*
 * Tool icon that records an analytics event on each tap and then runs the caller's rotation
 * callback.
 */
package com.allalix.fudaoagora.corev1.fudao.tools

import android.app.Activity
import android.view.View
import com.aifudaolib.R
import com.allalix.fudao.log.EventCollector

/**
 * 图像旋转回调
 *
 * @param mActivity 业务Activity
 * @param onClick 响应图像旋转回调
 */
class RotateImageTool(mActivity: Activity, val onClick: () -> Unit) : BaseTool(mActivity) {

    private var anchorView: View? = createImageView(mActivity, R.drawable.connectclass_icon_rotate)

    override fun setView3(view: View?) {
        anchorView = view
    }

    override fun getView(): View? {
        return anchorView
    }

    override fun onClick(view: View) {

        EventCollector.onEvent("course_skjm_Bxztx")
        // With no argument this calls the onClick lambda property, not this overriding method, so
        // it does not recurse.
        onClick()
    }
}
