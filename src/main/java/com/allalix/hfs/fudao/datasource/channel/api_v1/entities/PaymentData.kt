/*
 * Serializable payment result carrying an ID, cash amount and string parameters. All fields
 * default to false, empty or zero.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PaymentData(
        val complete: Boolean = false,
        val paymentId: String = "",
        val cashAmount: Int = 0,
        val params: Map<String, String> = mapOf()
) : Serializable
