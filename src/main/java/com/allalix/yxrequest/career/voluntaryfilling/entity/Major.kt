/*
 * Wraps a single count value in a Serializable data class.
 */
package com.allalix.yxrequest.career.voluntaryfilling.entity

import java.io.Serializable

data class Major(
    val count: Int
) : Serializable
