/*
 * Loads ad lists from AdDataSource and shows them as a banner, a dialog or a splash screen. Banner
 * and splash requests fall back to the lists cached in AdConfigCache when the request errors or
 * returns a nonzero code, and render in onFinally with whatever list was set. The splash flow
 * shares the object-level countTimer. bindAdSplash starts it first, and preLoadAd shows the splash
 * only if its image loads while that timer is still running. SplashAd then runs its own visible
 * countdown and records display and click events.
 */
package com.allalix.fudao.bussiness.ad

import android.graphics.drawable.Drawable
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dravotec.utils.AdImageUtil
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.allalix.base.YxBaseActivity
import com.allalix.base.uiSubscribeBy
import com.allalix.fudao.api.R
import com.allalix.fudao.bussiness.ad.intent.IntentHelp
import com.allalix.fudao.bussiness.ad.intent.IntentHelpImpl
import com.allalix.fudaobase.mvp.compositeDisposable
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.yxrequest.config.entity.AdData
import com.allalix.hfs.fudao.datasource.channel.cache.AdConfigCache
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.datasource.repositories.AdDataSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance
import kotlin.math.ceil

object AdConfigHelper {


    /**
     * Written by bindAdSplash and read by preLoadAd and SplashAd.showAd. Its finished flag decides
     * whether a late ad may still appear. Each bindAdSplash call replaces it.
     */
    private var countTimer: SplashAd.TimeCount? = null

    /**
     * 绑定横幅广告
     * @param adTypeKey 广告类型
     */
    fun bindAdBanner(
        adTypeKey: String = "5ed877f84c954f2e7f60bf95",
        container: ViewGroup,
        compositeDisposable: CompositeDisposable,
        isHidden: () -> Boolean = {false}
    ) {
        val dataSource: AdDataSource = kodein().direct.instance()
        val adConfigCache: AdConfigCache = kodein().direct.instance()
        var bannerResp: List<AdData>? = null
        val bannerFlowable =
            dataSource.getAds(adTypeKey)
        // bannerResp is set by either onError or onNext and read in onFinally. The banner gets
        // network data only when code is 0 and the cached list otherwise, which may be null.
        bannerFlowable.uiSubscribeBy(
            onError = {
                bannerResp = adConfigCache.getAds(adTypeKey)
            },
            onNext = {
                bannerResp = if (it.code == 0) {
                    it.data
                } else {
                    adConfigCache.getAds(adTypeKey)
                }
            },
            onFinally = {
                parseAdBanner(bannerResp, adTypeKey, container, isHidden)}
        ).addTo(compositeDisposable)
    }

    /**
     * 弹窗广告
     */
    fun bindAdDialog(
        activity: YxBaseActivity,
        okListener: (() -> Unit) = {}
    ) {
        val source: AdDataSource = kodein().direct.instance()
        val flowable =
            source.getAds("5ed876af4c954f2e7f60bf92")
        var adData: List<AdData>? = null
        // Error and failure leave adData null, and DialogAd.show is still called in onFinish with
        // that value.
        flowable.fdUiSubscribeBy(
            onError = {},
            onFail = {},
            onNext = {
                adData = it
            },
            onFinish = {
                val dialogAd = DialogAd(okListener)
                dialogAd.show(adData, activity)
            }
        ).addTo(activity.compositeDisposable())
    }

    /**
     *
     * 开屏广告
     * @param container 承载控件的容器
     * @param jumpNext 跳转回调（广告点击、广告结束、点击跳过按钮都会触发）
     * @param compositeDisposable 事件流管理器
     * */
    fun bindAdSplash(
        container: ViewGroup,
        compositeDisposable: CompositeDisposable,
        jumpNext: () -> Unit = {}
    ) {
        val adConfigCache: AdConfigCache = kodein().direct.instance()
        val dataSource: AdDataSource = kodein().direct.instance()
        // Started before any request, so if no ad image is ready within 3000 ms, onFinish marks it
        // finished and calls jumpNext. preLoadAd then drops the late result. Because isAdShow is
        // false, no countdown text is written.
        countTimer = SplashAd(jumpNext).TimeCount(3000, false)
        countTimer?.start()
        if (adConfigCache.getAdsCacheKey().isEmpty()) {
            val flowable = dataSource.getAdMessage()
            flowable.uiSubscribeBy(onNext = {})
        }
        var splashResp: List<AdData>? = null
        val splashFlowable =
            dataSource.getAds(
                "5ed876674c954f2e7f60bf91"
            )
        // Uses the same cache fallback as bindAdBanner, and preLoadAd runs in onFinally whichever
        // branch set splashResp.
        splashFlowable
            .uiSubscribeBy(
                onError = {
                    splashResp = adConfigCache.getAds("5ed876674c954f2e7f60bf91")
                },
                onNext = {
                    splashResp = if (it.code == 0) {
                        it.data
                    } else {
                        adConfigCache.getAds("5ed876674c954f2e7f60bf91")
                    }
                },
                onFinally = {
                    preLoadAd(container, splashResp, jumpNext)
                }
            )
            .addTo(compositeDisposable)
    }

