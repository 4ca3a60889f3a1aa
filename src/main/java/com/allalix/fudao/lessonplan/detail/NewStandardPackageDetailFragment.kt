/*
 * Shows a standard class package's detail page, filling it from a PackagePlanDetail: title, grade,
 * subject list, levels and class hours, discount countdown, banner, services and the buy and
 * consult actions. initView must run first because it stores planDetail and classCount, which the
 * combination-plan lookups read. It also sets maxDisCount, disCount and maxPeriod before it calls
 * setMoney, which draws them. discountType picks the display mode: 1 and 3 show a money discount
 * with a struck-through original price, and 2 shows gifted class hours. When fromCombination is
 * set, the discount comes from discountPlanList, matched by class count and level, instead of the
 * package's own payments.
 */
package com.allalix.fudao.lessonplan.detail

import android.annotation.SuppressLint
import android.graphics.Paint
import android.os.Bundle
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.stx.xhb.xbanner.XBanner
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lessonplan.detail.adapter.PackageDetailListAdapter
import com.allalix.fudao.lessonplan.detail.dialog.PadServiceDialog
import com.allalix.fudao.lessonplan.detail.dialog.ServiceDialog
import com.allalix.fudaoutil.extensions.isPortrait
import com.allalix.fudaoutil.extensions.domain.centsToYuanSignedString
import com.allalix.fudaoutil.extensions.domain.centsToYuanString
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoview.weight.span.buildSpan
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CMBCPayment
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassPackageLevelDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.DimensionDirection
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.DiscountPlanDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanBannerInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanDetail
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.yxdnaui.YxTitleBar1b
import org.kodein.di.direct
import org.kodein.di.generic.instance

class NewStandardPackageDetailFragment : BasePackageDetailFragment() {

    /**
     * Total class hours of the package, set by initView only when periods is non-empty; the plan
     * lookups compare it with each tier's packageCount.
     */
    private var classCount: Int = 0

    /**
     * Unlike the other getters, this one uses view!!, so it throws if called while the fragment
     * has no view.
     */
    override fun getRecyclerView(): RecyclerView =
            view!!.findViewById(R.id.standardRecycler)
    override fun getSecondTv(): TextView? =
            view?.findViewById(R.id.secondTv)
    override fun getMinuteTv(): TextView? =
            view?.findViewById(R.id.minTv)
    override fun getHourTv(): TextView? =
            view?.findViewById(R.id.hourTv)
    override fun getDayTv(): TextView? =
            view?.findViewById(R.id.dayTv)

    override fun getBanner(): XBanner? =
            view?.findViewById(R.id.banner)

    override fun getSaleGroup(): Group? {
        return view?.findViewById(R.id.saleGroup)
    }

    /**
     * Results of the plan-list lookups; if no tier or level matches, the discount lookup returns
     * early and leaves the previous value (0 at first).
     */
    private var maxDiscountFromPlans: Int = 0
    private var maxPeriodFromPlans: Int = 0

    //从优惠规格列表获取最大折扣
    override fun getDiscountPlanListMaxDisCount(discountPlanList: List<DiscountPlanDetail>?) {
        // Sorting tiers by packageCount in descending order and taking the first that classCount
        // reaches picks the largest tier reached: with tiers 10, 30 and 60 and classCount 40, the
        // tier of 30 wins.
        val discountPlanDetail = discountPlanList
                ?.sortedByDescending { it.packageCount }
                ?.firstOrNull { classCount >= it.packageCount } ?: return
        // The level discount must match the level of the first period in planDetail.
        val matchLevelDetail = discountPlanDetail.levelDiscounts.firstOrNull { it.level == planDetail.periods[0].level }
                ?: return
        maxDiscountFromPlans = getCmbcMaxDisCount(matchLevelDetail.payments)
    }

