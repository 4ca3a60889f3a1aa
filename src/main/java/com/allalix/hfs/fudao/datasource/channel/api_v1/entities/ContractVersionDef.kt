/*
 * Names the two contract version strings as constants; the annotation itself is kept only in
 * source.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
annotation class ContractVersionDef {
    companion object {
        const val DEFAULT = "default" //正常
        const val NEED_SIGN = "need_sign" //需要签约
    }
}
