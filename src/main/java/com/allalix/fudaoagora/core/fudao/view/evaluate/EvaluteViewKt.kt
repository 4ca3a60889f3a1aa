/*
 * Holds LOCAL_CONTENT_KEY, reached from Java through the EvaluteViewKt class.
 */
@file:JvmName("EvaluteViewKt")

package com.allalix.fudaoagora.core.fudao.view.evaluate

const val LOCAL_CONTENT_KEY = "local_Evaluate_Content"
