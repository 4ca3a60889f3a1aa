package com.allalix.fudao.v1.api.entity

import java.io.Serializable

/**
 * 教师操作上下麦返回
 * 授权学生上麦
 */
data class MicOperateResp(val sessionId: Int) : Serializable
