/*
 * Shows an exit icon that, when clicked, passes control to the hosting activity's exit method.
 */
package com.allalix.fudaoagora.corev4.newui.tool.top

import android.app.Activity
import android.view.View
import com.aifudaolib.R
import com.allalix.fudaoagora.corev4.newui.fudao.NewUIFudaoActivity
import com.allalix.fudaoagora.corev4.newui.tool.BaseTool

class ExitTool(activity: Activity) : BaseTool(activity) {

    private var exitIconView: View? = null

    init {
        exitIconView = imageView(activity, R.drawable.home_icon_default_tuichu)
    }

    override fun bindView(view: View?) {
        exitIconView = view
    }

    override fun createView(): View? {
        return exitIconView
    }

    /**
     * The cast throws unless the tool is hosted by a NewUIFudaoActivity, and the clicked view is
     * ignored.
     */
    override fun onClick(view: View) {
        (activity as NewUIFudaoActivity).exit()
    }

}
