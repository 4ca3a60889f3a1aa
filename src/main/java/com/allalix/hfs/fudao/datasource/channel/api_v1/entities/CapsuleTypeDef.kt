/*
 * Holds capsule type name constants and maps each one to one of two AI capsule keys.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class CapsuleTypeDef {
    companion object {
        const val KAOSHI = "考试爆破胶囊"
        const val CHALOU = "查漏补缺胶囊"
        const val TIFEN = "提分急救胶囊"
        const val TONGBU = "同步学习胶囊"
        const val ZHUANTI = "专题学习胶囊"
        const val LEIJI_KAOSHI = "累计考试胶囊"

        /**
         * Only KAOSHI, ZHUANTI and TONGBU give syn_capsule; any other input, listed here or not,
         * gives consolidate_capsule.
         */
        fun changeToAiCapsuleTypeDef(t: String): String {
            return when (t) {
                KAOSHI, ZHUANTI, TONGBU -> "syn_capsule"
                else -> "consolidate_capsule"
            }
        }
    }
}
