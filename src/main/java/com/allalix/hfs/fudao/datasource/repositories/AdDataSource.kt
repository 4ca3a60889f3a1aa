/*
 * Declares ad operations: fetching the ad message, fetching ads of a given kind string as a list
 * of AdData, and uploading a batch of AdsLog entries; the message and upload answers both carry
 * MsgRespond.
 */
package com.allalix.hfs.fudao.datasource.repositories

import com.allalix.yxrequest.config.entity.AdData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.MsgRespond
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.AdsLog
import io.reactivex.Flowable

/**
 * Every call returns a Flowable, so callers observe each result.
 */
interface AdDataSource {
    fun getAdMessage(): Flowable<HfsResult<MsgRespond>>
    fun getAds(kind: String): Flowable<HfsResult<List<AdData>>>
    fun uploadAdsLogs(adsLogs: List<AdsLog>): Flowable<HfsResult<MsgRespond>>
}
