/*
 * Serializable rating holding a star count, chosen label indices and text, each defaulting to
 * empty.
 */
package com.allalix.fudaoagora.corev1.fudao.view.evaluate

import java.io.Serializable

data class LocalEvaluate(val starNum: Float = 0f, val labalIndexs: List<Int> = emptyList(), val textContent: String = "") : Serializable {

}
