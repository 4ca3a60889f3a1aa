/*
 * Exception carrying a ClassCallStartError, with that error's text as message.
 */
package com.allalix.fudao.v4.util

import com.allalix.fudao.v4.ClassCallStartError

class StartClassException(val error: ClassCallStartError) : Exception(error.toString())
