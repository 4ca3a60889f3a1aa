/*
 * Shows a set of lesson packages as a checkable list, prices the current selection in cents and
 * hands it on to payment. onActivityCreated reads the arguments, then initPlan fetches the
 * original-price config and the discount plan together, and calculationOriginalPrice prices every
 * package and records the undiscounted total. Each check change reruns calculationDiscountPrice,
 * which rebuilds totalPrice from the checked packages and applies either a money discount or extra
 * gift periods, depending on promotionPlan. Buying shows the protocol dialog when needed, rechecks
 * discount validity against server time, and only then builds the order in goToPay. The fields
 * totalPrice, giftPeriod, selectedPeriods, isSelectedAll and cmbcPayments are shared state that
 * the pricing passes write and the pay step reads.
 */
package com.allalix.fudao.lessonplan.combinationPackage

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.event.PackageDetailFragmentEvent
import com.allalix.fudao.common.event.PayPackageEvent
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lessonplan.detail.BasePackageDetailFragment
import com.allalix.fudao.lessonplan.detail.PackageDetailActivity
import com.allalix.fudao.lessonplan.protocal.PackageProtocolDialog
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoutil.extensions.isPortrait
import com.allalix.fudaoutil.extensions.domain.centsToYuanSignedString
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CMBCPayment
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.DiscountPlanContainer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.DiscountPlanDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GoodsInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.OriginalPriceConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackageGift
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanContainer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PayFragmentData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PeriodPackageInfo
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.hfs.fudao.datasource.repositories.PriceConfigDataSource
import com.allalix.yxdnaui.showSafely
import com.allalix.yxsp.YxSP
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.Flowables
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.fragment_combination_list.*
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

@SuppressLint("SetTextI18n")
class CombinationListFragment : BaseFragment() {
    /**
     * Set from the "data" argument in onActivityCreated; when that argument is missing it stays
     * unset and only the error page is shown.
     */
    private lateinit var comInfo: PackagePlanContainer
    private var discountPlan: DiscountPlanContainer? = null
    /**
     * Price of the current selection in cents after any discount; it is what the buy button checks
     * for zero and what goes out as priceFinal.
     */
    private var totalPrice = 0
    /**
     * Sum of every package's price, checked or not; calculationDiscountPrice compares totalPrice
     * against it to tell a full selection from a partial one.
     */
    private var originalPrice = 0
    private var giftPeriod = 0
    /**
     * True while comInfo.effectiveTo is later than the server time in the discount detail;
     * initPlan sets it and proofreadingTime refreshes it.
     */
    private var isDiscountValid = false
    private var discountPlanDetails: List<DiscountPlanDetail>? = null
    /**
     * Sum of the period counts of the checked packages; it picks the discount tier by comparison
     * with each tier's packageCount.
     */
    private var selectedPeriods = 0
    private var isSelectedAll = true //默认全选
    /**
     * Payments of the tier reached by a partial selection; buildPayFragmentData uses them when
     * isSelectedAll is false.
     */
    private var cmbcPayments: List<CMBCPayment> = listOf()
    private val dataSource: PriceConfigDataSource by lazy {
        appKodein.direct.instance<PriceConfigDataSource>()
    }

    // "cmbc" stays as it is, every other method is treated as "alipaywechat"
    private fun convertPayMethod(method: String): String = if (method == "cmbc") "cmbc" else "alipaywechat"


    private val packages: MutableList<PackagePlanInfo> = mutableListOf()
    /**
     * Level of the first period of the first package, fixed in onActivityCreated and used to pick
     * the level-specific discount within a tier.
     */
    private var level = 1
    private var fromPage = "home_page"

