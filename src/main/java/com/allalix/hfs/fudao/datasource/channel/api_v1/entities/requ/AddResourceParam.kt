/*
 * Request body for adding a resource by url and title; type defaults to 2, fileType to png,
 * subject and grade nullable.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class AddResourceParam(val url: String,
                            val title: String,
                            val type: Int = 2,
                            val fileType: String = "png",
                            val subject: Int? = null,
                            val grade: Int? = null) : Serializable
