/*
 * Holds one package plan's price, discount, gift, validity window, payment options and bundled
 * packages as a value that can travel by Parcel or Java serialization; every field has a default,
 * so no-argument construction works.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize
import java.io.Serializable

/**
 * Parceling rebuilds only the constructor fields, so serviceTime comes back as 0L, while Java
 * serialization keeps it as an ordinary field.
 */
@Parcelize
data class PackagePlanContainer(
        val planId: String = "",
        val name: String = "",
        val type: String = "scp",
        val fdStage: Int = 11,
        val discountType: Int = 1,
        val totalPrice: Int = 0,
        val discountId: String = "",
        val discountMoney: Int = 0,
        val gift: PackageGift = PackageGift(),
        val effectiveFrom: Long = 0L,
        val effectiveTo: Long = 0L,
        val payments: List<CMBCPayment> = emptyList(),
        val packages: List<PackagePlanInfo> = emptyList()
) : Serializable, Parcelable {
    // Kept out of equals, hashCode, toString and the parcel
    var serviceTime = 0L
}
