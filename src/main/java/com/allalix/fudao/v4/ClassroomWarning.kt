package com.allalix.fudao.v4

import java.io.Serializable

/**
 * 课堂警告
 */
class ClassroomWarning(val code: ClassroomWarningCode, val reason: Int) : Serializable
