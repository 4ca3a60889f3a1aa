/*
 * Holds a serializable evaluation: star rating, selected label indexes and free text.
 */
package com.allalix.fudaoagora.corev4.fudao.view.evaluate

import java.io.Serializable

data class LocalEvaluate(val starNum: Float = 0f, val labalIndexs: List<Int> = emptyList(), val textContent: String = "") : Serializable
