/*
 * Integer codes 1 and 2 for where a resource comes from, kept only in source.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
public annotation class ResourceFromTypeDef {

    public companion object {
        const val SELFUPLOAD = 1
        const val COURSEWARES = 2
    }
}
