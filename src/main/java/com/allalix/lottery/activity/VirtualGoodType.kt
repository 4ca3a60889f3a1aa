/*
 * Serializable holder of one integer virtual good type, defaulting to zero.
 */
package com.allalix.lottery.activity

import java.io.Serializable

data class VirtualGoodType(var virtualGoodType: Int = 0) : Serializable
