/*
 * Runs after the second handler's slide-up animation and detaches the prompt view from the
 * activity's root view, which it reaches through the handler.
 */
package com.allalix.fudaoagora.corev3.supervise

import com.aifudaolib.R
import com.allalix.fudaoagora.corev3.fudao.view.FudaoRootView

/**
 * 点击家长端弹框，处理动画结束后行为
 */
 class ParentDialogSecondEndAction(private val parent: ParentDialogSecondClick) : Runnable {
    override fun run() {
        parent.activity.findViewById<FudaoRootView>(R.id.rootView).removeView(parent.parentView)
    }
}
