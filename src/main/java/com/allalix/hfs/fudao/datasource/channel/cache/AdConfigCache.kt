/*
 * Stores ad lists keyed by a String version, next to a current version saved separately as an Int.
 * It also keeps a per-ad display log of records, shown marks and an exported AdsLog list, which
 * can be cleared apart from the ads.
 */
package com.allalix.hfs.fudao.datasource.channel.cache

import com.allalix.yxrequest.config.entity.AdData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.AdsLog

interface AdConfigCache {
    fun saveAds(ads: List<AdData>, adsVersion: String)
    fun getAds(adsVersion: String): List<AdData>
    fun clearAds()
    fun saveAdsVersion(adsVersion: Int)
    fun getAdsVersion(): Int
    fun removeAd(adId: String)

    fun saveAdRecord(adId: String, existDate: String, timesOfGroup: Int)
    fun clearAdLogs()
    fun isAdShown(adId: String): Boolean
    fun getAdsLogs(): List<AdsLog>
    fun markAdShown(adId: String)
    fun getAdsCacheKey(): String
}
