/*
 * Talks to AdService for ad plans, device logs, ad logs and ad messages, and stores reply data in
 * AdConfigCache. Each request is built from the cached open id, the device id and appId. Each
 * HfsResult then passes through a filterMap block that fills in or caches its data. Message and
 * ad-log replies share one rule: non-null data marks its msgId shown and stores its limit as the
 * ads version, while null data is rebuilt from the cached key and version.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import android.content.Context
import android.os.Build
import android.text.TextUtils

import com.allalix.fudaoutil.util.DravotecUUID
import com.allalix.utils.CommonUtils
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.channel.api_v1.AdService
import com.allalix.yxrequest.config.entity.AdData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.MsgRespond
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.AdsLog
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.EquipmentBean
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.MsgRequest
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.UserLog
import com.allalix.hfs.fudao.datasource.channel.cache.AdConfigCache
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.datasource.repositories.AdDataSource

import io.reactivex.Flowable

import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Both dependencies default to kodein instances; injecting other ones affects getAds and the
 * network calls but not kodeinConfigCache.
 */
class AdRepository(private val adService: AdService = kodein.direct.instance(),
                   private val adConfigCache: AdConfigCache = kodein.direct.instance()
) : AdDataSource {

    /**
     * This is always resolved from kodein, so uploadAdsLogs and getAdMessage read and write this
     * instance even when a different adConfigCache was injected.
     */
    private val kodeinConfigCache = kodein.direct.instance<AdConfigCache>()

    companion object {
        // Sent as the app id by getAds, pushUserLog and getAdMessage; uploadAdsLogs does not send
        // it.
        const val appId = "YOUR_AD_APP_ID"
    }

    override fun getAds(type: String): Flowable<HfsResult<List<AdData>>> {
        val cache = kodein.direct.instance<UserInfoCache>()
        return adService.getPlanList(cache.getOpenId(), appId, type, 0, 12)
            .filterMap(false) {
                // Null data becomes an empty list, so the !! below cannot throw and saveAds is
                // still called for this type, with an empty list.
                it.data = it.data ?: emptyList()
                adConfigCache.saveAds(it.data!!, type)
            }
    }

    fun pushUserLog(): Flowable<HfsResult<Any>> {
        val sdkVersion = Build.VERSION.SDK_INT.toString()
        val brand = Build.BRAND
        val model = Build.MODEL
        val screenWidth = CommonUtils.getScreenWidth(kodein.direct.instance<Context>())
        val screenHeight = CommonUtils.getScreenHeight(kodein.direct.instance<Context>())
        val channelCode = CommonUtils.getChannelCode(kodein.direct.instance<Context>()).toString()
        // The arguments are positional, and the zeros and null fill fields that are not gathered
        // here, so any change must follow EquipmentBean's parameter order.
        val equipmentBean =
            EquipmentBean(sdkVersion, 0, brand, 0, null, model, 0, "Android", screenHeight, screenWidth, 0, "Android", 0, channelCode)
        val deviceId = CommonUtils.getDeviceId(kodein.direct.instance<Context>())
        // Fall back to a generated device UUID when no hfsId is cached
        val openId = if (TextUtils.isEmpty(kodein.direct.instance<UserInfoCache>().getOpenId())) {
            DravotecUUID(kodein.direct.instance<Context>()).generateUuid()
        } else {
            kodein.direct.instance<UserInfoCache>().getOpenId()
        }
        val currentTimeMillis = System.currentTimeMillis()

        // Sends a one-element list, and the empty block leaves the result unchanged.
        return adService.pushUserLog(listOf(UserLog(appId, deviceId, openId, equipmentBean, currentTimeMillis)))
            .filterMap(false) {

            }
    }

    /**
     * 上报广告日志
     */
    override fun uploadAdsLogs(ads: List<AdsLog>): Flowable<HfsResult<MsgRespond>> {
        return adService.pushAdLog(ads)
            .filterMap(false) {
                // Null data is replaced by a MsgRespond built from the cached key and version, so
                // subscribers always receive non-null data; a real reply updates the cache
                // instead.
                if (it.data == null) {
                    it.data = MsgRespond(kodeinConfigCache.getAdsCacheKey(), kodeinConfigCache.getAdsVersion())
                } else {
                    kodeinConfigCache.markAdShown(it.data!!.msgId)
                    kodeinConfigCache.saveAdsVersion(it.data!!.limit)
                }
            }
    }

    override fun getAdMessage(): Flowable<HfsResult<MsgRespond>> {
        // There is no fallback here: an empty open id is sent as it is, unlike in pushUserLog.
        val openId = kodein.direct.instance<UserInfoCache>().getOpenId()
        val deviceId = CommonUtils.getDeviceId(kodein.direct.instance<Context>())
        return adService.collectMsg(MsgRequest(appId, openId, deviceId))
            .filterMap(false) {
                if (it.data == null) {
                    it.data = MsgRespond(kodeinConfigCache.getAdsCacheKey(), kodeinConfigCache.getAdsVersion())
                } else {
                    kodeinConfigCache.markAdShown(it.data!!.msgId)
                    kodeinConfigCache.saveAdsVersion(it.data!!.limit)
                }
            }
    }
}
