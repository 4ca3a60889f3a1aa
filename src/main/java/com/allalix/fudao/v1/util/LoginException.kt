/*
 * Exception that carries a LoginError and uses its toString() as the message.
 */
package com.allalix.fudao.v1.util

import com.allalix.fudao.v1.LoginError

internal class LoginException constructor(val error: LoginError) : Exception(error.toString())
