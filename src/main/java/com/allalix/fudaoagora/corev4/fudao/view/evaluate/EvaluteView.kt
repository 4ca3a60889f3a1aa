package com.allalix.fudaoagora.corev4.fudao.view.evaluate

/**
 * This key must keep its exact text, since anything stored under the old text is only found by the
 * same string.
 */
const val LOCAL_EVALUATE_CONTENT = "local_Evaluate_Content"
