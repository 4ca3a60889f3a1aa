/*
 * Source-retained annotation whose companion defines relation type codes 1 to 3 and their start
 * labels.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class RelationTypeDef {

    companion object {
        const val FORMAL = 1 //正式关系
        const val FREE = 2 //体验关系
        const val NOT_BOUND = 3 //未绑定

        /**
         * Any code outside 1–3 returns an empty label instead of failing.
         */
        fun startFudaoText(type: Int): String =
            when (type) {
                FORMAL -> "开始辅导"
                FREE -> "开始试听"
                NOT_BOUND -> "开始答疑"
                else -> ""
            }
    }
}
