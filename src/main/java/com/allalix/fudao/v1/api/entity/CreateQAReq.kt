/*
 * Serializable single-field value holding a student string, compared by value.
 */
package com.allalix.fudao.v1.api.entity

import java.io.Serializable

data class CreateQAReq(val student: String) : Serializable
