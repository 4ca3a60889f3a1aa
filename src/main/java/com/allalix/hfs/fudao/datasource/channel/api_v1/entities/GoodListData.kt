/*
 * Groups goods lists by category, each defaulting to empty; the last three categories all hold
 * StudyBeanGoods.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class GoodListData(
        val fee: List<FeeGoods> = emptyList(),
        val studyBean: List<StudyBeanGoods> = emptyList(),
        val standardClassPackage: List<StudyBeanGoods> = emptyList(),
        val teachingClassPackage: List<StudyBeanGoods> = emptyList()
) : Serializable
