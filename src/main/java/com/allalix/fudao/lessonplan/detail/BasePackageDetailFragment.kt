/*
 * Shows the detail page of a lesson package: it reads the plan, package and discount settings from
 * its arguments, asks the presenter for the detail, and then fills a list, a banner, an error page
 * and a sale countdown. The countdown fields are set by startCountdown and then decremented by
 * PackageCountDownTimer on each tick. When the sale ends, the timer clears the discount and calls
 * setMoney. Subclasses supply the views and fill maxDisCount, disCount, maxPeriod and
 * cmbcPayments, which openPurchase turns into the GoodsInfo sent to payment.
 */
package com.allalix.fudao.lessonplan.detail

import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.stx.xhb.xbanner.XBanner
import com.stx.xhb.xbanner.entity.SimpleBannerInfo
import com.allalix.fudao.common.event.PackageDetailKFEvent
import com.allalix.fudao.common.event.PayPackageEvent
import com.allalix.fudao.common.kefu.KefuHelper
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoutil.extensions.isPortrait
import com.allalix.fudaoutil.extensions.domain.centsToYuanString
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoview.weight.span.buildSpan
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CMBCPayment
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.DiscountPlanDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GoodsInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanBannerInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanPeriods
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PayFragmentData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PeriodPackageInfo
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.dataSourceKodein
import com.allalix.hfs.fudao.datasource.repositories.entities.PackageDetailMultipleEntity
import com.allalix.page.YxPage2A
import com.allalix.utils.GlideApp
import org.kodein.di.direct
import org.kodein.di.generic.instance
import java.io.Serializable
import java.util.ArrayList
import java.util.Locale

abstract class BasePackageDetailFragment : BaseFragment(), PackageDetailContract.View {

