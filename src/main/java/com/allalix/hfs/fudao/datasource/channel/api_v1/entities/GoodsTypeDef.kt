/*
 * Integer codes for GoodsInfo.goodsType, whose default is FEE; SOURCE retention drops the
 * annotation at compile time, so values stay plain Ints.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

/**
 * 商品类型
 * (1: 学费
 *  2: 学豆
 *  3: 新标e9期体验课程
 *  4: 学管师课程标准班e8升e9补价差
 *  5: 教学资源套餐)
 */
@Retention(AnnotationRetention.SOURCE)
annotation class GoodsTypeDef {
    companion object {
        const val FEE = 1
        const val STUDY_BEAN = 2
        const val STANDARD_CLASS_PACKAGE = 3
        const val SCP_UPGRADE = 4
        const val TEACHING_CLASS_PACKAGE = 5
    }
}
