package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 此处PeriodsInfoVo中的list只包括非当前订单中的语数英等，需要剔除掉当前订单中的数学等
 * CardPeriodsInfoVo包括全部可用的点
 */
data class OtherPeriod(
        /**
         * 老师id
         */
        val teacherId: String = "",
        /**
         * 老师姓名
         */
        val teacherName: String = "",
        /**
         * 科目
         */
        val subject: Int = 0,
        /**
         * 头像
         */
        val avatar: String = "",
        /**
         * 可用课时
         */
        val remainValue: Int = 0,
        /**
         * 冻结课时
         */
        val freezeValue: Int = 0,
        /**
         * 赠送课时
         */
        val freeValue: Int = 0
) : Serializable {
    /**
     * 实际课时 ==
     * 可用课时+冻结课时
     */
    val totalPeriod: Int
        get() = remainValue + freezeValue
}
