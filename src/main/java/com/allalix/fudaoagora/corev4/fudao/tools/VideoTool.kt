/*
 * A toolbar tool with a video icon that forwards each click to a listener assigned from outside.
 */
package com.allalix.fudaoagora.corev4.fudao.tools

import android.app.Activity
import android.view.View

class VideoTool(activity: Activity) : BaseTool(activity) {
    private var iconView: View? =
        createImageView(activity, com.aifudaolib.R.drawable.connectclass_icon_video)

    var clickListener: ((View) -> Unit)? = null
        set(value){
            field= value
        }
        get() = field

    override fun setView2(view: View?) {
        this.iconView = view
    }

    override fun getView(): View? = iconView

    /**
     * When no listener is set, the click does nothing.
     */
    override fun onClick(view: View) {
        clickListener?.invoke(view)
    }
}
