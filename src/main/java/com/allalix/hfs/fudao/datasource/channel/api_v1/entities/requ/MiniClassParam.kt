/*
 * Bundles a subject number with a list of ID strings for serialization.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class MiniClassParam(val subject: Int, val miniClassIds: List<String>) : Serializable {
}
