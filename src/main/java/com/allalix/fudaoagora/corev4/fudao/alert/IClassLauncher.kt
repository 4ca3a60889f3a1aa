/*
 * Declares a preparation step plus launch, enter and resume calls that each take a ClassroomToken
 * and ClassBasicInfo, and a call that shows a teacher dialog.
 */
package com.allalix.fudaoagora.corev4.fudao.alert

import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassroomToken
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.yxdnaui.NewDialog

interface IClassLauncher {

    fun prepareLaunch()

    fun launchClassroom(
        token: ClassroomToken,
        classInfo: ClassBasicInfo
    )
    /**
     * Receives an already built NewDialog together with the TeacherInfo it concerns.
     */
    fun showTeacherDialog(teacherInfo: TeacherInfo, teacherDialog: NewDialog)

    fun enterClassroom(
        token: ClassroomToken,
        classInfo: ClassBasicInfo
    )

    fun resumeClassroom(
        token: ClassroomToken,
        classInfo: ClassBasicInfo
    )
}
