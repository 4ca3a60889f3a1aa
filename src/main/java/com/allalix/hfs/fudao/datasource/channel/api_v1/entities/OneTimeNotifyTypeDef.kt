/*
 * Source-only marker annotation grouping two Int codes for one-time teacher notifications.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class OneTimeNotifyTypeDef {
    companion object {
        /**讲师消息：课时转换*/
        const val EXCHANGE_FEE_TO_PERIOD = 1

        /**讲师消息：往期约课信息*/
        const val CLASS_APPOINTMENT_RULE = 2
    }
}