    private fun calculationOriginalPrice(originalPriceConfig: List<OriginalPriceConfig>) {
        // The prices are computed off the main thread, and views are touched only inside the
        // uiThread block.
        doAsync {
            totalPrice = 0
            originalPriceConfig.forEach { config ->
                packages.forEach { info ->
                    info.periods.forEach {
                        // Each package price is assigned, not added, so a package with several
                        // matching periods keeps the price of the last match; for example, a cost
                        // of 5000 for 10 periods gives 50000.
                        if (it.level == config.level) {
                            config.stageCost.forEach { sta ->
                                if (sta.fdStage == comInfo.fdStage) {
                                    info.prices = sta.cost * it.period
                                }
                            }
                        }
                    }
                }
            }
            // The total includes unchecked packages, so it is the price of the full selection.
            packages.forEach {
                totalPrice += it.prices
            }
            uiThread {
                (comRecyclerView.adapter as BaseQuickAdapter<PackagePlanInfo, BaseViewHolder>).setNewData(packages)
                // With a money discount (type 1) the shown total drops by the largest
                // discountMoney among the plan payments; otherwise the gift line shows the largest
                // gift period.
                originalPrice = totalPrice
                if (isDiscountValid) {
                    if (comInfo.discountType == 1) {
                        totalPrice -= getCmbcMaxDisCount(comInfo.payments)
                        giftTv.visibility = View.INVISIBLE
                        decTv.visibility = View.VISIBLE
                        decTv.text = "购买即可享受优惠，最高优惠${getCmbcMaxDisCount(comInfo.payments) / 100f}元"
                    } else {
                        giftTv.visibility = View.VISIBLE
                        giftTv.text = "最多赠送${getCmbcMaxPeriod(comInfo.payments)}课时"
                        decTv.visibility = View.GONE
                    }
                } else {
                    giftTv.visibility = View.INVISIBLE
                    decTv.visibility = View.GONE
                }
                priceTv.text = centsToYuanSignedString(totalPrice)
            }
        }
    }

    /**
     * Largest gift period among the payments, or 0 for an empty list.
     */
    fun getCmbcMaxPeriod(payments: List<CMBCPayment>) = payments.maxByOrNull { it.gift.period }?.gift?.period
            ?: 0

    /**
     * Adds the checked packages onto whatever totalPrice already holds.
     */
    private fun calculateCheckedPrice() {
        packages.forEach {
            if (it.isCheck) {
                totalPrice += it.prices
            }
        }
    }

    /**
     * Largest discountMoney among the payments, or 0 for an empty list.
     */
    fun getCmbcMaxDisCount(payments: List<CMBCPayment>) = payments.maxByOrNull { it.discountMoney }?.discountMoney
            ?: 0

    private fun findMaxPeriod(payments: List<CMBCPayment>) = payments.maxByOrNull { it.period }?.period
            ?: 0

    private fun findMaxPrice(payments: List<CMBCPayment>) = payments.maxByOrNull { it.price }?.price ?: 0

    /**
     * Loads both remote inputs and starts the first pricing pass; the error page's refresh button
     * calls it again.
     */
    private fun initPlan() {
        showProgress("正在加载...")
        val f1 = dataSource.getOriginalPriceConfig().subscribeOn(Schedulers.io())
        val f2 = dataSource.getDiscountDetail(comInfo.discountId).subscribeOn(Schedulers.io())
        // zip waits for both requests and emits one pair, so the pricing below always sees the
        // config and the discount detail together; an error in either goes to the error branch.
        Flowables.zip(f1, f2).observeOn(AndroidSchedulers.mainThread())
                .doFinally { hideProgress() }.subscribe({
                    hideProgress()
                    if (it.first.success && it.second.success) {
                        discountPlanDetails = it.second.data?.discounts
                        // Tiers are stored sorted by packageCount from largest to smallest,
                        // missing fields fall back to empty or zero values, and promotionPlan
                        // defaults to 1.
                        val discountPlanContainer = DiscountPlanContainer(
                                id = it.second.data?.id ?: "",
                                name = it.second.data?.name ?: "",
                                effectiveTime = it.second.data?.effectiveTime ?: 0L,
                                expireTime = it.second.data?.expireTime ?: 0L,
                                discounts = it.second.data?.discounts?.sortedByDescending { list -> list.packageCount }
                                        ?: listOf(),
                                promotionPlan = it.second.data?.promotionPlan ?: 1
                        )
                        discountPlanContainer.serviceMills = it.second.data?.serviceMills ?: 0L
                        // The discount counts as valid only while the plan's effectiveTo is
                        // strictly after the server time returned with the detail.
                        isDiscountValid = comInfo.effectiveTo > discountPlanContainer.serviceMills
                        discountPlan = discountPlanContainer
                        if (it.first.data != null){
                            calculationOriginalPrice(it.first.data!!)
                        } else{
                            errorPage.visibility = View.VISIBLE
                        }
                    } else {
                        errorPage.visibility = View.VISIBLE
                    }
                }, {
                    hideProgress()
                    errorPage.visibility = View.VISIBLE

                }).addTo(getDisposables())
    }

