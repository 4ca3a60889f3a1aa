/*
 * Serializable response value that carries a single lesson token string.
 */
package com.allalix.fudao.v4.api.entity

import java.io.Serializable

data class CreateQAResp(val lessonToken: String) : Serializable
