/*
 * String constants for payment methods, held in the companion of a source-only annotation, so the
 * annotation itself is not kept in compiled classes.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class PayMethodDef {
    companion object {

        const val ALIPAYWECHAT = "alipaywechat"
        const val HUABEI = "huabei"
        const val DXM = "duxiaoman"
        const val CMBC = "cmbc"
        const val UNKNOWN = "unknown"
    }
}
