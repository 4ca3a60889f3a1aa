/*
 * Serializable warning pairing a warning code with a required integer reason.
 */
package com.allalix.fudao.v1

import java.io.Serializable

class ClassroomWarning(val code: ClassroomWarningCode, val reason: Int) : Serializable
