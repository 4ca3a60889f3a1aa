package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.BigEvent
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import io.reactivex.Flowable

/** The DMPDataSource calls, as DMPRepository serves them. */
interface DMPDataSource {
    fun getBigEvent(): Flowable<HfsResult<BigEvent>>
}
