/*
 * Serializable login failure pairing an error code with a numeric reason.
 */
package com.allalix.fudao.v4

import java.io.Serializable

data class LoginError(val errorCode: LoginErrorCode, val reason: Int = 0) : Serializable
