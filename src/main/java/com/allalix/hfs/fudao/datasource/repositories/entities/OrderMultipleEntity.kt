/*
 * Pairs an integer type code with an untyped payload, so differently shaped order sections can
 * share one element type.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import java.io.Serializable

/**
 * typeEntity is Any, so readers must cast it according to type; nothing here checks that the two
 * match.
 */
data class OrderMultipleEntity(val type: Int, val typeEntity: Any) : Serializable {
    companion object {
        /**
         * The codes run from 0 to 10 with no repeats.
         */
        const val TYPE_BASIC_INFO = 0
        const val TYPE_GOODS_INFO_NORMAL = 1
        const val TYPE_GOODS_INFO_TOP = 2
        const val TYPE_GOODS_INFO_CENTER = 3
        const val TYPE_GOODS_INFO_BOTTOM = 4
        const val TYPE_REPLACE_DETAIL_INFO = 5
        const val TYPE_DETAIL_INFO = 6
        const val TYPE_REFUND_AFTER_SALE = 7
        const val TYPE_CHANGE_AFTER_SALE = 8
        const val TYPE_TRANSFER_DETAIL_INFO = 9
        const val TYPE_BOSS_CARD_DETAIL_INFO = 10
    }
}
