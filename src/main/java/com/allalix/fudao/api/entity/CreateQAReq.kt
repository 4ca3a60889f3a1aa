/*
 * Serializable request carrying one student id string.
 */
package com.allalix.fudao.api.entity

import java.io.Serializable

data class CreateQAReq(
        //学生id
        val student: String
) : Serializable
