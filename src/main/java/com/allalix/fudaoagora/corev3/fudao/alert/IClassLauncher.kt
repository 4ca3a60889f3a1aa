/*
 * Defines how a classroom session is started: entering, re-entering and launching each take a
 * ClassroomToken with ClassBasicInfo, plus showing teacher info with a re-enter dialog and
 * stopping.
 */
package com.allalix.fudaoagora.corev3.fudao.alert

import com.allalix.fudao.api.fudao.ClassBasicInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassroomToken
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.yxdnaui.NewDialog

interface IClassLauncher {

    fun enterClassroom(
        token: ClassroomToken, classBasicInfo: ClassBasicInfo
    )

    fun reenterClassroom(
        token: ClassroomToken, classBasicInfo: ClassBasicInfo
    )

    fun showTeacherInfo(
        it: TeacherInfo, toReeneterDialog: NewDialog
    )


    fun launchClassroom(
        token: ClassroomToken, classBasicInfo: ClassBasicInfo
    )
    fun stop()
}
