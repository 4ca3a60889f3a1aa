/*
 * Holds an id and name pair, with the id kept as a string.
 */
package com.allalix.yxrequest.career.voluntaryfilling.entity

import java.io.Serializable

data class Level(
    val id: String,
    val name: String
): Serializable
