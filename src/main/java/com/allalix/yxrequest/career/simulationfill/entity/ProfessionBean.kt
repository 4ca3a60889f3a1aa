/*
 * Serializable per-major figures: historical values plus a parallel set of plan_ prefixed fields,
 * all nullable.
 */
package com.allalix.yxrequest.career.simulationfill.entity

import java.io.Serializable

/**
 * Numbers default to -1 and strings to empty only when an argument is omitted; an explicit null
 * still overrides them.
 */
data class ProfessionBean (
    val num:Int?=-1,//人数
    val subjects:String?="",//选考科目
    val education_system:Int?=-1,//学制
    val fee:Float?=-1f,//学费
    val min_score:Float?=-1f,//历年最低分
    val min_rank:Int?=-1,//历年最低位次
    //计划数据
    val plan_num:Int?=-1,
    val plan_subjects:String?="",
    val plan_education_system:Int?=-1,
    val plan_fee:Float?=-1f
):Serializable
