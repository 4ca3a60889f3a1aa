/*
 * Integer status codes 1 to 3 for an exchange record, grouped under a source-only annotation.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class OrderExchangeStatusDef {
    companion object {
        const val TODO = 1          //待处理
        const val SUCCESS = 2       //生效
        const val INVALID = 3       //失效
    }
}
