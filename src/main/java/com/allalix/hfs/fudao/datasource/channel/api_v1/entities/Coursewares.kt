/*
 * Converts a NewCoursewareInfo into a CoursewareInfo with the given id, packing its
 * knowledge-point fields into a single-element list.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

fun NewCoursewareInfo.toOld(coursewareId: String):CoursewareInfo = CoursewareInfo(coursewareId,name, listOf(
        KnowledgePoint(knowledgePointId, definitionPics = definitionPics, cards = knowledgeCards, withinLessonQuestions = withinLessonQuestions, practiceLessonQuestions = practiceLessonQuestions)
),categories)
