/*
 * Exception that carries a LoginError and uses its string form.
 */
package com.allalix.fudao.v3.util

import com.allalix.fudao.v3.LoginError

internal class LoginException(val error: LoginError) : Exception(error.toString())
