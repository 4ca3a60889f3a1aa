/*
 * Serializable subject code with a nullable name read from the JSON key subject_name, plus its
 * nullable versions list.
 */
package com.allalix.yxrequest.career.famous.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Subjects(var subject: Int = 0,
               @SerializedName("subject_name") var subjectName: String? = "",
               var versions: List<Versions>? = emptyList()) : Serializable
