/*
 * Serializable province record; only showName is var, so it can change after creation.
 */
package com.allalix.yxrequest.career.vip.entity

import java.io.Serializable

data class Province(
        val code: String,
        val id: Int,
        val name: String,
        val sort_rank: Int,
        var showName:String
) : Serializable
