/*
 * Serializable bundle of class settings in which every field has a default argument, so
 * ClassConfig() builds a complete object.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class ClassConfig(
        val ecrConfig: EcrConfig = EcrConfig(30, 30),
        val clConfig: ClOrAlConfig = ClOrAlConfig(120),
        val alConfig: ClOrAlConfig = ClOrAlConfig(1440),
        val qcNoticeTime: Int = 5,
        val lessonReportNoticeTime: ReportNoticeTimeConfig = ReportNoticeTimeConfig()
) : Serializable
