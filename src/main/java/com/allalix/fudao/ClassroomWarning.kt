/*
 * Serializable pair of a ClassroomWarningCode and an integer reason; neither has a default.
 */
package com.allalix.fudao

import java.io.Serializable

class ClassroomWarning(val code: ClassroomWarningCode, val reason: Int) : Serializable
