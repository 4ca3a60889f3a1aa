package com.allalix.hfs.room.student.impl

import com.allalix.hfs.room.student.StudentDataBase
import com.allalix.hfs.room.student.entities.LiveCoursesDb

/**
 * The student's stored live courses of a subject tab (tabCode) and their signed-up marks.
 */
object LiveCoursesDbImpl {

    fun getByTabCode(tabCode: Int): List<LiveCoursesDb> =
            StudentDataBase.getOrCreateDatabase().liveCoursesDao().getByTabCode(tabCode) ?: emptyList()

    /**
     * Marks a stored course of the tab signed up or not, counting the user in or out of its students.
     */
    fun updateSignedUp(tabCode: Int, courseId: String, signedUp: Boolean) {
        val dao = StudentDataBase.getOrCreateDatabase().liveCoursesDao()
        getByTabCode(tabCode).filter { it.courseId == courseId && (it.isSignedUp ?: false) != signedUp }.forEach {
            dao.updateSignUp(if (signedUp) 1 else 0, courseId, (it.studentNumber ?: 0) + if (signedUp) 1 else -1, it.type ?: 0)
        }
    }
}
