package com.allalix.fudao.v3

import java.io.Serializable

/**
 * 课堂Warning封装
 */
class ClassroomWarning constructor(
        val code: ClassroomWarningCode,
        val reason: Int
) : Serializable
