/*
 * Serializable request that carries only an id, which has no default.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class CourseDeleteParam(val id: String):Serializable
