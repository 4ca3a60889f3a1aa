/*
 * Mutable, serializable paper result in which every field is nullable and defaults to zero or
 * empty.
 */
package com.allalix.yxrequest.career.elective.entity

import java.io.Serializable
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Although typed as HashMap, the default result map is a LinkedHashMap, so it keeps insertion
 * order.
 */
class ResultBeanX(
    var paper_id: Long? = 0,
    var result: HashMap<String,Int>? = LinkedHashMap(),
    var explain: String? = "",
    var paper_type: Long? = 0,
    var use_time: Double? = 0.0,
    var paper_name: String? = "",
    var create_time: Long? = 0,
    var report_id: String? = ""
) : Serializable
