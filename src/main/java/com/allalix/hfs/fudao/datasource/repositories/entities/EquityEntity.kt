/*
 * Serializable record pairing an id and name with separate phone and pad URLs.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import java.io.Serializable

data class EquityEntity(val id:Int = 0, val name: String = "",
                        val phoneUrl:String = "",
                        val padUrl:String = "") : Serializable