    companion object {

        /**
         * Value for maxPeriod meaning no gift: openPurchase then leaves out the gift, and the
         * countdown sets it when the sale ends.
         */
        const val NONE_GIFT = -1

        /**
         * Picks the subclass by type: "tcp" gives NewLessonPlanDetailFragment, and every other
         * value, "scp" included, gives NewStandardPackageDetailFragment. The argument keys must
         * match the ones read in onActivityCreated.
         */
        fun create(type: String,
                   planId: String,
                   packageId: String,
                   discountStart: Long,
                   discountEnd: Long,
                   from: String,
                   discountType: Int,
                   isFromCmbc: Boolean,
                   priceConfigList: List<DiscountPlanDetail>?): BasePackageDetailFragment {
            val fragment = when (type) {
                "tcp" -> NewLessonPlanDetailFragment()
                "scp" -> NewStandardPackageDetailFragment()
                else -> NewStandardPackageDetailFragment()
            }
            val bundle = Bundle()
            bundle.putString("planId", planId)
            bundle.putString("packageId", packageId)
            bundle.putLong("discount_start", discountStart)
            bundle.putLong("discount_end", discountEnd)
            bundle.putString("from", from)
            bundle.putInt("discount_type", discountType)
            bundle.putSerializable("is_from_combination", isFromCmbc)
            // A list that is not Serializable is stored as null, so discountPlanList comes back
            // null.
            bundle.putSerializable("priceConfigList", priceConfigList as? Serializable)
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * Compared with the currentTime given to startCountdown and divided by 1000 there, so both are
     * in milliseconds.
     */
    protected var discountStart = 0L
    protected var discountEnd = 0L
    protected var fromCombination: Boolean = false
    protected var discountPlanList: List<DiscountPlanDetail>? = null
    /**
     * openPurchase sends maxDisCount as the original price and maxDisCount minus disCount as the
     * final price; the countdown sets disCount to 0 when the sale ends.
     */
    protected var maxDisCount: Int = 0
    protected var disCount: Int = 0
    /**
     * A value of 2 lets openPurchase attach the detail's gift, as long as maxPeriod is not
     * NONE_GIFT.
     */
    protected var discountType: Int = 1
    protected var maxPeriod: Int = 0
    protected var cmbcPayments: List<CMBCPayment> = emptyList()
    /**
     * The two list hooks return nothing, so any result they compute has to be kept in fields such
     * as maxDisCount or maxPeriod. The two cmbc hooks return an Int instead.
     */
    abstract fun getDiscountPlanListMaxDisCount(discountPlanList: List<DiscountPlanDetail>?)
    abstract fun getCmbcMaxDisCount(payments: List<CMBCPayment>): Int
    abstract fun getDiscountPlanListMaxPeriod(discountPlanList: List<DiscountPlanDetail>?)
    abstract fun getCmbcMaxPeriod(payments: List<CMBCPayment>): Int
    protected var planDetail = PackagePlanDetail()
    protected var planId = ""
    private var packageId = ""

    /**
     * Built on first use by showErrorView and reused afterwards.
     */
    private var errorView: YxPage2A? = null
    /**
     * Remaining time, split into parts by startCountdown and then counted down by the timer's
     * onTick; both use these same fields.
     */
    private var millis: Long = 0L
    private var days: Long = 0L
    private var hours: Long = 0L
    private var minutes: Long = 0L
    private var seconds: Long = 0L

    /**
     * Uses requireContext, so it must first be read while the fragment is attached.
     */
    private val priceSmallSize: Float by lazy {
        requireContext().resources.getDimension(R.dimen.T05)
    }

    protected val bottomPriceSmallSize: Float by lazy {
        requireContext().resources.getDimension(R.dimen.T04)
    }

    abstract fun getRecyclerView(): RecyclerView

    /**
     * The view getters may return null when a layout lacks that view; any update aimed at it is
     * then skipped.
     */
    abstract fun getSaleGroup(): Group?

    abstract fun getSecondTv(): TextView?

    abstract fun getMinuteTv(): TextView?

    abstract fun getHourTv(): TextView?

    abstract fun getDayTv(): TextView?

    abstract fun getBanner(): XBanner?

    abstract fun setMoney()

    /**
     * Created by startCountdown with the current millis; each call cancels the previous timer and
     * builds a new one with the new duration.
     */
    private lateinit var countDownTimer: PackageCountDownTimer

    /**
     * True while the countdown runs toward discountStart rather than discountEnd; onFinish uses it
     * to decide whether to restart for the sale period.
     */
    private var countingToStart = false

    override lateinit var presenter: PackageDetailContract.Presenter

    /**
     * The presenter must exist and planId and packageId must be read before the request, since the
     * request uses them.
     */
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        presenter = PackageDetailPresenter(this)

        arguments?.run {
            planId = getString("planId") ?: ""
            packageId = getString("packageId") ?: ""
            discountStart = getLong("discount_start", 0L)
            discountEnd = getLong("discount_end", 0L)
            discountType = getInt("discount_type", 1)
            fromCombination = getBoolean("is_from_combination", false)
            // Unchecked cast; a missing or non-list value leaves discountPlanList null.
            discountPlanList = getSerializable("priceConfigList") as? List<DiscountPlanDetail>
        }

        presenter.requestPackageDetail(planId, packageId)

    }

    /**
     * Stops the timer, so no ticks try to update views after they are gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (::countDownTimer.isInitialized) countDownTimer.cancel()
    }

    /**
     * Data is dropped without any sign when the adapter is not a MultipleItemRvAdapter.
     */
    override fun setList(data: List<PackageDetailMultipleEntity>) {
        (getRecyclerView().adapter as? MultipleItemRvAdapter<PackageDetailMultipleEntity, *>)?.setNewData(data)
    }

    /**
     * The empty click handler takes in taps so they do not reach the page below, and refresh
     * repeats the same detail request.
     */
    override fun showErrorView() {
        if (errorView == null) {
            errorView = YxPage2A(requireContext()).apply {
                setOnClick { }
                setOnRefreshClickListener2 {
                    presenter.requestPackageDetail(planId, packageId)
                }
                (view as? FrameLayout)?.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // The top margin keeps the title bar uncovered. After addView into a FrameLayout,
                // the layout params are FrameLayout params, which are margin params.
                layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).also {
                    it.topMargin = resources.getDimensionPixelSize(R.dimen.titleBarHeight)
                }
            }
        }
        errorView?.visibility = View.VISIBLE
    }

