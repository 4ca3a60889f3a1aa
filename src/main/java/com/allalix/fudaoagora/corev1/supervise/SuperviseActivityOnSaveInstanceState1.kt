/*
 * Private extension giving a bound property reference to fudaoView.
 */
package com.allalix.fudaoagora.corev1.supervise

private val SuperviseActivity.onSaveInstanceState1 get() = this::fudaoView
