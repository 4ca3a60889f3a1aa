/*
 * Groups fill options, options and named category lists into one Serializable value.
 */
package com.allalix.yxrequest.career.Intelligence

import java.io.Serializable

/**
 * The map is a LinkedHashMap, so its keys keep their insertion order.
 */
data class InteligenceOptions(var ntelligenceFillOptions: IntelligenceFillOptions?,
                              var ptions: Options?,
                              var firstClass: LinkedHashMap<String, ArrayList<Category>>?) : Serializable {
}
