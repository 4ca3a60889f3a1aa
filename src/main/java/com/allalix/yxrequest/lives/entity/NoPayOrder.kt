/*
 * Serializable record of fourteen required fields with no defaults, so every value, including the
 * four Long fields, must be supplied when constructing it.
 */
package com.allalix.yxrequest.lives.entity

import java.io.Serializable

data class NoPayOrder(
        val amount: Double,
        val cancelTimeLimit: Long,
        val couponDeduce: Int,
        val good: Int,
        val goodName: String,
        val goodNo: String,
        val id: String,
        val payThrough: Int,
        val quantity: Int,
        val status: Int,
        val studyCoinDeduce: Int,
        val time: Long,
        val timeout:Long,
        val remainSec: Long
) : Serializable
