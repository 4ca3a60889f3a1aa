/*
 * Source-only marker annotation whose companion holds three Int codes that select a one-to-one
 * list.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class One2OneListTypeDef {
    companion object {
        /**冻结中*/
        const val HISTORY_LIST = 1

        /**未购买*/
        const val NO_BUY_LIST = 2

        /**已购买*/
        const val BOUGHT_LIST = 3
    }
}
