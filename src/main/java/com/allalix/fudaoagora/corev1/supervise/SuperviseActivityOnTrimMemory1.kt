/*
 * Private extension giving a bound property reference to classSession.
 */
package com.allalix.fudaoagora.corev1.supervise

private val SuperviseActivity.onTrimMemory1 get() = this::classSession
