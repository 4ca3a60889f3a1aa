/*
 * A toolbar tool with a remark icon that passes each click to the callback given to
 * setClickListener; clicks do nothing while no callback is set or it is set to null.
 */
package com.allalix.fudaoagora.core.supervise.tools

import android.view.View
import com.aifudaolib.R
import com.allalix.fudaoagora.core.fudao.tools.BaseTool
import com.allalix.hfs.fudao.mvp.BaseActivity

class SuperviseRemarkTool(activity: BaseActivity) : BaseTool(activity) {

    private var clickListener: (() -> Unit)? = null
    private var iconView: View? = createImageView(activity, R.drawable.icon_supervise_remark)


    override fun setView2(view: View?) {
        iconView = view
    }

    override fun getView(): View? {
        return iconView
    }

    override fun onClick(view: View) {
        clickListener?.invoke()
    }

    fun setClickListener(clickListener: (() -> Unit)?) {
        this.clickListener = clickListener
    }

}
