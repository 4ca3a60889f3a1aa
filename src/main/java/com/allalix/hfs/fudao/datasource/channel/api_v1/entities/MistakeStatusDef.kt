/*
 * A source-retained marker that lists two status strings; nothing checks them at runtime.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
annotation class MistakeStatusDef{
    companion object {
        const val PREPARED = "prepared"
        const val FINISHED = "finished"
    }
}
