/*
 * Wraps the questions array of a JSON reply as a Serializable list of Question records.
 */
package com.allalix.yxrequest.career.school.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class QuestionEntity(
    @SerializedName("questions")
    var questions: ArrayList<Question> = ArrayList()
): Serializable
