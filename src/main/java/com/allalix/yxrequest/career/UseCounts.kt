package com.allalix.yxrequest.career

import java.io.Serializable

/*
剩余次数 =总次数 --消耗的次数；
已用次数 - 消耗的次数
剩余次数 - 总次数 - 消耗的次数
 */
data class UseCounts( var total: Float = 0.0F, var count: Float = 0.0f , var rest : Float = 0.0f  ):Serializable
