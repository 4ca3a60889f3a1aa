/*
 * Serializable login failure pairing an error code with a reason, default 0.
 */
package com.allalix.fudao.v1

import java.io.Serializable

data class LoginError(
    val errorCode: LoginErrorCode,
    val reason: Int = 0
) : Serializable
