package com.allalix.fudao.v3.api.entity

import java.io.Serializable

/**
 * 课程信息
 */
data class LessonInfo(
    val lessonId: String,
    //老师 josn username
    val teacherUsername:String,
    //学生 josn username
    val studentUsername:String,
    /**
     * 课程类型
     */
    val lessonType:Int,
    //只有在观察从角色是 ofbsBoard 时才有这两个字段；如果此角色是observeHost就没有这两个字段了
    val observerUserType:Int,
    val observerUserName:String
):Serializable
