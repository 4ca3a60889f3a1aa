/*
 * Banner item for a growth mission, with title, counts and display fields.
 */
package com.allalix.hfs.fudao.datasource.channel.api_v1.entities

import com.stx.xhb.xbanner.entity.SimpleBannerInfo
import java.io.Serializable

data class GrowthMissionData(
        val title: String = "",
        val doneCount: Int = 0,
        val targetCount: Int = 0) : SimpleBannerInfo(), Serializable {

    /**
     * Declared in the body, so equals, hashCode and copy ignore progress and the two descriptions.
     */
    var progress: Int =0

    var doneDec: CharSequence = ""

    var targetDec: CharSequence = ""

    override fun getXBannerUrl(): Any {
        return ""
    }
}
