package com.allalix.hfs.fudao.datasource.event

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CouponsEntity

/**
 * 优惠券被选中的事件
 * */
class CouponSelectedEvent(val couponsEntity: CouponsEntity)
