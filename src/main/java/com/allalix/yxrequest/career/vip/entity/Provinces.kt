/*
 * Wraps a province list so it can travel as one Serializable object.
 */
package com.allalix.yxrequest.career.vip.entity

import java.io.Serializable

data class Provinces(
    val provinces: List<Province>
) :Serializable
