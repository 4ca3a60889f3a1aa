/*
 * Declares the data calls a software classroom check relies on for one lesson or room. These cover
 * posting the check, fetching a class token, video authorisation, resource items, TCP gate info,
 * course extension info, IM student info and a supervise permission check.
 */
package com.allalix.hfs.fudao.datasource.repositories.toolre

import com.allalix.hfs.fudao.datasource.channel.api.entities.CourseExtensionInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ResourceItem
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TCPGateInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.VideoAuth
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.IMStudentSimpleInfo
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SoftwareCheckClassTokenInfo
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SupervisePermissionCheckReq
import io.reactivex.Flowable

/**
 * 软件巡课相关数据接口
 */
interface SoftwareCheckDataSource {
    fun postSoftwareCheck(lessonId: String): Flowable<HfsResult<Any>>
    fun getVideoAuth(): Flowable<HfsResult<VideoAuth>>
    fun getResourceItemList(): Flowable<HfsResult<List<ResourceItem>>>
    /**
     * This call and getImStudentInfo emit their values bare, not wrapped in HfsResult, so callers
     * get no success flag to check.
     */
    fun getTcpGateInfoList(): Flowable<List<TCPGateInfo>>
    fun getCourseExtensionInfo(roomId: String): Flowable<HfsResult<CourseExtensionInfo>>
    fun getSoftwareCheckClassToken(lessonId: String): Flowable<HfsResult<SoftwareCheckClassTokenInfo>>
    fun getImStudentInfo(studentId: String): Flowable<IMStudentSimpleInfo>

    /**
     * Has the same signature as checkSupervisePermission in SuperviseClassroomDataSource.
     */
    fun checkSupervisePermission(req: SupervisePermissionCheckReq): Flowable<HfsResult<Any>>

}
