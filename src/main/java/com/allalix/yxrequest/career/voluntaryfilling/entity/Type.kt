/*
 * Immutable, serializable pair of a string id and a name.
 */
package com.allalix.yxrequest.career.voluntaryfilling.entity

import java.io.Serializable

data class Type(
        val id: String,
        val name: String
) : Serializable
