package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

/**
 * 用于展示报告中的模块
 *
 * 根据具体需求来定义不同属性：
 * 1.规定: 非展示模块数据直接默认有值且不为空
 */
data class BpReportBean(

    // 报告版本
    var isValid: Boolean = true,

    // id
    var id: String = "",

    // 标题
    var title: String = "",

    // 总分: 显示1位小数
    var myScore: Float = 89.6f,

    // 本次难度
    var difficulty: String = "容易", // 本次难度  困难、中等、容易

    // 总用时: 单位为 分钟、秒 且不显示小时单位
    var timeCost: String = "97分24秒", // 总用时: 如97分24秒
    var referenceTime: String = "2021-01-23", // 建议用时

    // 正确率
    var rightRate: Float = 60.0f, // 本次正确率 显示1位小数
    var levelRightRate: Float = 65.0f, // 本级(本省+年级) 平均正确率 显示1位小数

    // 题目数量
    var totalNum: Int = 19, // 总题数
    var rightNum: Int = 10, // 答对
    var halfRightNum: Int = 5, // 半对
    var wrongNum: Int = 4, // 答错

    // 题型排序，用于展示的顺序
    var orders: List<String> = emptyList(),

    // 题型结果
    var typeResultIndex: Map<String/*题型*/, List<TypeResultIndexInfo>> = linkedMapOf(), // 结果指标数据
    var knowledge: List<KnowledgeStarBean> = emptyList(), // 知识点掌握度
    var difficultyAccuracy: List<DifficultyPartionBean> = emptyList() // 难度正确率分布

) : Serializable
