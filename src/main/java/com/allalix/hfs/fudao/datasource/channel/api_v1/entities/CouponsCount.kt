/*
 * Wraps a single coupon count, defaulting to 0, in a serializable data class.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class CouponsCount(val count: Int = 0) : Serializable
