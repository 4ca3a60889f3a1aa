/*
 * Holds yes and no counts for one answers-map entry.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class ErrorQuestoionReportAnswersDetail(val yes:Int,val no:Int):Serializable
