/*
 * Adds a toolbar button with the supervise remark icon. Each click only runs the callback passed
 * to setCallback, or does nothing when none is set or it was cleared with null.
 */
package com.allalix.fudaoagora.corev1.supervise.tools

import android.view.View
import com.aifudaolib.R
import com.allalix.fudaoagora.corev1.fudao.tools.BaseTool
import com.allalix.hfs.fudao.mvp.BaseActivity

/**
 * @Description 督学标记工具
 */
class SuperviseRemarkTool(activity: BaseActivity) : BaseTool(activity) {

    private var view: View? = createImageView(activity, R.drawable.icon_supervise_remark)
    private var callback: (() -> Unit)? = null

    override fun setView(view: View?) {
        this.view = view
    }

    override fun getView(): View? = view

    fun setCallback(callback: (() -> Unit)?) {
        this.callback = callback
    }

    override fun onClick(v: View) {
        callback?.invoke()
    }
}
