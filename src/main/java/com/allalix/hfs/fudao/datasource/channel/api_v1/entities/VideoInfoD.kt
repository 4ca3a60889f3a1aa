/*
 * Serializable id, name and url triple, with every field defaulting to an empty string.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class VideoInfoD(val id : String = "" , val name: String ="" , val url:String="") : Serializable
