/*
 * Holds a purchasable lesson package from the constructor data, plus mutable planId and goods
 * numbers set after construction; toGoodsInfo flattens everything into a GoodsInfo.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * @property allFee Int 总价，单位是分
 * @property finalFee Int 优惠后的价格，单位是分
 * @property suggestStudyFrequency Int 每周建议的学习次数
 * @property suggestDurationMonth Int 每周学习几个月的建议值
 * @property packageLevel Int 当前套餐的等级：0-期中包，1-期中包，2-期末包，3-期末包Plus，在下单过程中会用到。
 */
data class PeriodPackage(
    val packageId: String = "",
    val classCount:Int = 0,
    val allFee:Int = 0,
    val finalFee:Int = 0,
    val suggestStudyFrequency:Int = 0,
    val suggestDurationMonth:Int = 0,
    val packageLevel: Int = 1,
    val suggestSubjectCount: Int = 0,
    val isDefault: Boolean = true,//默认必须要有一个包是true的，多于一个包时为false
    val classes: List<PeriodCount>? = null,
    val fdGrade: Int? = null,
    val name: String? = "",
    val suitSubjects: List<Int>? = null,
    val classServices: List<ClassService> = emptyList()
): Serializable {

    //以下是个额外字段，方便使用
    var planId: String = ""
    /**
     * Declared in the body, so equals, hashCode and copy ignore it, as they do planId and
     * exchangeGoodsNo.
     */
    var goodsNo: Int = 1001
    var exchangeGoodsNo: Int = 1201

    /**
     * Arguments pass by position in the GoodsInfo constructor's order; classCount 12 gives "12课时",
     * and null or empty suitSubjects passes 3, otherwise 5.
     */
    fun toGoodsInfo(): GoodsInfo {
        val className = "示例学堂正式课"
        val classNumDesc = "$classCount" + "课时"
        return GoodsInfo(className,classNumDesc,goodsNo,exchangeGoodsNo,allFee,finalFee,planId,packageId,1,if (suitSubjects.isNullOrEmpty()) 3 else 5)
    }
}
