/*
 * Immutable, serializable pair of a subject name and an English name, both defaulting to empty.
 */
package com.allalix.yxrequest.career.elective.entity

import java.io.Serializable

data class SubjectQuery constructor(
    val subjectName: String = "",
    val englishName: String = ""
) : Serializable