    /**
     * Builds the order from the checked packages: priceOrigin is their undiscounted sum, while
     * priceFinal is the already discounted totalPrice.
     */
    private fun goToPay() {
        val periods = mutableListOf<PeriodPackageInfo>()
        var totalPrices = 0
        var totalPeriods = 0
        packages.forEach {
            if (it.isCheck) {
                totalPrices += it.prices
                var count = 0
                // A package's period count is the sum over all its periods, and the same count
                // feeds the "課時" label through totalPeriods.
                it.periods.forEach { info -> count += info.period }
                totalPeriods += count
                periods.add(PeriodPackageInfo(it.id, it.name, it.prices, count))
            }
        }
        val data = GoodsInfo(name = comInfo.name, priceOrigin = totalPrices,
                secondName = "${totalPeriods}课时",
                priceFinal = totalPrice,
                planId = comInfo.planId, packages = periods)
        // Gift info is attached only for gift promotions (type 2) with a nonzero gift while the
        // discount is still valid.
        if (comInfo.discountType == 2 && giftPeriod != 0 && isDiscountValid) {
            data.giftInfo = PackageGift(level, giftPeriod)
        }
        data.discountType = comInfo.discountType
        data.payFragmentDatas = buildPayFragmentData()
        // Portrait opens the payment screen with request code 100; landscape posts the order on
        // RxBus instead.
        if (requireContext().isPortrait()) {
            ARouter.getInstance().build("/fd_tuition/cmbcGoodsPaymentActivity")
                    .withString("from", fromPage)
                    .withSerializable("cmbcKeyPeriodPackage", data)
                    .navigation(requireActivity(), 100)
        } else {
            RxBus.post(PayPackageEvent(data))
        }
    }


