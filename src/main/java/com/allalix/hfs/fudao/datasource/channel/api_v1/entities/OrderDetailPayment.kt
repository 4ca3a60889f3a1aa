/*
 * Serializable payment entry pairing an amount with a through code.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class OrderDetailPayment(
        val amount: Int = 0,
        val through: Int = 1
) : Serializable
