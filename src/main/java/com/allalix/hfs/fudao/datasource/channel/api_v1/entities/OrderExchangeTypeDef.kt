/*
 * String codes for exchange types, plus a lookup that turns each code into its Chinese display
 * label.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class OrderExchangeTypeDef {
    companion object {
        const val CHANGE = "change"
        const val UPGRADE = "upgrade"
        const val DOWNGRADE = "downgrade"

        /**
         * Matching is exact and case-sensitive, so "Upgrade" or any unknown code falls through to
         * the empty string.
         */
        fun parseMsg(t: String): String {
            when (t) {
                CHANGE -> {
                    return "置换"
                }
                UPGRADE -> {
                    return "升级"
                }
                DOWNGRADE -> {
                    return "降级"
                }
            }
            return ""
        }
    }
}
