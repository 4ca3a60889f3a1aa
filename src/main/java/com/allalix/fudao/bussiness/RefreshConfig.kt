/*
 * Keeps app-wide flags in YxSP that tell screens to refresh their data or show a guide. Each
 * property reads and writes one key through the YxSP instance from Kodein. Refresh flags default
 * to false and guide flags default to true. Setting the payment or buy-period flag to true also
 * posts this object on RxBus so that subscribers can react at once.
 */
package com.allalix.fudao.bussiness

import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.yxsp.YxSP
import org.kodein.di.direct
import org.kodein.di.generic.instance

object RefreshConfig {
    private const val paymentNeedRefreshKey = "isPaymentNeedRefresh"
    private const val buyPeriodNeedRefreshKey = "isBuyPeriodFragmentNeedRefresh"
    private const val doudouRecordNeedRefreshKey = "isDoudouRecordNeedRefresh"
    private const val homeworkListNeedRefreshKey = "isHomeworkListNeedRefresh"
    private const val roughBookGuideNeedShowKey = "isRoughBookGuideNeedShow"
    private const val kefuGuideNeedShowKey = "isKefuGuideNeedShow"

    /**
     * Both dependencies are resolved when the object is first accessed, so Kodein must already be
     * set up by then.
     */
    private val yxSp: YxSP = appKodein().direct.instance<YxSP>()
    private val userInfoCache: UserInfoCache = appKodein().direct.instance<UserInfoCache>()

    var isPaymentNeedRefresh: Boolean
        get() =  yxSp.getBoolean(paymentNeedRefreshKey, false)
        set(value) {
            yxSp.putBoolean(paymentNeedRefreshKey, value)
            // Only a true value posts. The event is the RefreshConfig object itself, so
            // subscribers read whichever flags they need from it.
            if (value) RxBus.post(this)
        }

    var isBuyPeriodFragmentNeedRefresh: Boolean
        get() = yxSp.getBoolean(buyPeriodNeedRefreshKey, false)
        set(value) {
            yxSp.putBoolean(buyPeriodNeedRefreshKey, value)
            if (value) RxBus.post(this)
        }

    /**
     * Unlike the two flags above, setting this one posts no RxBus event, so readers only see it
     * when they read it.
     */
    var isDoudouRecordNeedRefresh: Boolean
        get() = yxSp.getBoolean(doudouRecordNeedRefreshKey, false)
        set(value) = yxSp.putBoolean(doudouRecordNeedRefreshKey, value)

    var isHomeworkListNeedRefresh: Boolean
        get() = yxSp.getBoolean(homeworkListNeedRefreshKey, false)
        set(value) = yxSp.putBoolean(homeworkListNeedRefreshKey, value)

    /**
     * The key has the current nickname appended, so each nickname keeps its own flag. For example,
     * nickname "Tom" gives the key "isRoughBookGuideNeedShowTom".
     */
    var isRoughBookGuideNeedShow: Boolean
        get() = yxSp.getBoolean(roughBookGuideNeedShowKey + userInfoCache.getNickname(), true)
        set(value) = yxSp.putBoolean(roughBookGuideNeedShowKey + userInfoCache.getNickname() , value)

    /**
     * This flag has no per-user suffix, so one value is shared whichever user is signed in.
     */
    var isKefuGuideNeedShow: Boolean
        get() = yxSp.getBoolean(kefuGuideNeedShowKey, true)
        set(value) = yxSp.putBoolean(kefuGuideNeedShowKey, value)


}
