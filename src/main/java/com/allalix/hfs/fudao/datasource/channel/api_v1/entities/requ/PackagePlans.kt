/*
 * Wraps a required list of student package plan ID strings.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class PackagePlans(val studentPackagePlanIds: List<String>) : Serializable