    /**
     * 解析横幅广告数据并展示
     */
    private fun parseAdBanner(
        result: List<AdData>? = emptyList(),
        adTypeKey: String = "5ed877f84c954f2e7f60bf95",
        container: ViewGroup,
        function: () -> Boolean = { false }
    ) {
        val bannerDatas = arrayListOf<BannerData>()
        // Only these two keys add entries. For any other key bannerDatas stays empty and BannerAd
        // still receives it.
        when (adTypeKey) {
            "5ed86f2f4c954f2e7f60bf8b" -> {
                bannerDatas.clear()
                // For this key an empty or null result hides the container and returns without
                // creating a BannerAd.
                if (result.isNullOrEmpty()) {
                    container.visibility = View.GONE
                    return
                } else {
                    container.visibility = View.VISIBLE
                    result.forEach {
                        bannerDatas.add(
                            BannerData(
                                it
                            )
                        )
                    }
                }
            }
            "5ed877f84c954f2e7f60bf95" -> {
                // A WEIXIN entry with an empty AdData always comes first, so this banner is never
                // empty. For example, two fetched ads yield three entries.
                bannerDatas.clear()
                bannerDatas.add(
                    BannerData(
                        AdData(), BannerData.BannerType.WEIXIN
                    )
                )
                if (!result.isNullOrEmpty()) {
                    result.forEach {
                        bannerDatas.add(
                            BannerData(
                                it
                            )
                        )
                    }
                }
            }
        }

        val bannerAd = BannerAd(adTypeKey, function)
        bannerAd.showBanner(
            bannerDatas,
            container
        )
    }

    /**
     * 广告生效，则显示广告；
     * 广告生效的定义如下：
     * 1.所有广告配置都不为空
     * 2.启动广告已经加载
     * 3.倒计时未结束
     *
     * @param result 广告列表
     * @param jumpNextPage 启动页下一页
     * */
    private fun preLoadAd(
        container: ViewGroup,
        result: List<AdData>? = emptyList(),
        jumpNextPage: () -> Unit = {}
    ) {
        // A finished timer means jumpNext has already run, so no ad is preloaded.
        if (countTimer?.finished == true) {
            return
        }
        if (result.isNullOrEmpty()) {
            // Cancelling and then calling onFinish directly sets finished and runs jumpNext at
            // once instead of waiting out the 3000 ms.
            countTimer?.cancel()
            countTimer?.onFinish()
            return
        }
        // Only the first ad in the list is preloaded and shown.
        AdImageUtil
            .preloadImage(container.context, result[0].picUrl, object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    // Checked again because the image may arrive after the timer ends. Cancelling
                    // stops the startup timer from calling jumpNext, and the SplashAd's own timer
                    // takes over.
                    if (countTimer?.finished == false) {
                        countTimer?.cancel()
                        val splashAd = SplashAd(jumpNextPage)
                        splashAd.showAd(result[0], container)
                    }
                    // Returning false leaves Glide's normal handling of the loaded resource in
                    // place.
                    return false
                }

                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable>?,
                    isFirstResource: Boolean
                ): Boolean {
                    // A failed load does nothing here, so the startup timer runs out and calls
                    // jumpNext.
                    return false
                }

            })
    }


    /**
     * Shows one splash ad in a container and calls jumpNext when its countdown ends, when the
     * timer area is tapped, or when the ad is clicked.
     */
    class SplashAd(private val jumpNext: () -> Unit = {}) {

        private var splashView: View? = null
        private var adImageView: ImageView? = null
        private var timerLayout: LinearLayout? = null
        var timerText: TextView? = null
        private var timer: CountDownTimer? = null
        fun showAd(adData: AdData, container: ViewGroup) {
            // Reads the shared outer countTimer, not this instance's timer.
            if (countTimer?.finished == true) {
                return
            }
            splashView = LayoutInflater.from(container.context)
                .inflate(R.layout.ad_splash_layout, container, false)
            container.addView(splashView)
            splashView?.also {
                adImageView = it.findViewById(R.id.rootView)
                timerLayout = it.findViewById(R.id.timerLy)
                timerText = it.findViewById(R.id.timer)
            }
            val adConfigCache: AdConfigCache = kodein().direct.instance()
            // Records the display with value 2, as opposed to the value 1 recorded on click below.
            adConfigCache.saveAdRecord(adData.id, adData.materiaId, 2)
            splashView?.visibility = View.VISIBLE
            adImageView?.let {
                AdImageUtil
                    .loadImageIntoView(container.context, adData.picUrl, it)
            }

            timerLayout?.visibility = View.VISIBLE
            // A second 3000 ms countdown that updates timerText every 500 ms and calls jumpNext
            // when it ends.
            timer = TimeCount(3000, true)
            timer?.start()
            // Tapping the timer area skips the ad. onFinish is called by hand so jumpNext runs
            // immediately.
            timerLayout?.setOnClickListener {
                timer?.cancel()
                timer?.onFinish()
            }
            adImageView?.setOnClickListener {
                // Cancelled first so the countdown cannot call jumpNext a second time after the
                // click has already done so.
                timer?.cancel()
                val adConfigCache: AdConfigCache = kodein().direct.instance()
                adConfigCache.saveAdRecord(
                    adData.id,
                    adData.materiaId,
                    1
                )
                intentHelp.goToTargeIntent(container.context, adData)
                jumpNext()
            }
        }

        // An inner class, so it reaches this SplashAd's jumpNext and timerText. The startup timer
        // is built on a separate SplashAd whose timerText is never set.
        inner class TimeCount(millisInFuture: Long, private val isAdShow: Boolean = false) :
            CountDownTimer(millisInFuture, 500) {
            var finished = false
            override fun onFinish() {
                finished = true
                jumpNext()
            }

            override fun onTick(millisUntilFinished: Long) {
                if (isAdShow) {
                    // Rounds up to whole seconds. For example, 2400 ms left gives ceil(2.4) = 3,
                    // so "3" is shown.
                    val msg = ceil(millisUntilFinished.toDouble() / 1000).toInt()
                    timerText?.text = msg.toString()
                }
            }
        }
    }


    /**
     * Created on first use, which is the first splash ad click.
     */
    val intentHelp: IntentHelp by lazy {
        IntentHelpImpl()
    }

}
