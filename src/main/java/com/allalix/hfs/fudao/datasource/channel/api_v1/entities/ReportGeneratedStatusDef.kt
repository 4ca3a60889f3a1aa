/*
 * Integer codes for whether a report has been generated; the annotation is kept only in source.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

@Retention(AnnotationRetention.SOURCE)
public annotation class ReportGeneratedStatusDef {

    public companion object {
        const val NOT_GENERATED = 1
        const val GENERATED = 2
    }
}
