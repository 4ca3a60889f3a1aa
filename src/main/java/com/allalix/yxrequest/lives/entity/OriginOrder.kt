package com.allalix.yxrequest.lives.entity

import java.io.Serializable

/**
 * 订单信息
 */
data class OriginOrder(
    var cardType: String = "",
    var degradeType: Int = 0,
    var degradeLevel: Int = 0,
    var isDegrade: Boolean = false,
    var no: String = "",
    var id: String = "",
    var time: Long = 0L,
    var cost: Float = 0F,
    var quantity: Float = 0F,
    var till: String = "",
    var name: String = "",
    var couponDeduce: Float = 0F,
    var studyCoinDeduce: Int = 0,
    var status: Int = 0,
    var dayPrice: Float = 0F,
    var minus: Float = 0F,
    var remainTime: Long = 0L,
    var showTime: String = "",
    var original: Float = 0F,
    var aid: String = "",
    var isNew: Boolean = false,
) : Serializable
