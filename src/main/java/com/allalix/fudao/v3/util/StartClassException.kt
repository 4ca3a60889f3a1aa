/*
 * Exception that carries a ClassCallStartError and uses its string form.
 */
package com.allalix.fudao.v3.util

import com.allalix.fudao.v3.ClassCallStartError

internal class StartClassException(val error: ClassCallStartError) : Exception(error.toString())
