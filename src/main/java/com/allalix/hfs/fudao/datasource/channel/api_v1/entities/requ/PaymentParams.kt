/*
 * Serializable request data for buying goods: goods type and id, copy count, wallet, device type
 * and the client IP.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import com.allalix.hfs.fudao.datasource.DeviceType
import java.io.Serializable

/**
 * Only pendingOrderId (null) and analysesBillId (empty string) have defaults, so every other
 * field, including the trailing ip, must be passed.
 */
data class PaymentParams(
    /**
     * 商品类型
     */
    val goodsType: Int,
    /**
     * 商品id
     */
    val goodsNo: Int,
    /**
     * 购买份数
     */
    val copies: Int,
    /**
     * 钱包
     */
    val payThrough: Int,
    /**
     * 付款方式的类型
     */
    val deviceType: DeviceType,
    /**
     * 待支付订单id, 可为空
     */
    val pendingOrderId: String? = null,
    /**
     * 解析id
     */
    val analysesBillId: String = "",
    //客户端的用户ip
    val ip: String
): Serializable
