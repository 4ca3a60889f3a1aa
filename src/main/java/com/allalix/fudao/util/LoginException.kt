/*
 * Exception carrying a LoginError, whose toString becomes the message.
 */
package com.allalix.fudao.util

import com.allalix.fudao.LoginError

class LoginException(val error: LoginError) : Exception(error.toString())
