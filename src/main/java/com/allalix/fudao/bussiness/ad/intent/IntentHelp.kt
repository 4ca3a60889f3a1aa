/*
 * Declares the contract for opening whatever an AdData entry points to.
 */
package com.allalix.fudao.bussiness.ad.intent

import android.content.Context
import com.allalix.yxrequest.config.entity.AdData

interface IntentHelp {
    fun goToTargeIntent(context: Context, data: AdData, title: String = "")
}
