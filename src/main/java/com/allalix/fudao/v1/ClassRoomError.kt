package com.allalix.fudao.v1

import java.io.Serializable

/**
 * 上课时候的 各类错误异常
 */
class ClassRoomError(val classRoomErrorCode: ClassRoomErrorCode, val reason: Int = 0) : Serializable {
}