    /**
     * Runs just before paying. It refetches the discount detail so an expired discount is not
     * charged at the old price.
     */
    private fun proofreadingTime() {
        showProgress("正在加载...")
        dataSource.getDiscountDetail(comInfo.discountId).fdUiSubscribeBy(
                onError = {
                    Timber.d(it)
                    showToast("请求失败")
                },
                onFinish = {
                    hideProgress()
                },
                onFail = {
                    showToast("请求失败")
                },
                onNext = {
                    val valid = comInfo.effectiveTo > it.serviceMills
                    if (valid != isDiscountValid) {
                        // The toast appears only when a valid discount has turned invalid; either
                        // way, the price is recomputed and goToPay runs from that pass's UI step.
                        if (isDiscountValid) {
                            showToast("优惠过期了哦~")
                        }
                        isDiscountValid = valid
                        calculationDiscountPrice(true)
                    } else {
                        // Validity is unchanged, so the current totals still hold and payment goes
                        // ahead directly.
                        goToPay()
                    }
                })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Back first tries to pop the parent fragment's child back stack; when nothing is popped
        // it falls back to the activity's back handling.
        afdTitleBar.leftIconView.setOnClick { if (parentFragment?.childFragmentManager?.popBackStackImmediate() != true) requireActivity().onBackPressed() }
        val data: PackagePlanContainer? = arguments?.getParcelable<PackagePlanContainer>("data")
        fromPage = arguments?.getString("from") ?: "home_page"
        if (data == null) {
            errorPage.visibility = View.VISIBLE
            errorPage.setOnRefreshClickListener2 {
                showToast("获取数据错误，请关闭页面重新进入")
            }
        } else {
            //初始赋值
            comInfo = data
            // Type "tcp" uses the plan adapter, and every other type uses the standard one; both
            // rerun the discount pass on a check change and open package details on an item click.
            val adapter = when (comInfo.type) {
                "tcp" -> PlanCombinationListAdapter {
                    calculationDiscountPrice(false)
                }.apply {
                    setOnItemClickListener { _, _, position -> showPackageDetail(position) }
                }
                else -> {
                    StandardCombinationListAdapter {
                        calculationDiscountPrice(false)
                    }.apply {
                        setOnItemClickListener { _, _, position -> showPackageDetail(position) }
                    }
                }
            }
            comRecyclerView.adapter = adapter
            //初始赠送数
            giftPeriod = comInfo.gift.period
            // packages is a copy owned by this fragment, so prices set on its items do not change
            // the argument's list.
            packages.clear()
            packages.addAll(comInfo.packages)
            // With no packages, or a first package without periods, there is no level to read, so
            // only the error page is shown and nothing is loaded.
            if (packages.isEmpty() || packages[0].periods.isEmpty()) {
                errorPage.visibility = View.VISIBLE
            } else {
                level = packages[0].periods[0].level
                initPlan()
                errorPage.setOnRefreshClickListener2 {
                    initPlan()
                }
            }

            buyIt.setOnClick {
                // Zero means no priced package is selected, so buying is refused.
                if (totalPrice == 0) {
                    showToast("请选择课时包")
                    return@setOnClick
                }
                if (appKodein.direct.instance<AppInfo>().isPhone) {
                    BossLogCollector.log("ksbxq_dbgdl_ljgm_click")
                } else {
                    BossLogCollector.log("pad_kcxq_dbgdl_ljgm_click")
                }
                // The server-time recheck runs only after the protocol step has passed.
                showTheProtocolDialogIfNeed {
                    proofreadingTime()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_combination_list, container, false)
    }

    private fun calculationDiscountPrice(gotoPay: Boolean) {
        // Both totals are reset inside the locked background work, because calculateCheckedPrice
        // adds onto totalPrice rather than assigning it.
        doAsync {
          // Locking on packages serializes the background passes, so two check changes cannot
          // interleave their resets and sums.
          synchronized(packages) {
            totalPrice = 0
            giftPeriod = 0
            calculateCheckedPrice()
            discountPlan?.let { plan ->
                if (plan.promotionPlan != comInfo.discountType) {
                    // When the loaded plan's promotion type differs from the package's discount
                    // type, only the reached tier is applied, in a runnable posted to the view;
                    // the partial or full selection branches are skipped.
                    view?.post(calculateDiscountPriceRunnable(plan))
                    return@let
                }
                if (!isDiscountValid) return@let
                // Selection is judged by price: any checked set whose sum differs from the full
                // total counts as partial, even one holding most of the packages.
                if (totalPrice != originalPrice) {/**勾选了某个规划课时包*/
                    isSelectedAll = false
                    selectedPeriods = 0
                    var selectedPeriods = 0
                    packages.forEach {
                        if (it.isCheck && it.periods.isNotEmpty()) {
                            it.periods.forEach { first -> selectedPeriods += first.period }
                        }
                    }
                    this@CombinationListFragment.selectedPeriods = selectedPeriods
                    // cmbcPayments is refreshed before the tier is applied, so a later
                    // buildPayFragmentData sees the tier for this selection.
                    getDiscountPlanListMaxPeriod(discountPlanDetails)
                    applyReachedTier(plan)
                } else {/**勾选了全部规划课时包*/
                    isSelectedAll = true
                    selectedPeriods = 0
                    packages.forEach {
                        if (it.isCheck && it.periods.isNotEmpty()) {
                            it.periods.forEach { first ->
                                selectedPeriods += first.period
                            }
                        }
                    }
                    // With everything checked, the tier payments are still refreshed, but the
                    // price uses the plan-wide payments: the largest discountMoney for type 1, or
                    // the largest gift period for type 2.
                    getDiscountPlanListMaxPeriod(discountPlanDetails)
                    when (plan.promotionPlan) {
                        1 -> totalPrice -= getCmbcMaxDisCount(comInfo.payments)
                        2 -> giftPeriod = getCmbcMaxPeriod(comInfo.payments)
                    }
                }

            }
          }
            // The gift line is rewritten only for gift promotions; the price is always refreshed.
            uiThread {
                priceTv.text = centsToYuanSignedString(totalPrice)
                if (comInfo.discountType == 2) {
                    giftTv.text = "最多赠送${giftPeriod}课时"
                }
                if (gotoPay) {
                    goToPay()
                }
            }
        }
    }

    private fun calculateDiscountPriceRunnable(plan: DiscountPlanContainer): Runnable = Runnable {
        // Only while the discount is valid, as in the full pass.
        if (!isDiscountValid) return@Runnable
        applyReachedTier(plan)
    }

    /** Applies only the largest tier whose packageCount the selection reaches, for the current level. */
    private fun applyReachedTier(plan: DiscountPlanContainer) {
        // Tiers are scanned from the largest packageCount down. For example, with tiers 30, 20 and
        // 10 and 25 selected periods, tier 20 is taken; with fewer than 10, nothing changes.
        plan.discounts.sortedByDescending { it.packageCount }.firstOrNull { selectedPeriods >= it.packageCount }?.levelDiscounts?.firstOrNull { it.level == level }?.let {
            when (plan.promotionPlan) {
                1 -> totalPrice -= findMaxPrice(it.payments)
                2 -> giftPeriod = findMaxPeriod(it.payments)
            }
        }
    }

    private fun getDiscountPlanListMaxPeriod(discountPlanList: List<DiscountPlanDetail>?) {
        // Same tier choice as applyReachedTier, with the level read from the first period of the
        // first package; no reached tier or level gives an empty list.
        cmbcPayments = discountPlanList?.sortedByDescending { it.packageCount }?.firstOrNull { selectedPeriods >= it.packageCount }?.levelDiscounts?.firstOrNull { it.level == comInfo.packages[0].periods[0].level }?.payments
                ?: listOf()
        // The payment objects are flagged in place, so the same instances inside
        // discountPlanDetails carry these values too.
        cmbcPayments.forEach {
            it.isPriceConfig = true
            it.packageLevel = comInfo.packages[0].periods[0].level
            it.paymentCount = it.period
        }

    }

    private fun showPackageDetail(index: Int) {
        val item = packages[index]
        // Portrait starts the detail activity; landscape builds a detail fragment and posts it on
        // RxBus with a fixed tag. Both receive the discount window, defaulting to 0 before the
        // plan loads.
        if (requireContext().isPortrait()) {
            PackageDetailActivity.start(requireContext(), comInfo.type, comInfo.planId, item.id, discountPlan?.effectiveTime
                    ?: 0, discountPlan?.expireTime
                    ?: 0, fromPage, comInfo.discountType, true, discountPlanDetails)
        } else {
            val detailFragment = BasePackageDetailFragment.create(comInfo.type, comInfo.planId, item.id, discountPlan?.effectiveTime
                    ?: 0, discountPlan?.expireTime
                    ?: 0, fromPage, comInfo.discountType, true, discountPlanDetails)
            RxBus.post(PackageDetailFragmentEvent(detailFragment, "BasePackageDetailFragment_COM"))
        }
    }

    private fun showTheProtocolDialogIfNeed(function: () -> Unit) {
        // When the stored flag is set, the action runs at once; otherwise it goes to
        // PackageProtocolDialog as its callback.
        val has = appKodein.direct.instance<YxSP>().getBoolean("KEY_SHOW_THE_LESSON_PROTOCOL_DIALOG", false)
        if (has) {
            function()
        } else {
            PackageProtocolDialog(requireContext()) { function() }.showSafely()
        }
    }


    private fun buildPayFragmentData(): MutableList<PayFragmentData> {
        val payMethods = mutableListOf<PayFragmentData>()
        // A full selection lists the plan-wide payments with their discount money and gift; a
        // partial one lists the reached tier's payments with their price and period, and is empty
        // when no tier is reached.
        if (isSelectedAll) { //全选
            payMethods.clear()
            comInfo.payments.forEach {
                payMethods.add(PayFragmentData(convertPayMethod(it.method), it.term, it.discountMoney, it.gift.period, it.gift.level))
            }
        } else {
            payMethods.clear()
            cmbcPayments.forEach {
                payMethods.add(PayFragmentData(convertPayMethod(it.method), it.term, it.price, it.period, comInfo.packages[0].periods[0].level))
            }
        }
        return payMethods
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
