package com.allalix.fudao.v3

import java.io.Serializable

/**
 * 课堂错误封装
 */
class ClassRoomError constructor(
        val classRoomErrorCode: ClassRoomErrorCode,
        val reason: Int = 0) : Serializable
