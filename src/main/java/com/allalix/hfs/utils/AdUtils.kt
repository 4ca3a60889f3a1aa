/*
 * Binds the first cached ad of the given type to an ImageView, or hides the view when that type
 * has none. When shown, it loads the picture and logs a show event. A click records the type in
 * UserInfoSPCache, logs a click event and launches the intent built for that ad.
 */
package com.allalix.hfs.utils

import android.app.Activity
import android.view.View
import android.widget.ImageView
import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.utils.GlideUtil
import com.allalix.yxrequest.ad.entity.AdUpdteType
import com.allalix.yxrequest.config.entity.AdData

class AdUtils(var activity: Activity?) {

    companion object {
        fun create(activity: Activity?): AdUtils{
            return AdUtils(activity)

        }
    }


    /**
     * A show event is logged on every call that finds ads, even when the same view is bound again.
     */
    fun showAd(type: Int, view: ImageView) {
        var imageAds = HfsCommonPref.getAdsByType(type)
        if (imageAds != null && !imageAds.isEmpty()) {
            view.visibility = View.VISIBLE
            // Only the first ad in the list is used; any others are ignored.
            var adData = imageAds[0]
            GlideUtil.loadImage(activity, adData.picUrl, view)
            HfsCommonPref.logAdsEvent(adData.id, adData.materiaId, AdUpdteType.SHOW.value)
            view.setOnClickListener{
                UserInfoSPCache.setKefuAdType(type)
                HfsCommonPref.logAdsEvent(adData.id, adData.materiaId, AdUpdteType.CLICK.value)
                var intent = HfsApp.instance.intentHelp.withAd(activity, adData).buildAdIntent(activity, adData)
                // A null intent or a null activity means the click only records the type and logs
                // the event.
                if (intent != null)
                    activity?.startActivity(intent)
            }
        } else {
            view.visibility = View.GONE
        }


    }

}
