package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class SexDef {
    companion object {
        const val MALE = 1
        const val FEMALE = 2

        /**
         * Anything but the two known codes (the cache stores -1 when unset) gives null.
         */
        fun parse2SexDef(sex: Int): Int? {
            return when (sex) {
                MALE -> MALE
                FEMALE -> FEMALE
                else -> null
            }
        }
    }
}
