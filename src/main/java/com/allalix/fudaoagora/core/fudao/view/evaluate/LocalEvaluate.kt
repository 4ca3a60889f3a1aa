/*
 * Serializable value of star count, label indexes and text, empty by default.
 */
package com.allalix.fudaoagora.core.fudao.view.evaluate

import java.io.Serializable

data class LocalEvaluate(val starNum: Float = 0f, val labalIndexs: List<Int> = emptyList(), val textContent: String = "") : Serializable
