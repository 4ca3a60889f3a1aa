/*
 * Adds a supervise toolbar tool with a remark icon whose click only runs the callback given to
 * setClickCallback. Clicking does nothing when no callback is set, and setView2 replaces the view
 * that getView returns.
 */
package com.allalix.fudaoagora.corev4.supervise.tools

import android.view.View
import com.aifudaolib.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoagora.corev4.fudao.tools.BaseTool

/**
 * 笔记
 */
internal class SuperviseRemarkTool(activity: BaseActivity) : BaseTool(activity) {
    private var anchorView: View? = createImageView(activity, R.drawable.icon_supervise_remark)
    /**
     * Stays null until setClickCallback runs, and passing null clears it again.
     */
    private var clickCallback: (() -> Unit)?=null

    override fun setView2(view: View?) {
        anchorView = view
    }

    override fun getView(): View? {
        return anchorView
    }

    override fun onClick(v: View) {
        clickCallback?.invoke()
    }

    fun setClickCallback(callback: (() -> Unit)?) {
        this.clickCallback = callback
    }
}
