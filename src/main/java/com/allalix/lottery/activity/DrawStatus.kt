package com.allalix.lottery.activity

import java.io.Serializable

/**
 * 中奖信息
 */
data class DrawStatus(

    var status : Int = 0, //中奖结果

    var prizeName : String = "", //奖品名称

    var prizeLevel : Int = -1, //奖品等级

    var prizeType : Int = 0, //奖品类型

    var drawcodeStatus : Boolean = false, //中奖码领取状态

   var drawcode:String = ""//领取码
) : Serializable
