/*
 * Holds one membership offer as an immutable record of prices, quantities, texts and
 * recommendation flags, with no logic of its own; implementing java.io.Serializable lets it travel
 * through Java object serialization.
 */
package com.allalix.yxrequest.lives.entity

import java.io.Serializable

/**
 * All string fields may be null while numbers and the boolean may not; the generated equals,
 * hashCode and copy cover all 21 properties.
 */
data class RecommendMembership(val name: String?,
                               val quantity: Int,
                               val cost: Float,
                               val original: Float,
                               val no: String?,
                               val promotion_text: String?,
                               val dayPrice: String?,
                               val date: String?,
                               val quantity_: Int,
                               val till: String?,
                               val serviceTo: String?,
                               val iapCost: Float,
                               val promotion_top: String?,
                               val discount: Float,
                               val cardType: String?,
                               val kao: String?,
                               val minus: Float,
                               val isRecommended: Boolean,
                               val recommendReason: String?,
                               val degradeLevel: Int,
                               val degradeType: Int) : Serializable
