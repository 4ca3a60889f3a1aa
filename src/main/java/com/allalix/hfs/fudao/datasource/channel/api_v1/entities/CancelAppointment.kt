/*
 * Serializable holder for a list of timetable IDs, empty until assigned.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class CancelAppointment(var timetableIds: List<String> = emptyList()) : Serializable
