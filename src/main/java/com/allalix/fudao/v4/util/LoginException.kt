/*
 * Exception carrying a LoginError, with that error's text as message.
 */
package com.allalix.fudao.v4.util

import com.allalix.fudao.v4.LoginError

class LoginException(val error: LoginError) : Exception(error.toString())
