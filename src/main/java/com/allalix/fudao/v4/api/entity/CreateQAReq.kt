/*
 * Serializable value with one student string; equality compares only that field.
 */
package com.allalix.fudao.v4.api.entity

import java.io.Serializable

data class CreateQAReq(val student: String) : Serializable
