/*
 * ARouter provider contract for the live class flow. It launches by type or lesson key and opens
 * timetable or software-check lessons. It starts, joins or reenters a session described by
 * ClassBasicInfo, then handles prepare, resume, stop and release calls. VersionControlInfo reaches
 * callers as a Flowable stream.
 */
package com.allalix.fudao.api.fudao

import android.app.Application
import com.alibaba.android.arouter.facade.template.IProvider
import com.allalix.base.YxBaseActivity
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SoftwareCheckTimeTableLesson
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.TimeTableLesson
import io.reactivex.Flowable

interface FdClassApi: IProvider {
    fun startWithType(context: Application, type: Int)
    fun startWithId(context: Application, lessonKey: String)
    fun enterClassRoom(activity: YxBaseActivity)
    fun openSoftwareCheckLesson(activity: YxBaseActivity, lesson: SoftwareCheckTimeTableLesson)
    fun openTimeTableLesson(activity: YxBaseActivity, lesson: TimeTableLesson)

    /**
     * Start, join and reenter all take the same ClassBasicInfo shape, so one built object can
     * serve any of these entry paths.
     */
    fun startClass(classBasicInfo: ClassBasicInfo, activity: YxBaseActivity)
    fun callTeacher(teacherInfo: TeacherInfo, activity: BaseActivity)
    fun joinClass(classBasicInfo: ClassBasicInfo, activity: YxBaseActivity)

    fun reenterClass(classBasicInfo: ClassBasicInfo, activity: YxBaseActivity)

    fun prepareClass()
    fun resumeClass()
    fun isClassActive(): Boolean

    fun stop()

    fun release()

    fun observeVersion(): Flowable<VersionControlInfo>
    fun handleEvent(event: String)
}
