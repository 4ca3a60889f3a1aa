/*
 * Wraps one integer index, defaulting to 0, as a Serializable value.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class TeacherIndex(val index: Int = 0) : Serializable
