package com.allalix.yxrequest.career.famous.entity

import java.io.Serializable

/**
 * @param  type
 * 科目	版本
 * 老高考	1	旧教材
 * 老高考	2	新教材
 * 表外	3	旧教材
 * 表外	4	新教材
 * 新高考	1	202102版
 * 新高考	2	201904版
 */
data class OptionType(
        var type: Int = 0,

        var type_name: String = "",

        var versions: List<OptionVersion> = emptyList(),

        var selectedType: Int = 0

) : Serializable {
}
