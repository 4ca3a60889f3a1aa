/*
 * Wraps a resource or a courseware item and works out, once in the constructor, the title, time,
 * favourite, subject and grade texts a row shows. When both items are given, the resource decides
 * the time, subject and grade.
 */
package com.allalix.hfs.fudao.datasource.repositories.entities

import com.allalix.fudaoutil.extensions.domain.formatDate
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CoursewareItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GradeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SubjectTypeDef
import java.io.Serializable
import java.util.Date

data class ResourceWrapperEntity(val resourceBean: ResourceItem? = null, val coursewareItem: CoursewareItem? = null) :
    Serializable {
    val title: String
    val timeInfo: String
    val markedInfo: String
    val subjectChar: String
    val hasSubjectInfo: Boolean
    val gradeInfo: String
    val hasGradeInfo: Boolean

    init {
        // At least one source is required, and passing neither throws IllegalArgumentException.
        if (resourceBean == null && coursewareItem == null) throw IllegalArgumentException("ResourceBean and CoursewareItem cannot all be null!")
        title = resourceBean?.title ?: coursewareItem?.name ?: ""
        timeInfo = when {
            resourceBean != null -> Date(resourceBean.createTime).formatDate("yyyy-MM-dd HH:mm") + "上传"
            coursewareItem != null -> Date(coursewareItem.time).formatDate("yyyy-MM-dd HH:mm") + "更新"
            else -> ""
        }

        // Only an explicit true marks the row as a favourite; false, null or a missing resource
        // all give an empty string.
        markedInfo = when (resourceBean?.isFavorite) {
            true -> "已收藏"
            else -> ""
        }

        val subjectMsg = when {
            resourceBean != null -> SubjectTypeDef.parseMsg(SubjectTypeDef.parser2TypeDef(resourceBean.subject))
            coursewareItem != null -> SubjectTypeDef.parseMsg(SubjectTypeDef.parser2TypeDef(coursewareItem.subject))
            else -> null
        }

        // Only the first character of the subject name is kept. A null or empty name gives an
        // empty string, which makes hasSubjectInfo false.
        subjectChar = subjectMsg?.firstOrNull()?.toString() ?: ""
        hasSubjectInfo = subjectChar.isNotBlank()

        gradeInfo = when {
            // If the resource is present but has no grade, the result is the fallback text even
            // when the courseware item has a studyPhase.
            resourceBean != null ->
                if (resourceBean.grade != null) GradeDef.parseMsg(resourceBean.grade) else "无年级信息"
            coursewareItem != null && coursewareItem.studyPhase != null ->
                GradeDef.parseMsg(coursewareItem.studyPhase)
            else -> "无年级信息"
        }
        // Missing grade is detected by comparing with the same fallback text, so both literals
        // must stay identical.
        hasGradeInfo = gradeInfo != "无年级信息"
    }
}
