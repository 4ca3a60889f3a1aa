/*
 * Serializable delivery address; only province, city and district are mutable, so they can change
 * after construction.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class DeliveryInfo(
        val recipient: String = "",
        val phone: String = "",
        var province: String = "",
        var city: String = "",
        var district: String = "",
        val detail: String = ""
) : Serializable
