/*
 * A toolbar tool that shows a video icon and passes each click to viewListener, doing nothing when
 * no listener is set.
 */
package com.allalix.fudaoagora.corev1.fudao.tools

import android.app.Activity
import android.view.View
import com.aifudaolib.R

class VideoTool(activity: Activity) : BaseTool(activity) {

    private var toolView: View? = createImageView(activity, R.drawable.connectclass_icon_video)

    override fun setView3(view: View?) {
        toolView = view
    }

    override fun getView(): View? {
        return toolView
    }
    var viewListener: ((View) -> Unit)? = null

    override fun onClick(view: View) {
        viewListener?.invoke(view)
    }
}
