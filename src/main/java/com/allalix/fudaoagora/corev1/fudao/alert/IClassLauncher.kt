/*
 * Declares what a classroom host must provide: entering, re-entering or only reconnecting with a
 * token and class info, showing teacher details inside a supplied dialog, and closing the class.
 */
package com.allalix.fudaoagora.corev1.fudao.alert

import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassroomToken
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.yxdnaui.NewDialog

interface IClassLauncher {

    /**
     * 进入教室
     */
    fun enterClassroom(token: ClassroomToken, classInfo: ClassBasicInfo)

    /**
     * 重新进入教室
     */
    fun rejoinClassroom(token: ClassroomToken, classInfo: ClassBasicInfo)

    /**
     * 仅仅重新加入
     */
    fun reconnectClassroom(token: ClassroomToken, classInfo: ClassBasicInfo)

    /**
     * 显示老师信息
     *
     * @param teacherInfo 老师信息
     */
    fun showTeacherInfo(teacherInfo: TeacherInfo, dialog: NewDialog)


    /**
     * 关闭课堂
     */
    fun close()
}
