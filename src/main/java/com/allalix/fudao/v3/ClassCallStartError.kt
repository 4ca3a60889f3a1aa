package com.allalix.fudao.v3

import java.io.Serializable

/**
 * 上课失败错误封装
 */
data class ClassCallStartError(val errorCode: ClassCallStartErrorCode,
                               val reason: Int = 0) : Serializable
