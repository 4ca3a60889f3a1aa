package com.allalix.fudao.api.entity

import java.io.Serializable

/**
 * reason =1(上完课，离开教室)
 * reason =2（无人出席，离开教室）
 * reason =3（只有一个人出席，另一个人离开）
 * reason =4（只有老师学生出席，其他人离开）课程结束自动退出教室case
 */
data class LeaveRoomReq(val reason: Int, val sessionId: Int) : Serializable
