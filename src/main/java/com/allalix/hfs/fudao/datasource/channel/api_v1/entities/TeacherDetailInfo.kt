/*
 * Holds one teacher's profile as an immutable Serializable data class, so it can travel via Java
 * serialization. Every field has a default, which allows construction with no arguments. For the
 * whole object to serialize, every nested TeachingCase must be serializable too.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class TeacherDetailInfo(
        //教师id
        val id: String = "",
        //用户名称
        val username: String = "",
        //姓氏
        val familyName: String = "",
        //头像
        val avatar: String = "",
        //在线状态
        val onlineStatus: Int = 0,
        //孩子绑定状态
        val boundRelationship: Int = 3,
        //教学年限
        val teachingAge: Int = 0,
        //教学科目
        val subjectTexts: List<String> = emptyList(),
        //教学阶段
        val periodTexts: List<String> = emptyList(),
        //教学层级
        val levelText: String = "高级教师",
        //教学区域
        val locale: String = "示例学堂",
        //教学评价
        val judgementScore: Float = 0f,
        //历史课次
        val sessionCount: Long = 0,
        //家长点评
        val judgementCount: Long = 0,
        //核心优势
        val teachingAdvantage: String = "",
        //获奖经历
        val awardExperience: String = "",
        //教学经历
        val teachingExperience: String = "",
        //当前特色教学
        val teachingFeatures: List<String> = emptyList(),
        //代表成功案例
        val teachingCases: List<TeachingCase> = emptyList()
) : Serializable {

    /**
     * Builds the name from familyName only, ignoring username, and appends the fixed teacher
     * suffix. For example, "王" gives "王老师", and the default empty familyName yields the suffix
     * alone.
     */
    fun getDisplayName(): String {
        return familyName + "老师"
    }
}
