/*
 * Shows a list of BannerData as an XBanner carousel inside a caller's container and records ad
 * events through AdConfigCache. showBanner inflates the banner layout, wires click and page
 * listeners through initBanner, installs BannerAdapter to load each image, then puts the new
 * layout in the container. Clicks record with code 1 and open the ad target. Page selections
 * record with code 2 only while isHidden returns false and the app is in the foreground. The
 * default adTypeKey picks the rounded item layout and enables WeChat handling; any other key uses
 * the plain layout and treats every item as an ordinary ad.
 */
package com.allalix.fudao.bussiness.ad

import android.content.Context
import androidx.viewpager.widget.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dravotec.utils.AdImageUtil
import com.stx.xhb.xbanner.XBanner
import com.allalix.fudao.WxUtils
import com.allalix.fudao.api.R
import com.allalix.fudao.bussiness.ad.intent.IntentHelpImpl
import com.allalix.fudao.common.lifecycle.AppLifecycleCallbacksManager
import com.allalix.hfs.fudao.datasource.channel.cache.AdConfigCache
import com.allalix.hfs.fudao.datasource.di.kodein
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * adTypeKey picks the item layout and click behaviour; isHidden is called again on every page
 * selection, so it can change between calls.
 */
class BannerAd constructor(
        val adTypeKey: String = "5ed877f84c954f2e7f60bf95",
        val isHidden: () -> Boolean = {
            false
        }) {

    class BannerAdapter(val context: Context) : XBanner.XBannerAdapter {

        /**
         * WEIXIN entries show the bundled banner_weixin drawable; every other entry loads
         * adData.picUrl, with banner_default as placeholder.
         */
        override fun loadBanner(banner: XBanner?, model: Any?, view: View?, position: Int) {
            val viewGroup: ViewGroup = view as ViewGroup
            val bannerImageView: ImageView = viewGroup.findViewById(R.id.photoIv)
            if (model is BannerData) {
                when (model.type) {
                    BannerData.BannerType.WEIXIN -> AdImageUtil.displayLocalImage(context, R.drawable.banner_weixin, bannerImageView)
                    else -> AdImageUtil.displayRemoteImage(context, model.adData.picUrl, bannerImageView, R.drawable.banner_default)
                }
            } else {
                AdImageUtil.displayRemoteImage(context, (model as BannerData).adData.picUrl, bannerImageView, R.drawable.banner_default)
            }
        }

    }

    // Builds a fresh banner on each call and only then clears the container, so the container ends
    // up holding just this one banner.
    fun showBanner(dataSource: ArrayList<BannerData>, container: ViewGroup) {
        val layout = LayoutInflater.from(container.context).inflate(R.layout.banner_ad_unit_layout, container, false)
        val banner: XBanner = layout.findViewById(R.id.AdBanner)
        initBanner(adTypeKey, banner, dataSource)
        banner.loadImage(BannerAdapter(layout.context))
        // Auto-play needs at least two items, so a one-item list stays still.
        banner.setAutoPlayAble(dataSource.size > 1)
        banner.setIsClipChildrenMode(true)
        if (adTypeKey == "5ed877f84c954f2e7f60bf95") {
            banner.setBannerData(R.layout.ad_banner_item_layout, dataSource)
        } else {
            banner.setBannerData(R.layout.banner_no_round_corner, dataSource)
            // For a non-default key, a one-item list records a display (code 2) here, when the
            // banner is shown; the default key records no display at this point.
            if (dataSource.size == 1) {
                kodein().direct.instance<AdConfigCache>().saveAdRecord(dataSource[0].adData.id, dataSource[0].adData.materiaId, 2)
            }
        }
        container.removeAllViews()
        container.addView(layout)
    }

    private fun initBanner(adTypeKey: String = "5ed877f84c954f2e7f60bf95", banner: XBanner, list: ArrayList<BannerData>) {
        // The listener tests the adTypeKey parameter, which showBanner sets to the instance's key.
        banner.setOnItemClickListener({ _, model: Any, _, _ ->
            if (adTypeKey == "5ed877f84c954f2e7f60bf95") {
                model?.let {
                    it as BannerData
                    // A WEIXIN item opens WeChat and requests a subscription instead of going to a
                    // target, and it records no click.
                    if (it.type == BannerData.BannerType.WEIXIN) {
                        WxUtils.openWeChat(banner.context)
                        WxUtils.requestSubscribe(banner.context, 100)
                    } else {
                        kodein().direct.instance<AdConfigCache>().saveAdRecord(it.adData.id, it.adData.materiaId, 1)
                        IntentHelpImpl().goToTargeIntent(banner.context, it.adData)
                    }
                }
            } else {
                model?.let {
                    it as BannerData
                    // With a non-default key, every item records a click and goes to its target,
                    // whatever its type.
                    kodein().direct.instance<AdConfigCache>().saveAdRecord(it.adData.id, it.adData.materiaId, 1)
                    IntentHelpImpl().goToTargeIntent(banner.context, it.adData, "")
                }
            }

        })

        banner.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            // Records a display for each selected page while the banner is visible and the app is in the foreground
            override fun onPageSelected(position: Int) {
                // Positions past the end of the list are ignored, and nothing is recorded while
                // hidden or while the app is in the background.
                if (position < list.size && !isHidden()) {
                    if (!AppLifecycleCallbacksManager.instance.isInForeground()) {
                        return
                    }
                    val data = list[position]
                    // WEIXIN pages are never recorded as displays.
                    if (data.type != BannerData.BannerType.WEIXIN) {
                        kodein().direct.instance<AdConfigCache>().saveAdRecord(data.adData.id, data.adData.materiaId, 2)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

        })
    }
}
