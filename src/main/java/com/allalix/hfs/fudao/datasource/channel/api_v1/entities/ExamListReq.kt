/*
 * Holds a list of string ids that defaults to empty, and is Serializable.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class ExamListReq(val ids: List<String> = emptyList()) : Serializable
