/*
 * Wraps a list of College records so the whole collection is Serializable.
 */
package com.allalix.yxrequest.career.voluntaryfilling.entity

import java.io.Serializable

data class CollegeInfo(
    val list: List<College>
) : Serializable
