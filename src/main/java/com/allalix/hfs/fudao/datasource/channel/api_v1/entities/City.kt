/*
 * A serializable city record with a string id, a numeric lid, a name, a parentId and a type.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class City(val id:String="",val lid:Int=0,val name:String="",val parentId:Int=0,val type:Int=0):Serializable