    /**
     * Counts to discountStart if it is still ahead, otherwise to discountEnd. For example, millis
     * 90,061,000 gives 90,061 seconds: 1 day with 3,661 left, then 1 hour with 61 left, then 1
     * minute and 1 second, shown as "1天" 01:01:01.
     */
    override fun startCountdown(currentTime: Long) {
        getSaleGroup()?.visibility = View.VISIBLE
        countingToStart = discountStart > currentTime
        millis = if (countingToStart) {
            discountStart - currentTime
        } else {
            discountEnd - currentTime
        }

        seconds = millis / 1000
        days = seconds / 86400
        seconds %= 86400
        hours = seconds / 3600
        seconds %= 3600
        minutes = seconds / 60
        seconds %= 60

        getSecondTv()?.text = String.format(Locale.getDefault(), "%02d", seconds)
        getMinuteTv()?.text = String.format(Locale.getDefault(), "%02d", minutes)
        getHourTv()?.text = String.format(Locale.getDefault(), "%02d", hours)
        getDayTv()?.text = String.format(Locale.getDefault(), "%d天", days)
        // Cancels the earlier timer, so only one timer ever changes the shared fields.
        if (::countDownTimer.isInitialized) countDownTimer.cancel()
        countDownTimer = PackageCountDownTimer(millis)
        countDownTimer.start()
    }

    /**
     * Autoplay is on only with more than one item. Each item must be a PackagePlanBannerInfo,
     * because the loader casts to it for the url.
     */
    protected fun showBanner(bannerInfo: List<SimpleBannerInfo>) {
        getBanner()?.run {
            if (bannerInfo.size > 1) {
                setAutoPlayAble(true)
            } else {
                setAutoPlayAble(false)
            }
            setBannerData(bannerInfo)
            loadImage { _: XBanner?, model: Any?, view: View?, _: Int ->
                val url = (model as PackagePlanBannerInfo).url
                GlideApp.with(requireContext())
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .placeholder(R.drawable.img_lesson_plan_detail_banner_placeholder)
                        .into(view as ImageView)
            }
        }
    }

    /**
     * Example: maxDisCount 5000 and disCount 1000 give priceOrigin 5000 and priceFinal 4000. In
     * portrait the payment activity opens with request code 100, and "from" defaults to
     * "home_page". In landscape a PayPackageEvent is posted on RxBus instead.
     */
    protected fun openPurchase(detail: PackagePlanDetail, periodCount: Int) {
        val goodName = detail.name
        val originalMoney = maxDisCount
        val discountMoney = maxDisCount - disCount
        val period = periodCount.toString() + "课时"
        val planId = this.planId
        val packageInfo = arrayListOf(PeriodPackageInfo(packageId, detail.name, maxDisCount - disCount, periodCount))
        val info = GoodsInfo(
                name = goodName,
                secondName = period,
                priceOrigin = originalMoney,
                priceFinal = discountMoney,
                planId = planId,
                packages = packageInfo
        )
        if (discountType == 2 && maxPeriod != NONE_GIFT) {
            info.giftInfo = detail.gift
        }
        info.discountType = discountType
        info.payFragmentDatas = buildPayFragmentData(detail)
        info.periodCount = periodCount
        if (requireContext().isPortrait()) {
            ARouter.getInstance().build("/fd_tuition/cmbcGoodsPaymentActivity")
                    .withString("from", arguments?.getString("from", "home_page")
                            ?: "home_page")
                    .withSerializable("cmbcKeyPeriodPackage", info)
                    .navigation(requireActivity(), 100)
        } else {
            RxBus.post(PayPackageEvent(info))
        }
    }

    /**
     * If the yuan string has exactly one dot, as in "123.45", the result is a small "¥", a bold
     * "123." and a small "45起". Any other form gives an empty text.
     */
    protected fun createPriceText(money: Int): CharSequence {
        val payList = centsToYuanString(money).split(".")
        return if (payList.size != 2) "" else {
            buildSpan {
                addSpan(priceSmallSize) {
                    addText("¥")
                }
                style(Typeface.BOLD) {
                    addText("${payList[0]}.")
                }
                addSpan(priceSmallSize) {
                    addText("${payList[1]}起")
                }
            }
        }
    }

