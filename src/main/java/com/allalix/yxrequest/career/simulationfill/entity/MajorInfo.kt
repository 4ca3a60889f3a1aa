package com.allalix.yxrequest.career.simulationfill.entity

import java.io.Serializable

/**
 * @param first_class_name :理科
 * @param second_class_name :电子信息类
 *
 */
data class MajorInfo (
    val name:String,//名称
    val code:String?="",//代码
    val first_class_name:String,//分类名
    val second_class_name:String,//分类名
    val info:Map<String,ProfessionBean>?
):Serializable
