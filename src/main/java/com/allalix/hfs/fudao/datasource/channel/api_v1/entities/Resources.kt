/*
 * Converts resource items into the bean, courseware and search-item shapes that other code
 * consumes. Each function maps fields one to one and fills defaults where the target needs them.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.util.Date

fun ResourceItem.toOldBean(): ResourceBean {
    // The raw subject is first passed through parser2TypeDef and then named by parseMsg. A null
    // name becomes an empty string.
    val subject = SubjectTypeDef.parser2TypeDef(subject)
    val subjectStr = SubjectTypeDef.parseMsg(subject) ?: ""
    // A null grade gives "" without calling GradeDef.
    val grade = if (grade == null) "" else GradeDef.parseMsg(grade)
    return ResourceBean(
        subjectStr, grade, id, "", title, url,
        emptyList(), fileType, Date(createTime), if (isFavorite) 1 else 0
    )
}

fun NewResourceItem.toOldCoursewareBean(): CoursewareItem {
    return CoursewareItem(
        id = this.id,
        name = title,
        time = createTime,
        subject = subject,
        gradeText = GradeDef.parseMsg(fdGrade)
    )
}

/**
 * knInfos is not passed, so it stays an empty list. createTimeString also stays "".
 */
fun NewResourceItem.toOldResourceBean(): ResourceItem {
    return ResourceItem(
        id = id,
        fileType = fileType,
        type = type,
        url = url,
        title = title,
        subject = subject,
        grade = grade,
        isFavorite = isFavorite,
        createTime = createTime
    )
}


//pdf格式约定：id为空，fileType为pdf，type=1
fun ResourceItem.toPDFFormat(title: String, url: String): ResourceItem {
    // Only title and url are taken from the arguments. Every other field is set to a fixed value.
    return ResourceItem(
        id = "",
        fileType = "pdf",
        type = 1,
        url = url,
        title = title,
        subject = 0,
        grade = null,
        isFavorite = false,
        createTime = 0
    )
}

fun NewResourceItem.toResourceSearchItem(): MyResourceItem {
    // RESOURCE keeps the item's type or falls back to 1 when it is null. Any other searchType,
    // COURSEWARE included, gives 3 and an empty url; for example, searchType 2 yields type 3.
    val type = if (searchType == ResourceSearchTypeDef.RESOURCE) {
        type ?: 1
    } else {
        3
    }
    val url = if (searchType == ResourceSearchTypeDef.RESOURCE) url else ""
    return MyResourceItem(
        id = id,
        type = type,
        title = title,
        createTime = createTime,
        knowledgePointCount = kns,
        url = url,
        isFavorite = isFavorite
    )
}
