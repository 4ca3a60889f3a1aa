/*
 * Serializable request carrying only a single teacher string.
 */
package com.allalix.fudao.api.entity

import java.io.Serializable

data class CheckQAReq(
        val teacher: String
) : Serializable
