/*
 * Groups five mutable lists of Attach, Level, Province, Special and Type entries into one
 * serializable value.
 */
package com.allalix.yxrequest.career.voluntaryfilling.entity

import java.io.Serializable

data class Options(
        val attach: ArrayList<Attach>,
        val level: ArrayList<Level>,
        val province: ArrayList<Province>,
        val special: ArrayList<Special>,
        val type: ArrayList<Type>
):Serializable
