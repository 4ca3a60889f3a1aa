/*
 * String codes naming where an order came from; the annotation is retained only in source.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class OrderSourceDef{
    companion object {

        const val WEB = "web"

        const val APP = "app"


        const val BAOPOKE = "baopoke"

        const val WEIMOB = "weimob"

        const val MINI_PROGRAM = "mini-program"

        const val BACKSTAGE = "backstage"

        const val HUIXUE = "huixue"

        const val BOSS_CARD = "boss-card"

        /**
         * The constant name TRANSFER differs from its value "transform", so compare against the
         * constant rather than its name.
         */
        const val TRANSFER = "transform"

        const val UPGRADE6040 = "upgrade6040"

        const val CHANGE = "change"

        const val SESSION_BALANCE_REMADE = "session_balance_remade"
    }
}
