/*
 * Pairs a numeric type and its type_name with a list of subjects.
 */
package com.allalix.yxrequest.career.famous.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Types(var type: Int = 0,
                 @SerializedName("type_name") var typeName: String? = "",
                 var subjects: List<Subjects>? = emptyList()) : Serializable {
    /**
     * These are body properties, so data-class equals, copy and toString ignore grade and
     * gradeName.
     */
    var grade: Int = 0
    var gradeName: String? = ""
}
