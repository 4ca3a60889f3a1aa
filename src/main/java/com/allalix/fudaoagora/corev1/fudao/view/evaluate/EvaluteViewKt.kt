/*
 * Shared key constant, exposed to Java callers through the EvaluteViewKt class.
 */
@file:JvmName("EvaluteViewKt")

package com.allalix.fudaoagora.corev1.fudao.view.evaluate

const val localEvaluateContentKey = "local_Evaluate_Content"
