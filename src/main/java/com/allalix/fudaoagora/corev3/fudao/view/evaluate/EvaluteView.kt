package com.allalix.fudaoagora.corev3.fudao.view.evaluate

/**
 * Writers and readers of this entry must share this constant so the key matches.
 */
const val CONTENT_KEY = "local_Evaluate_Content"
