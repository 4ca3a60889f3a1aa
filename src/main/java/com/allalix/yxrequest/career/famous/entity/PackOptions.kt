/*
 * Bundles a grade, fixed after construction, with its name and OptionSubject list; Serializable.
 */
package com.allalix.yxrequest.career.famous.entity

import java.io.Serializable

data class PackOptions(
        val grade: Int = 0,

        var grade_name: String = "",

        var subjects: List<OptionSubject> = emptyList()

) : Serializable
