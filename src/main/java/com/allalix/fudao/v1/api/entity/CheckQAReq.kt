/*
 * Serializable single-field value holding a teacher string, compared by value.
 */
package com.allalix.fudao.v1.api.entity

import java.io.Serializable

data class CheckQAReq(val teacher: String) : Serializable
