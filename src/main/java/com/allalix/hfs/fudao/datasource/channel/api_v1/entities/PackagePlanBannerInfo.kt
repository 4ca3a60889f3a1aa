/*
 * Wraps an image url so the XBanner library can show it as a banner item.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.stx.xhb.xbanner.entity.SimpleBannerInfo
import java.io.Serializable

data class PackagePlanBannerInfo(val url: String) : SimpleBannerInfo(), Serializable {
    override fun getXBannerUrl(): Any = url
}
