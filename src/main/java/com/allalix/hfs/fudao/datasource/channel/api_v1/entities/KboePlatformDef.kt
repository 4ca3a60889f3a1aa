/*
 * Marker annotation kept only in source; its constants give platform strings, "pc" as default or
 * "mobile".
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@Retention(AnnotationRetention.SOURCE)
annotation class KboePlatformDef() {

    companion object {
        const val DEFAULT = "pc"
        const val MOBILE = "mobile"
    }

}
