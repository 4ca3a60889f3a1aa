/*
 * Wraps a single integer count in a serializable data class.
 */
package com.allalix.yxrequest.career.elective.entity

import java.io.Serializable

data class FinishCount(
    val count: Int
) : Serializable
