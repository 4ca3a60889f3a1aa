/*
 * Wraps an AdData as an XBanner item and tags it WEIXIN or NORMAL, where NORMAL is the default;
 * BannerAdapter reads adData.picUrl directly.
 */
package com.allalix.fudao.bussiness.ad

import com.stx.xhb.xbanner.entity.SimpleBannerInfo
import com.allalix.yxrequest.config.entity.AdData
import java.io.Serializable

class BannerData constructor(val adData: AdData, val type: BannerType = BannerType.NORMAL) : SimpleBannerInfo(), Serializable {

    enum class BannerType {
        WEIXIN, NORMAL
    }

    override fun getXBannerUrl(): Any {
        return ""
    }

}