    //从优惠规格列表获取最多赠送课时
    override fun getDiscountPlanListMaxPeriod(discountPlanList: List<DiscountPlanDetail>?) {
        // Unlike the discount lookup there is no early return, so a missing tier or level leaves
        // cmbcPayments empty and maxPeriodFromPlans becomes 0.
        val discountPlanDetail = discountPlanList
                ?.sortedByDescending { it.packageCount }
                ?.firstOrNull { classCount >= it.packageCount }
        val matchLevelDetail = discountPlanDetail
                ?.levelDiscounts
                ?.firstOrNull { it.level == planDetail.periods[0].level }


        cmbcPayments = matchLevelDetail?.payments ?: listOf()
        // Each matched payment is flagged as price-config, tagged with the first period's level,
        // and has paymentCount copied from its period before it is kept in cmbcPayments.
        for (item in cmbcPayments) {
            item.isPriceConfig = true
            item.packageLevel = planDetail.periods[0].level
            item.paymentCount = item.period
        }

        // Takes the payment's own period, not gift.period as getCmbcMaxPeriod does: payments with
        // periods 10 and 20 give 20.
        maxPeriodFromPlans = findMaxPeriod(cmbcPayments)
    }

    //单一套餐最大折扣
    override fun getCmbcMaxDisCount(payments: List<CMBCPayment>): Int {
        // Returns the largest discountMoney among the payments, or 0 for an empty list.
        return payments.maxByOrNull { it.discountMoney }?.discountMoney ?: 0
    }

    //单一套餐最多赠送课时
    override fun getCmbcMaxPeriod(payments: List<CMBCPayment>): Int {
        // Returns the largest gifted period among the payments, or 0 for an empty list.
        return payments.maxByOrNull { it.gift.period }?.gift?.period ?: 0
    }

    /**
     * 最多课时：maxBy比较的是分期购信息里的period
     */
    private fun findMaxPeriod(list: List<CMBCPayment>): Int {
        return list.maxByOrNull { it.period }?.period ?: 0
    }

