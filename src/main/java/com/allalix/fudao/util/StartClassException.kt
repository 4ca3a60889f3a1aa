/*
 * Exception carrying a ClassCallStartError, whose toString becomes the message.
 */
package com.allalix.fudao.util

import com.allalix.fudao.ClassCallStartError

class StartClassException(val error: ClassCallStartError) : Exception(error.toString())
