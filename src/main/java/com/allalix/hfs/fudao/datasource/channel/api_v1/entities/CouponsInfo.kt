/*
 * Describes a coupon's kind and validity term, and derives a short display string from the type
 * code.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * @purpose 针对不用的业务场景进行文案显示
 */
data class CouponsInfo(val name: String = "", val type: Int = 1, //1满减，2满赠，3无门槛，4折扣
                       val typeInfo: CouponsTypeInfo = CouponsTypeInfo(),
                       val termType: Int = 1, //1时间间隔，2固定时间，
                       val termTypeInfo: CouponsTermTypeInfo = CouponsTermTypeInfo())
    : Serializable {

    /**
     * Computed once on first access and then cached; type and typeInfo are both val, so the cached
     * text stays consistent with them.
     */
    val contentStr by lazy {
        // Type 1 shows back divided by 100 after a yen sign, type 2 shows back as lesson hours,
        // and every other type gives an empty string.
        when (type) {
            1 -> "-￥${typeInfo.back/100}"
            2 -> "+${typeInfo.back}课时"
            3 -> ""
            else -> ""
        }

    }

}
