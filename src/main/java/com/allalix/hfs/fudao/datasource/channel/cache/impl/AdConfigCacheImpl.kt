/*
 * Stores ad lists, per-user daily display marks and pending ad statistics in YxSP, with lists kept
 * as Gson JSON strings. Ad lists sit under a key per type, and display marks are timestamps keyed
 * by open id and ad id. Statistic records alternate between two keys: saveAdRecord appends to
 * currentStatisticKey, and getAdsLogs reads statisticKeyToClear. clearAdLogs moves writes to the
 * other key, so the pending list stays fixed while it is handled, and clearAds then deletes that
 * list and points reads at the key now being written.
 */
package com.allalix.hfs.fudao.datasource.channel.cache.impl

import android.text.format.DateUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.allalix.utils.CommonUtils
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.yxrequest.config.entity.AdData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.AdsLog
import com.allalix.hfs.fudao.datasource.channel.cache.AdConfigCache
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.datasource.event.AdNeedUpdateEvent
import com.allalix.yxsp.YxSP
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

class AdConfigCacheImpl(private val yxSP: YxSP, private val userInfoCache: UserInfoCache) : AdConfigCache {

    override fun getAdsVersion(): Int {
        // Defaults to 10 when unset, and saveAdRecord reads the same key as its record-count
        // threshold.
        return yxSP.getInt(adLimitKey, 10)
    }

    override fun saveAdsVersion(version: Int) {
        yxSP.putInt(adLimitKey, version)
    }

    /**
     * Both fields start on the same key and differ only between clearAdLogs and clearAds. Being in
     * memory, both return to statisticKey when a new instance is created.
     */
    private var currentStatisticKey = statisticKey
    private var statisticKeyToClear = statisticKey

    override fun markAdShown(msgId: String) {
        yxSP.putString(adMsgIdKey, msgId)
    }

    override fun getAdsCacheKey(): String {
        // The value stored here is copied into every AdsLog that saveAdRecord builds.
        return yxSP.getString(adMsgIdKey, "")
    }

    private val gson = Gson()

    companion object {
        private const val adConfigKeyPrefix = "ad_config_info_key_"
        private const val statisticKey = "ad_statistic_key"
        private const val statisticBackUpKey = "ad_statistic_back_up_key"
        private const val mainDialogClickPrefix = "ad_main_dialog_click_"
        private const val adLimitKey = "ad_limit"

        private const val adMsgIdKey = "ad_msg_id"
    }


    override fun saveAds(datas: List<AdData>, type: String) {
        yxSP.putString(adConfigKeyPrefix + type, gson.toJson(datas))
    }


    override fun getAds(type: String): List<AdData> {
        val json = yxSP.getString(adConfigKeyPrefix + type, "")
        // JSON that is missing or fails to parse yields an empty list instead of null.
        return getBeanFromJson<List<AdData>>(json) ?: emptyList()
    }

    override fun removeAd(id: String) {
        // The open id in the key keeps marks separate for each user on the same device.
        val key = mainDialogClickPrefix + userInfoCache.getOpenId() + "_" + id
        yxSP.putLong(key, System.currentTimeMillis())
    }

    override fun isAdShown(id: String): Boolean {
        val key = mainDialogClickPrefix + userInfoCache.getOpenId() + "_" + id
        // True unless the stored timestamp falls on today. The default 0 is never today, so an
        // unmarked ad gives true. If removeAd runs at 09:00, this gives false for the rest of that
        // day and true from the next day.
        return !DateUtils.isToday(yxSP.getLong(key, 0))
    }

    /**
     * Reified T lets the TypeToken capture the full generic type, such as List<AdData>; any parse
     * exception is logged and turned into null.
     */
    private inline fun <reified T> getBeanFromJson(json: String): T? {
        return try {
            gson.fromJson<T>(json, object : TypeToken<T>() {}.type)
        } catch (e: Exception) {
            Timber.e(e)
            null
        }
    }


    override fun getAdsLogs(): List<AdsLog> {
        val json = yxSP.getString(statisticKeyToClear, "")
        // Reads the pending key, not the one currently receiving new records.
        return getBeanFromJson<List<AdsLog>>(json) ?: kotlin.run { mutableListOf<AdsLog>() }
    }

    override fun clearAdLogs() {
        // new records go to the other key while the pending ones wait to be cleared
        if (currentStatisticKey == statisticKeyToClear) {
            // Toggles between the two keys. A second call before clearAds does nothing, because
            // the keys already differ.
            currentStatisticKey = if (currentStatisticKey == statisticKey) statisticBackUpKey else statisticKey
        }

    }

    override fun saveAdRecord(ads_id: String, materia_id: String, adsType: Int) {
        Timber.d("----广告统计---存入一条统计信息：currentAdStatisticKey = $currentStatisticKey")
        val msgId = getAdsCacheKey()
        // Each record carries the open id from the DI container, the device id, the current time
        // and the last message id passed to markAdShown.
        val rec = AdsLog("YOUR_AD_APP_ID",
                ads_id,
                materia_id,
                adsType,
                kodein.direct.instance<UserInfoCache>().getOpenId(),
                CommonUtils.getDeviceId(kodein.direct.instance()),
                System.currentTimeMillis(),
                msgId, 2)
        // Rewrites the whole list on every call: read, append, then store it back as JSON.
        val json = yxSP.getString(currentStatisticKey, "")
        val statistic = getBeanFromJson<MutableList<AdsLog>>(json) ?: kotlin.run { mutableListOf<AdsLog>() }
        statistic.add(rec)
        yxSP.putString(currentStatisticKey, gson.toJson(statistic))
        val lim = yxSP.getInt(adLimitKey, 10)
        // With the default limit of 10, the tenth record posts AdNeedUpdateEvent, and so does
        // every later record until the list is cleared.
        if (statistic.size >= lim) {
            RxBus.post(AdNeedUpdateEvent())
        }
    }

    override fun clearAds() {
        // After removing the pending list, reads follow the write key, so the next getAdsLogs
        // returns the records saved since clearAdLogs.
        yxSP.remove(statisticKeyToClear)
        Timber.d("----广告统计---清除了统计信息，清除的key = $statisticKeyToClear")
        statisticKeyToClear = currentStatisticKey
    }
}
