/*
 * Exposes the big event from the DMP service as the DMP data source.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.hfs.fudao.datasource.channel.api_v1.DMPService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.BigEvent
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.di.dataSourceKodein
import com.allalix.hfs.fudao.datasource.repositories.DMPDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

class DMPRepository(private val dmpService: DMPService = dataSourceKodein().direct.instance()) : DMPDataSource {
    /**
     * The result of isEventEmpty is returned as it is, with no filterMap step in between.
     */
    override fun getBigEvent(): Flowable<HfsResult<BigEvent>> = dmpService.isEventEmpty()
}
