/*
 * Declares the supervise (classroom check) calls: reading and posting remarks for a role, getting
 * a supervise token for a lesson, and checking supervise permission. Each result arrives as a
 * Flowable of HfsResult.
 */
package com.allalix.hfs.fudao.datasource.repositories.toolre

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.PostRemarkReq
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SupervisePermissionCheckReq
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SuperviseRemark
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SuperviseToken
import io.reactivex.Flowable

/**
 * 巡课 相关数据接口
 */
interface SuperviseClassroomDataSource {
    fun getSuperviseRemark(roleId: String): Flowable<HfsResult<SuperviseRemark>>
    fun postRemark(postRemarkReq: PostRemarkReq): Flowable<HfsResult<Any>>
    fun getSuperviseToken(lessonId: String): Flowable<HfsResult<SuperviseToken>>
    /**
     * Shares its signature with SoftwareCheckDataSource.checkSupervisePermission.
     */
    fun checkSupervisePermission(req: SupervisePermissionCheckReq): Flowable<HfsResult<Any>>

}
