/*
 * Holds a phone number, login name and email as strings, each empty by default.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class CommunicationData(val phone:String = "",val loginName:String = "",val email:String = ""):Serializable
