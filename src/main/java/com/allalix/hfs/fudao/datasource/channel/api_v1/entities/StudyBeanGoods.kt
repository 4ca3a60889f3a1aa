package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/** A study bean plan of the goods list; [goodsNo] is set to the fee item's number when listed. */
data class StudyBeanGoods(
        var goodsNo: Int = 0
) : Serializable
