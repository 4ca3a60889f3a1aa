/*
 * Carries one coupon instance with its use, refund and receive timestamps and pay-through codes,
 * wrapping a CouponsInfo; every constructor field has a default, so partial data still builds an
 * object.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

/**
 * @info 可用优惠券列表
 * @purpose 针对不用的业务场景进行文案显示
 */
@Parcelize
data class CouponsEntity(val couponId: String = "", val couponInstanceId: String = "",
                         val forbiddenReason: Int= 1, val useStatus: Int=0,  //1=报价时已使用；2=报价时已过期
                         val couponInfo: CouponsInfo = CouponsInfo(),
                         val useTime: Long = 0L,
                         val refundTime: Long = 0L,
                         val receiveTime: Long = 0L,
                         val payThroughs: List<Int> = emptyList()): Serializable, Parcelable {

    /**
     * These display fields sit outside the constructor, so equals, hashCode, copy and Parcelize
     * all skip them, and each starts empty.
     */
    var couponName: CharSequence = ""
    var couponDec: CharSequence = ""
    var couponLimit: String = ""
    var couponTime: String = ""

}
