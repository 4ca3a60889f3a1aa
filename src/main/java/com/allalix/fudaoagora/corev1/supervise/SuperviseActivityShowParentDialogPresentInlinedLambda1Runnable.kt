/*
 * When run, removes the owner's parentView from the FudaoRootView found by R.id.rootView.
 */
package com.allalix.fudaoagora.corev1.supervise

import com.aifudaolib.R
import com.allalix.fudaoagora.corev1.fudao.view.FudaoRootView

private class SuperviseActivityShowParentDialogPresentInlinedLambda1Runnable(private val owner: SuperviseActivityShowParentDialogPresentInlinedLambda1) : Runnable {
    override fun run() {
        owner.activity.findViewById<FudaoRootView>(R.id.rootView).removeView(owner.parentView)
    }
}
