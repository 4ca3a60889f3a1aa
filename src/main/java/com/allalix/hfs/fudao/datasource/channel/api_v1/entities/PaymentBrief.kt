/*
 * Holds a payment summary of integer amounts and class-package periods. Every field has a default,
 * so a no-argument instance means zeros and an empty list.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

data class PaymentBrief(
        val fee: Int = 0,
        val studyBean: Int = 0,
        val credit: Int = 0,
        val usedCredit: Int = 0,
        val expiredCredit: Int = 0,
        val remainValue: Int = 0,
        val standardClassPackagePeriod: List<StandardClassPackagePeriod> = listOf(),
        val otherRemainPeriod: Int = 0,
        val freezeOtherRemainPeriod: Int = 0
)
