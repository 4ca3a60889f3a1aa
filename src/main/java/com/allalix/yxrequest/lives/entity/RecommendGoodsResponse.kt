/*
 * Immutable serializable model pairing display flags and price figures with membership entries and
 * one nested RecommendInfo.
 */
package com.allalix.yxrequest.lives.entity

import java.io.Serializable

/**
 * Every property is nullable, so callers must handle each one being absent.
 */
data class RecommendGoodsResponse(
    val show: Boolean?,
    val showRaise: Boolean?,
    val membership: List<RecommendMembership>?,
    val recommendation: RecommendInfo?,
    val themeId: String?,
    val aid: String?,
    val cid: String?,
    val serviceTo: String?,
    val minus: Float?,
    val original: Float?,
    val dayPriceNew: Float?
) : Serializable
