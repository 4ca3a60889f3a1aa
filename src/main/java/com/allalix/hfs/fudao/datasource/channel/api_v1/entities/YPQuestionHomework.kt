/*
 * Holds a question's image URLs, the student's answers as text and as pictures, and nested
 * right-answer lists.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * All lists are empty by default; style defaults to 3 and difficulty to 2.
 */
data class YPQuestionHomework(val imageUrl: List<String> = listOf(),
                              val studentAnswers: List<String> = listOf(),
                              val studentAnswerPics: List<String> = listOf(),
                              val rightAnswers: List<List<String>> = listOf(),
                              val style: Int = 3,
                              val difficulty: Int = 2
) : Serializable
