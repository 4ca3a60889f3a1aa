/*
 * Serializable login failure pairing a category with a numeric reason.
 */
package com.allalix.fudao.v3

import java.io.Serializable

data class LoginError(
    val errorCode: LoginErrorCode,
    val reason: Int = 0
) : Serializable
