/*
 * Serializable response carrying a single lesson token string.
 */
package com.allalix.fudao.api.entity

import java.io.Serializable

data class CreateQAResp(
        //课程token
        val lessonToken: String
) : Serializable