    /**
     * With fromCombination set, each cmbc payment becomes an entry whose level comes from the
     * first plan period, so periods must not be empty. Otherwise the detail's own payments are
     * used, with their discount money and gift period and level.
     */
    private fun buildPayFragmentData(info: PackagePlanDetail): List<PayFragmentData> {
        val payFragmentDatas = ArrayList<PayFragmentData>()
        info.run {
            if (fromCombination) {
                payFragmentDatas.clear()
                cmbcPayments.forEach {
                    payFragmentDatas.add(PayFragmentData(mapPaymentMethod(it.method), it.term, it.price, it.period, (periods[0] as PackagePlanPeriods).level))
                }
            } else {
                payFragmentDatas.clear()
                payments.forEach {
                    payFragmentDatas.add(PayFragmentData(mapPaymentMethod(it.method), it.term, it.discountMoney, it.gift.period, it.gift.level))
                }
            }
        }
        return payFragmentDatas
    }

    /**
     * Passes the four known methods through unchanged and maps anything else to "unknown".
     */
    private fun mapPaymentMethod(method: String): String {
        return when (method) {
            "cmbc" -> "cmbc"
            "alipaywechat" -> "alipaywechat"
            "huabei" -> "huabei"
            "duxiaoman" -> "duxiaoman"
            else -> "unknown"
        }
    }

    /**
     * Portrait opens the online service directly with the cached refresh token and open id.
     * Landscape posts a PackageDetailKFEvent instead.
     */
    protected fun startKF() {
        val userInfoCache: UserInfoCache = dataSourceKodein().direct.instance()
        if (requireContext().isPortrait()) {
            KefuHelper.openOnlineService(requireContext(), GlobalConfig.appKey,
                    userInfoCache.getRefreshToken(), userInfoCache.getOpenId())
        } else {
            RxBus.post(PackageDetailKFEvent())
        }
    }

    /**
     * Ticks once per second for the given length of time.
     */
    private inner class PackageCountDownTimer(millis: Long) : CountDownTimer(millis, 1000) {

        /**
         * When the wait for the sale start ends, startCountdown(discountStart) sets
         * countingToStart to false and counts discountEnd minus discountStart. When the sale
         * itself ends, the sale group is hidden, the discount and gift are cleared, and setMoney
         * redraws the price.
         */
        override fun onFinish() {
            if (countingToStart) {
                view?.findViewById<TextView>(R.id.endExTv)?.text = "距结束还剩"
                startCountdown(discountStart)
                return
            }
            getSaleGroup()?.visibility = View.GONE
            disCount = 0
            maxPeriod = NONE_GIFT
            setMoney()
        }

        /**
         * Ignores millisUntilFinished and steps the cached fields down by one second, borrowing
         * from the next larger unit. It redraws only the fields that changed. For example, 1天
         * 00:00:00 becomes 0天 23:59:59. When days would drop to -1, nothing is redrawn.
         */
        override fun onTick(millisUntilFinished: Long) {
            --seconds
            if (seconds == -1L) {
                --minutes
                if (minutes == -1L) {
                    --hours
                    if (hours == -1L) {
                        --days
                        if (days != -1L) {
                            hours = 23L
                            minutes = 59L
                            seconds = 59L
                            getDayTv()?.text = String.format(Locale.getDefault(), "%d天", days)
                            getHourTv()?.text = String.format(Locale.getDefault(), "%02d", hours)
                            getMinuteTv()?.text = String.format(Locale.getDefault(), "%02d", minutes)
                            getSecondTv()?.text = String.format(Locale.getDefault(), "%02d", seconds)
                        }
                    } else {
                        minutes = 59L
                        seconds = 59L
                        getHourTv()?.text = String.format(Locale.getDefault(), "%02d", hours)
                        getMinuteTv()?.text = String.format(Locale.getDefault(), "%02d", minutes)
                        getSecondTv()?.text = String.format(Locale.getDefault(), "%02d", seconds)
                    }
                } else {
                    seconds = 59L
                    getMinuteTv()?.text = String.format(Locale.getDefault(), "%02d", minutes)
                    getSecondTv()?.text = String.format(Locale.getDefault(), "%02d", seconds)
                }
            } else {
                getSecondTv()?.text = String.format(Locale.getDefault(), "%02d", seconds)
            }
        }

    }

}
