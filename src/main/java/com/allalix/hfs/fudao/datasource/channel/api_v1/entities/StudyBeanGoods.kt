package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * A study bean plan or class package of the goods list, numbered [no]; [goodsNo] is set to the fee item's number when
 * listed.
 */
data class StudyBeanGoods(
        val no: Int = 0,
        var goodsNo: Int = 0
) : Serializable
