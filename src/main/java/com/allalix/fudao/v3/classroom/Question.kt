/*
 * Immutable question record. Every field has a default, allowing a no-argument construction.
 */
package com.allalix.fudao.v3.classroom

data class Question(val questionID: String = "", val options: String = "", val answers: String = "", val studentAnswers: String = "")
