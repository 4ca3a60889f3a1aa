/*
 * Serializable holder of one integer amount, with no unit fixed here.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PayBean(
        val amount: Int // 金额
) : Serializable
