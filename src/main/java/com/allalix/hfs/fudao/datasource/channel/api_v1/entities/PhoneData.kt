/*
 * Serializable wrapper around a single phone string that defaults to empty.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class PhoneData(
        val phone: String = ""
) : Serializable
