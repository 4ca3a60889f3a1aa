/*
 * Holds a question's id with its options, answers and student answers as strings.
 */
package com.allalix.fudao.classroom

data class Question(
    val questionID: String = "",
    val options:String = "",
    val answers:String = "",
    val studentAnswers: String = ""
)
