/*
 * Gives the classroom temp data source its two calls through the classroom temp service. The
 * gateway list is returned straight from getGatewayList, while finishClass sends the lesson key
 * and runs the reply through filterMap with false and an empty block.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.hfs.fudao.datasource.channel.api_v1.ClassroomTempService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TCPGateInfo
import com.allalix.hfs.fudao.datasource.di.dataSourceKodein
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.repositories.ClassroomTempDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * The service is resolved from dataSourceKodein unless one is passed to the constructor.
 */
class ClassroomTempRepository(val service: ClassroomTempService = dataSourceKodein().direct.instance()) : ClassroomTempDataSource {
    override fun getTcpGateInfoList(): Flowable<HfsResult<List<TCPGateInfo>>> {
        return service.getGatewayList()
    }

    override fun finishClass(lessonKey: String): Flowable<HfsResult<Any>> {
        return service.finishClass(lessonKey).filterMap(false) { }
    }
}
