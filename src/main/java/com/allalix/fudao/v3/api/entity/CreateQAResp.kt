/*
 * Serializable wrapper carrying one lessonToken string and no other fields.
 */
package com.allalix.fudao.v3.api.entity

import java.io.Serializable

data class CreateQAResp(
        val lessonToken: String
): Serializable
