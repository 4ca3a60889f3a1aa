/*
 * Serializable pair of an id and a name, both strings.
 */
package com.allalix.yxrequest.career.voluntaryfilling.entity

import java.io.Serializable

data class Attach(
        val id: String,
        val name: String
) : Serializable
