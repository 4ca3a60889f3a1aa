/*
 * Serializable integer counts for an order's periods; level defaults to 1 and every other count to
 * 0, so a no-argument constructor exists.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class OrderPeriod(
        val level: Int = 1,
        val total: Int = 0,
        val remain: Int = 0,
        val free: Int = 0,
        val freeze: Int = 0,
        val afterSale: Int = 0,
        val cannotCancel: Int = 0,
        val canCancel: Int = 0) : Serializable
