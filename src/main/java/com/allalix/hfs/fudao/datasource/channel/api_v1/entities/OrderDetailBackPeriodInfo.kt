/*
 * Serializable level and count pair whose defaults allow building it without arguments.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class OrderDetailBackPeriodInfo(
        val level: Int = 1,
        val count: Int = 0
): Serializable
