/*
 * Serializable discount entry; all five fields sit in the constructor with defaults, so equality
 * and copy cover every field.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class OrderDetailDiscount (
        val type: String = "reward_for_gift",
        val name: String = "",
        val amount: Int = 0,
        val level : Int = 1,
        val period : Int = 0
) : Serializable
