package com.allalix.yxrequest.lives.entity

import java.io.Serializable

//支付弹窗信息
data class PaymentPopupV2(
    val type: Int,
    val noPayOrder: NoPayOrder,
    val coupon: Coupon,
    val renew: Renew,
    val aid: String? = null,
    val cid: String? = null,
) : Serializable
