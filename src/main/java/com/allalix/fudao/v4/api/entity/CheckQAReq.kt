/*
 * Serializable value with one teacher string; equality compares only that field.
 */
package com.allalix.fudao.v4.api.entity

import java.io.Serializable

data class CheckQAReq(val teacher: String) : Serializable
