/*
 * Forwards supervise-classroom requests to SuperviseClassroomService. Each method passes the
 * response through filterMap with false and a mapper that picks the data field, so all four return
 * the same HfsResult shape.
 */
package com.allalix.hfs.fudao.datasource.repositories.toolre.impl

import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.toolapi.SuperviseClassroomService
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.PostRemarkReq
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SupervisePermissionCheckReq
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SuperviseRemark
import com.allalix.hfs.fudao.datasource.repositories.entities.toolentity.SuperviseToken
import com.allalix.hfs.fudao.datasource.repositories.toolre.SuperviseClassroomDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * The service defaults to the instance bound in kodeinConfig.
 */
class SuperviseClassroomRepository(
        private val classroomService: SuperviseClassroomService = kodeinConfig.direct.instance()
) : SuperviseClassroomDataSource {
    /**
     * The data-source names map to service names as follows: permission check to
     * checkObservePermission, token to getObserveToken, remark read to getRemark, and remark post
     * to updateRemark.
     */
    override fun checkSupervisePermission(req: SupervisePermissionCheckReq): Flowable<HfsResult<Any>> {
        return classroomService.checkObservePermission(req).filterMap(false, mapper = { it.data })
    }

    override fun getSuperviseToken(timetableId: String): Flowable<HfsResult<SuperviseToken>> {
        return classroomService.getObserveToken(timetableId).filterMap(false, mapper = { it.data })
    }

    override fun getSuperviseRemark(timetableId: String): Flowable<HfsResult<SuperviseRemark>> {
        return classroomService.getRemark(timetableId).filterMap(false, mapper = { it.data })
    }

    override fun postRemark(req: PostRemarkReq): Flowable<HfsResult<Any>> {
        return classroomService.updateRemark(req).filterMap(false, mapper = { it.data })
    }


}
