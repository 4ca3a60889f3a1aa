/*
 * A serializable result with a needChange flag and id, token, sid and username strings.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class CheckCookie(val needChange:Boolean=false, val id:String="",val token:String="",val sid:String="",val username:String=""):Serializable
