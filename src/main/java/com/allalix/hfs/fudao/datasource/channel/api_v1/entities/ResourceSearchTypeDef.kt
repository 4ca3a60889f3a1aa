/*
 * Source-only IntDef that lets lint flag ints other than RESOURCE or COURSEWARE; nothing checks
 * them at runtime.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import androidx.annotation.IntDef

@Retention(AnnotationRetention.SOURCE)
@IntDef(ResourceSearchTypeDef.RESOURCE, ResourceSearchTypeDef.COURSEWARE)
annotation class ResourceSearchTypeDef {
    companion object {
        const val RESOURCE = 1
        const val COURSEWARE = 2
    }
}
