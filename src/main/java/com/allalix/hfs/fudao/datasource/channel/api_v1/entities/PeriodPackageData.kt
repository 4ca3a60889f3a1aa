package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

/**
 * @property type 0-期中包，1-期末包，2-自动选择
 */
data class PeriodPackageData(
        //这个ID是自动生成的
        val id: String = "",
        val type: Int = 2,

        val classPackages: List<PeriodPackage> = emptyList()
)
