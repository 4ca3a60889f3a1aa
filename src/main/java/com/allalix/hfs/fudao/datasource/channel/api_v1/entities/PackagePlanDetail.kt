/*
 * Holds one lesson-package plan as a Serializable data class: pricing, gift, payments, services,
 * grade and subject settings, goals, books and diagnostic snapshots. Every constructor value has a
 * default, so a plan can be built with any subset of fields. The two body properties are outside
 * the constructor, so equals, hashCode, toString and copy ignore them.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 课时包方案详情
 */
data class PackagePlanDetail(
        val name: String = "",
        val type: String = "scp", //scp 按科；course：按课程
        val periods: List<PackagePlanPeriods> = listOf(), //按科套餐有的字段
        val classLength: Int = 0, //课时数
        val totalPrice: Int = 0,
        val discountMoney: Int = 0,
        val gift: PackageGift = PackageGift(),
        val payments: List<CMBCPayment> = listOf(), //支付方式
        val frequency: Int = 0, //课次（按课课包独有字段）
        val duration: Int = 0, //时长（按课课包独有字段）
        val services: List<PackagePlanService> = listOf(), //赠送服务
        val feedbacks: List<PackagePlanDetailFeedback> = listOf(),
        val picture: PackagePlanDetailPicture = PackagePlanDetailPicture(),
        val grade: String = "", //年级
        val subject: String = "", //科目
        val mode: String = "", //版本
        val teachingMaterial: String = "", //教材
        val semester: String = "", //半年
        val studyGoalsName: String = "", //学业目标
        val studyGoalsDesc: String = "", //学业目标描述
        val subjectGoalsName: String = "", //科目目标
        val subjectGoalsDesc: String = "", //科目目标描述
        val dimension: List<LiteracyDimension> = listOf(), //素养体系维度
        val books: List<Book> = listOf(), //教辅书籍列表
        val pointSnapshots: List<PointSnapshot> = listOf() //学生诊断结果
) : Serializable{
    /**
     * Mutable and starts at 0; copy() does not carry it over.
     */
    var serviceMills: Long = 0  //服务结束时间
    /**
     * Starts empty on every instance, copies included; nothing here fills it from pointSnapshots.
     */
    val pointMap = HashMap<String, PointSnapshot>()
}
