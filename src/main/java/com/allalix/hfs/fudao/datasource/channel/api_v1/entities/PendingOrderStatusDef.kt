/*
 * Source-only annotation whose companion holds the status codes PENDING (1) and SUCCESS (2).
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention.SOURCE

@Retention(SOURCE)
annotation class PendingOrderStatusDef {
    companion object {
        const val PENDING = 1
        const val SUCCESS = 2
    }
}
