/*
 * Carries one payment option's method, term, money amounts and gift, which can be passed on as
 * Serializable or Parcelable.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import android.os.Parcelable
import java.io.Serializable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CMBCPayment(
    val method: String = "",
    val term: Int = 0,
    val discountMoney: Int = 0,
    val finalMoney: Int = 0,
    val gift: PackageGift = PackageGift(),
    val price: Int = 0,
    val period: Int = 0
) : Serializable, Parcelable {
    var isPriceConfig: Boolean = false
    var paymentCount: Int = 0

    var packageLevel: Int = 1

}
