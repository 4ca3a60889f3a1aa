/*
 * Serializable response value holding one lesson token string, compared by value.
 */
package com.allalix.fudao.v1.api.entity

import java.io.Serializable

data class CreateQAResp(val lessonToken: String) : Serializable
