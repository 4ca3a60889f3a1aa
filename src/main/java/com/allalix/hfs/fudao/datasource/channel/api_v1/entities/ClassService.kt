/*
 * Holds a service's id, intro and name, each defaulting to empty.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class ClassService(
        val id: String = "",
        val intro: String = "",
        val name: String = ""
) : Serializable
