/*
 * Serializable delivery address record in which every field defaults to an empty string.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ

import java.io.Serializable

/**
 * Only province, city and district are var, so only these can change after construction.
 */
data class DeliveryInfo(
        val recipient: String = "",
        val phone: String = "",
        var province: String = "",
        var city: String = "",
        var district: String = "",
        val detail: String = "") : Serializable
