/*
 * Contract for evaluation views that can drop their cached child views.
 */
package com.allalix.fudaoagora.corev1.fudao.view.evaluate

interface EvaluteView {
    fun clearCachedViews()
}
