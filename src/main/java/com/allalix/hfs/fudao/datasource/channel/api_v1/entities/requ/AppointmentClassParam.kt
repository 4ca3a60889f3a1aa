/*
 * Request carrying a teacher ID and the lesson slots to book; planId stays null unless set.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class AppointmentClassParam(
        val teacherId: String = "",
        val classes: List<AppointmentClassInfo> = emptyList(),
        val planId: String? = null //排课计划ID，默认null
) : Serializable
