/*
 * Declares the classroom-start contract: launching, resuming or relaunching from a classroom token
 * plus class info, launching from teacher info together with a NewDialog, and a release step.
 */
package com.allalix.fudaoagora.core.fudao.alert

import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassroomToken
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.yxdnaui.NewDialog

/**
 * 启动课堂
 */
interface IClassLauncher {

    fun launchClassroom(classroomToken: ClassroomToken, classInfo: ClassBasicInfo)

    fun launchWithTeacher(teacherInfo: TeacherInfo,dialog: NewDialog)

    fun release()

    fun resumeClassroom(classroomToken: ClassroomToken, classInfo: ClassBasicInfo)

    fun relaunchClassroom(classroomToken: ClassroomToken, classInfo: ClassBasicInfo)
}
