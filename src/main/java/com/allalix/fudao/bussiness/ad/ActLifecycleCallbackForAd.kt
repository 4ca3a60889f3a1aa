/*
 * Uploads cached ad statistics when the app goes to the background or when an AdNeedUpdateEvent
 * arrives on RxBus. The RxBus subscription is made in the constructor, and the dependencies come
 * lazily from Kodein on first use. An upload needs a city or a logged-in user and a non-empty log
 * list. Local logs are cleared before the request is sent, and the cached ads are cleared after a
 * successful response.
 */
package com.allalix.fudao.bussiness.ad

import android.content.Context
import com.allalix.base.subscribeBy
import com.allalix.fudao.common.lifecycle.AppLifecycleCallback
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.cache.AdConfigCache
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.event.AdNeedUpdateEvent
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.AdDataSource
import org.jetbrains.anko.runOnUiThread
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * 广告监控相关处理, 统计数据在app进入后台后上传，上传前清空本地记录
 */

class ActLifecycleCallbackForAd : AppLifecycleCallback {

    private val adDataSource: AdDataSource by lazy { appKodein().direct.instance<AdDataSource>() }
    private val adCache: AdConfigCache by lazy { appKodein().direct.instance<AdConfigCache>() }
    private val userInfoCache: UserInfoCache by lazy { appKodein().direct.instance<UserInfoCache>() }
    private val context: Context by lazy { appKodein().direct.instance<Context>() }

    init {
        RxBus.add(AdNeedUpdateEvent::class.java).subscribeBy({}, onNext = {
            Timber.d("----广告统计---发送了上传信息")
            uploadAdStatic()
        })
    }

    private fun uploadAdStatic() {
        // If the user has neither a city nor a login, nothing is read or cleared, and the logs
        // stay cached for a later attempt.
        if (userInfoCache.hasCity || userInfoCache.isLogin()) {
            val adsLogLs = adCache.getAdsLogs()
            if (adsLogLs.isNotEmpty()) {
                Timber.d("----广告统计---$adsLogLs")
                adCache.clearAdLogs()
                adDataSource.uploadAdsLogs(adsLogLs).fdUiSubscribeBy({}, onNext = {
                    adCache.clearAds()
                })
            }
        }
    }


    override fun onForeground() {
        super.onBackground()
    }

    override fun onBackground() {
        super.onForeground()
        // runOnUiThread runs the upload on the main thread, whichever thread reports the
        // background change.
        context.runOnUiThread { uploadAdStatic() }
    }

}
