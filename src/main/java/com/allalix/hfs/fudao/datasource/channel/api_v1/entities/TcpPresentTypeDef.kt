/*
 * Source-only IntDef that limits annotated Int values to the two present types, 1 (real) and 2
 * (virtual).
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import androidx.annotation.IntDef

/**
 *
 *TCP打赏
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(TcpPresentTypeDef.REAL,TcpPresentTypeDef.VIRTUAL)
annotation class TcpPresentTypeDef {
    companion object {
       const val REAL = 1//实打
        const val VIRTUAL = 2 // 虚打
    }
}
