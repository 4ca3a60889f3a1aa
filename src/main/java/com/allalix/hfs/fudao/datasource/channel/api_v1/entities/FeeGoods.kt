package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/** The tuition fee item of the goods list: its goods number and unit price. */
data class FeeGoods(
        val no: Int = 0,
        val price: Int = 0
) : Serializable
