package com.allalix.lottery.activity

import java.io.Serializable

/**
 * 额外的抽奖次数
 *
 * @property type Int 任务类型
 * @property increasedChance Int 增加的抽奖次数
 */
data class Tasks(

        var type : Int = 0,

        var increasedChance : Int = 0,

        var status : Int = 0

) : Serializable
