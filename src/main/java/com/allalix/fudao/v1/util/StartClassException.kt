/*
 * Exception that carries a ClassCallStartError and uses its toString() as the message.
 */
package com.allalix.fudao.v1.util

import com.allalix.fudao.v1.ClassCallStartError

internal class StartClassException constructor(val error: ClassCallStartError) : Exception(error.toString())
