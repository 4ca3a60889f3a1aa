/*
 * A serializable login failure: a stage code plus a numeric reason, default 0.
 */
package com.allalix.fudao

import java.io.Serializable

data class LoginError(
    val errorCode: LoginErrorCode,
    val reason: Int = 0
) : Serializable
