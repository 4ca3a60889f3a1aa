/*
 * Holds a lesson's participants, subject and knowledge points, and flattens the points' pictures
 * into one lazily built URL list whose length size caches.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import java.io.Serializable

data class CurrentLesson(
        val type: Int = 1,
        val lessonId: String = "",
        val name: String = "",
        val subject: Int = 0,
        val subjectText: String = "",
        val studentId: String = "",
        val studentName: String = "",
        val teacherId: String = "",
        val teacherName: String = "",
        val knowledgePoints: List<KnowledgePoint> = emptyList()
) : Serializable {
    // Definition pictures followed by in-lesson question pictures, per knowledge point
    val urls: List<String> by lazy {
        val list = arrayListOf<String>()

        knowledgePoints.forEach {
            if (it.definitionPics.isNotEmpty()) {
                list.addAll(it.definitionPics)
            }

            // Each question adds one URL, so points with 2 and 0 definition pictures and 1 and 3
            // questions yield 6.
            it.withinLessonQuestions.forEach {
                list.add(it.questionPic)
            }
        }
        list
    }

    val size: Int by lazy {
        urls.size
    }
}
