package com.allalix.yxrequest.career.famous.entity

import java.io.Serializable

/**
 * @param  nomalVersion 当 nomalVersion 为 -1000 时，代表使用版本选择，为 -1900 表示选中低版本,-1901 表示使用了高版本，此时此科目显示”老版本“标识。
 */
data class OptionSubject(
        var subject: Int = 0,

        var nomalVersion: Int = -1000,

        var isVisibility: Boolean = true,

        var subject_name: String = "",

        var types: MutableList<OptionType> = mutableListOf(),

        var currentVersion: Int = -1,

        var allVersions: MutableList<OptionVersion> = mutableListOf()
) : Serializable {
}
