/*
 * Adds a toolbar tool with a video icon that passes each click to clickListener and does nothing
 * when no listener is set.
 */
package com.allalix.fudaoagora.core.fudao.tools

import android.app.Activity
import android.view.View
import com.aifudaolib.R

class VideoTool(activity: Activity) : BaseTool(activity) {
    override var view: View? =
            createImageView(activity, R.drawable.connectclass_icon_video)

    var clickListener: ((View) -> Unit)? = null


    override fun onClick(view: View) {
        clickListener?.invoke(view)
    }
}
