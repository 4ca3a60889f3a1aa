/*
 * Serializable pair of serialNo and activationCode, both defaulting to empty strings.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

data class CardData(val serialNo: String = "",val activationCode:String = ""):Serializable
