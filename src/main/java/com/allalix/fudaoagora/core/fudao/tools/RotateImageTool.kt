/*
 * Shows a rotate icon; each tap logs an analytics event and then runs the callback supplied by the
 * caller.
 */
package com.allalix.fudaoagora.core.fudao.tools

import android.app.Activity
import android.view.View
import com.aifudaolib.R
import com.allalix.fudao.log.EventCollector

class RotateImageTool(mActivity: Activity,
                             val onClick: () -> Unit
) : BaseTool(mActivity) {

    private var view: View? = createImageView(mActivity, R.drawable.connectclass_icon_rotate)

    override fun setView(view: View?) {
        this.view = view
    }

    override fun getView(): View? {
        return view
    }

    override fun onClick(view: View) {
        // The event is logged before the callback, so it is recorded even if the callback throws.
        EventCollector.onEvent("course_skjm_Bxztx")
        onClick.invoke()
    }
}
