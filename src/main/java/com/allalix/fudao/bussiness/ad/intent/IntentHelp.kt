package com.allalix.fudao.bussiness.ad.intent

import android.content.Context
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.AdData

interface IntentHelp {
    /**
     * Opens the destination an ad describes; title defaults to empty.
     */
    fun goToTargeIntent(context: Context, data: AdData, title: String = "")
}
