/*
 * Serializable province record; only showName is var, so it can change after construction.
 */
package com.allalix.yxrequest.career.voluntaryfilling.entity

import java.io.Serializable

data class Province(
    val id:Int,
    val name:String,
    var showName:String,
    val sort_rank:Int
):Serializable