    @SuppressLint("SetTextI18n")
    override fun initView(detail: PackagePlanDetail) {
        // Stored before anything else because the plan lookups below read planDetail.periods.
        this.planDetail = detail
        val userInfoCache = kodeinConfig().direct.instance<UserInfoCache>()
        val titleBar = view!!.findViewById<YxTitleBar1b>(R.id.afdTitleBar)
        titleBar.setOnClick { }
        titleBar.leftIconView.setOnClick {
            // popBackStackImmediate returns false when nothing can be popped, and the safe call
            // gives null when there is no parent fragment; either case falls back to the
            // activity's back handling.
            val compat = parentFragment?.childFragmentManager?.popBackStackImmediate()
            if (compat == null || compat == false) {
                requireActivity().onBackPressed()
            }
        }
        // Grades 1 and 14 to 17 list three subjects, a null grade lists none, and every other
        // grade lists nine.
        val subject = when (userInfoCache.getGrade()) {
            1, 14, 15, 16, 17 -> "语文、数学、英语"
            null -> ""
            else -> "语文、数学、英语、物理、化学、生物、政治、历史、地理"
        }
        view!!.findViewById<TextView>(R.id.mTitleTv).text = detail.name
        view!!.findViewById<TextView>(R.id.gradeTv).text = detail.grade
        view!!.findViewById<TextView>(R.id.subjectTv).text = subject
        var periodNum = 0
        if (detail.periods.isNotEmpty()) {
            val levelBuilder = StringBuilder()
            // With several periods, each level is written with its hours, separated by an
            // ideographic space, and the hours are summed (20 and 10 give 30); a single period
            // shows only its level name.
            if (detail.periods.size > 1) {
                detail.periods.forEach {
                    periodNum += it.period
                    levelBuilder.append(ClassPackageLevelDef.levelText(it.level)).append(it.period.toString() + "课时\u3000")
                }
            } else {
                levelBuilder.append(ClassPackageLevelDef.levelText(detail.periods[0].level))
                periodNum = detail.periods[0].period
            }
            classCount = periodNum
            view!!.findViewById<TextView>(R.id.rankTv).text = levelBuilder.toString()
            view!!.findViewById<TextView>(R.id.classCountTv).text = periodNum.toString() + "课时"
        }
        // Times are compared with the server time from the detail, not the device clock.
        val disCountEnd = discountEnd
        // Once the discount window has ended, the countdown reads zero, no discount applies, and
        // maxPeriod is set to -1 so that setMoney hides the gift text.
        if (disCountEnd <= detail.serviceMills) {
            getSecondTv()?.text = "00"
            getMinuteTv()?.text = "00"
            getHourTv()?.text = "00"
            getDayTv()?.text = "00天"
            //设置最大课价
            maxDisCount = detail.totalPrice
            //设置优惠价格
            disCount = 0
            //最多赠送课时
            maxPeriod = -1
        } else {
            val countdownStart = discountStart
            // Before the window opens the label counts down to the start, otherwise to the end.
            if (countdownStart > detail.serviceMills) {
                view!!.findViewById<TextView>(R.id.endExTv).text = "距开始还剩"
            } else {
                view!!.findViewById<TextView>(R.id.endExTv).text = "距结束还剩"
            }
            startCountdown(detail.serviceMills)
            //设置最大课价
            maxDisCount = detail.totalPrice
            //设置优惠价格
            if (!fromCombination) {
                // Type 2 offers gifted hours rather than money, so disCount is 0; any other type
                // keeps the earlier disCount and maxPeriod values.
                when (discountType) {
                    1 -> {
                        disCount = getCmbcMaxDisCount(detail.payments)
                    }
                    2 -> {
                        maxPeriod = getCmbcMaxPeriod(detail.payments)
                        disCount = 0
                    }
                    3 -> {
                        disCount = getCmbcMaxDisCount(detail.payments)
                    }
                }
            } else {//以组合计划的折扣为准
                // Same mapping as above, but the values come from the combination-plan lookups,
                // which run first to fill their result fields.
                when (discountType) {
                    1 -> {
                        getDiscountPlanListMaxDisCount(discountPlanList)
                        disCount = maxDiscountFromPlans
                    }
                    2 -> {
                        getDiscountPlanListMaxPeriod(discountPlanList)
                        maxPeriod = maxPeriodFromPlans
                        disCount = 0
                    }
                    3 -> {
                        getDiscountPlanListMaxDisCount(discountPlanList)
                        disCount = maxDiscountFromPlans
                    }
                }
            }
        }
        // The banner is shown only when top pictures exist.
        if (detail.picture.topPictures.isNotEmpty()) {
            val mBannerList = arrayListOf<PackagePlanBannerInfo>()
            detail.picture.topPictures.forEach {
                mBannerList.add(PackagePlanBannerInfo(it.url))
            }
            showBanner(mBannerList)
        }
        // A classLength of 0 leaves the text blank.
        view!!.findViewById<TextView>(R.id.lengthTv).text =
                if (detail.classLength != 0) detail.classLength.toString() + "分钟/每课时" else ""

        val serviceDialogData = ArrayList<ClassService>()
        val sb = StringBuilder()
        // Names are joined with a middle dot and no trailing separator, and each service gets its
        // list index as its id: A, B and C give "A·B·C" with ids "0", "1" and "2". With no
        // services, fixed default text and two default entries are used.
        if (detail.services.isNotEmpty()) {
            var index = 0
            for (planService in detail.services) {
                if (index == detail.services.size - 1) {
                    sb.append(planService.name)
                } else {
                    sb.append(planService.name)
                    sb.append("·")
                }
                serviceDialogData.add(ClassService(index.toString(), planService.intro, planService.name))
                index++
            }
        } else {
            sb.append("高级教师1对1·资深规划师1对1")
            serviceDialogData.add(ClassService("1", "名师在线课程，课堂真人实时互动", "课程"))
            serviceDialogData.add(ClassService("2", "上课结束后即可无限次观看课程回放，通过手机、ipad看视频回放", "课程无限次回放"))
        }
        view!!.findViewById<TextView>(R.id.serviceTv).text = sb.toString()
        view!!.findViewById<View>(R.id.spaceClick).setOnClick {
            // Portrait shows the phone dialog; otherwise the services are mapped to name and intro
            // pairs for the pad dialog.
            if (requireContext().isPortrait()) {
                ServiceDialog.show(requireActivity(), serviceDialogData)
            } else {
                val bean = serviceDialogData.map { DimensionDirection(it.name, it.intro) }
                PadServiceDialog(requireContext(), "服务", bean).show()
            }
        }
        view!!.findViewById<TextView>(R.id.consultationTv).setOnClick {
            startKF()
        }
        view!!.findViewById<TextView>(R.id.buyTv).setOnClick {
            val appInfo = kodeinConfig().direct.instance<AppInfo>()
            // Phone and pad log different click events.
            if (appInfo.isPhone) {
                BossLogCollector.log("ksbxq_dbgdl_ljgm_click")
            } else {
                BossLogCollector.log("pad_kcxq_dbgdl_ljgm_click")
            }
            // Uses the periodNum summed above, which stays 0 when the package has no periods.
            openPurchase(detail, periodNum)
        }
        // Must come after the discount fields are set, since setMoney renders them.
        setMoney()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val recyclerView = view!!.findViewById<RecyclerView>(R.id.standardRecycler)
        // Starts with an empty list; the adapter is bound to the same recycler and also assigned
        // as its adapter.
        val adapter = PackageDetailListAdapter(mutableListOf())
        adapter.bindToRecyclerView(view!!.findViewById(R.id.standardRecycler))
        recyclerView.adapter = adapter
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_standard_package_detail, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun setMoney() {
        // Amounts are in cents. A maxDisCount of 19900 and a discount of 2000 give 17900, which is
        // shown as yuan.
        view!!.findViewById<TextView>(R.id.priceTv).text = createPriceText((maxDisCount - disCount))
        val oldPriceTv = view!!.findViewById<TextView>(R.id.oldPriceTv)
        // Discount types 1 and 3 use the T03 size and c26 colour for the old price; every other
        // type uses T04 and c12.
        val textSize = when (discountType) {
            1, 3 -> {
                oldPriceTv.resources.getDimension(R.dimen.T03)
            }
            else -> {
                oldPriceTv.resources.getDimension(R.dimen.T04)
            }
        }
        val textColor = when (discountType) {
            1, 3 -> {
                ContextCompat.getColor(requireContext(), R.color.c26)
            }
            else -> {
                ContextCompat.getColor(requireContext(), R.color.c12)
            }
        }
        // Type 2 shows a right-aligned gift hint; types 1 and 3 show the struck-through original
        // price on the left. Any other type leaves the text unchanged.
        when (discountType) {
            2 -> {
                oldPriceTv.setTextColor(textColor)
                oldPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                oldPriceTv.gravity = Gravity.END
                oldPriceTv.text = if (maxPeriod == -1) "" else "最多赠送$maxPeriod" + "课时"
            }
            1, 3 -> {
                oldPriceTv.setTextColor(textColor)
                oldPriceTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
                // Assigning flags replaces all existing paint flags with strike-through and
                // anti-alias.
                oldPriceTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                oldPriceTv.text = centsToYuanSignedString(maxDisCount)
                oldPriceTv.gravity = Gravity.START
            }
        }

        // The currency sign is drawn in the smaller bottom size, followed by the same final amount
        // as priceTv.
        view!!.findViewById<TextView>(R.id.priceNowTv).text = buildSpan {
            addSpan(bottomPriceSmallSize) { addText("¥") }
            addText(centsToYuanString(maxDisCount - disCount))
        }
        val priceBeforeTv = view!!.findViewById<TextView>(R.id.priceBeforeTv)
        when (discountType) {
            2 -> {
                // The hidden view is never made visible again here, so it stays gone if setMoney
                // runs again.
                if (maxPeriod == -1) {
                    priceBeforeTv.visibility = View.GONE
                } else {
                    priceBeforeTv.text = "赠送$maxPeriod" + "课时"
                }
            }
            1, 3 -> {
                // Shows the undiscounted total: 19900 cents reads as the original price of 199
                // yuan.
                priceBeforeTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                priceBeforeTv.text = "原价：¥${centsToYuanString(maxDisCount)}"
            }
        }

    }

    override fun onDestroyView() {

        super.onDestroyView()
    }

}
