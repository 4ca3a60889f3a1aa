/*
 * Shows a lesson package detail page: a row list tied to a three-tab bar, a header filled from a
 * PackagePlanDetail, and a price area built from discount data. initView fills the header, sums
 * the lesson count, picks the discount either from the detail's payments or from the discount
 * plans, and then calls setMoney. setMoney renders prices from maxDisCount, disCount, maxPeriod
 * and discountType. Tab clicks scroll the list through one shared TopSmoothScroller, and scrolling
 * selects the matching tab in return. lessonTitlePosition, found in setList, links the third tab
 * to the lesson title row.
 */
package com.allalix.fudao.lessonplan.detail

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import android.text.SpannableStringBuilder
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
import com.allalix.fudao.lessonplan.widget.LessonConstraintTextView
import com.allalix.fudao.lessonplan.widget.LessonTabLayout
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
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.datasource.repositories.entities.PackageDetailItemType
import com.allalix.hfs.fudao.datasource.repositories.entities.PackageDetailMultipleEntity
import com.allalix.yxdnaui.YxTitleBar1b
import org.kodein.di.direct
import org.kodein.di.generic.instance

@SuppressLint("SetTextI18n")
class NewLessonPlanDetailFragment : BasePackageDetailFragment() {
    /**
     * Results of the discount-plan helpers, which return nothing and write here instead. Each
     * keeps its old value (0 at first) when no plan matches.
     */
    private var maxDisCount2 = 0
    private var maxPeriod2 = 0
    // 课时总数
    private var classCount = 0

    /**
     * Both are lazy, so they are built on first use once a context is attached. The one scroller
     * is reused for every tab jump.
     */
    private val manager by lazy { LinearLayoutManager(requireContext()) }
    private val scroller by lazy {
        TopSmoothScroller(requireContext())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs here because the view from onCreateView already exists and initListAndTabs looks up
        // views with requireView.
        initListAndTabs()
    }

    /**
     * Index of the LESSON_DETAIL_TITLE row, or -1 until setList finds one. With -1, tab 2 is never
     * auto-selected and clicking it does nothing.
     */
    private var lessonTitlePosition = -1

    private fun initListAndTabs() {
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.planRecycler)
        recyclerView.layoutManager = manager
        val curAdapter = PackageDetailListAdapter(mutableListOf())
        curAdapter.bindToRecyclerView(recyclerView)
        recyclerView.adapter = curAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The lesson-title check comes first: once that row is on screen, tab 2 wins
                // whatever row is at the top. Otherwise, only a first visible index of 0 or 1
                // changes the tab; any other index keeps the current tab.
                if (lessonTitlePosition != -1 && manager.findLastVisibleItemPosition() >= lessonTitlePosition) {
                    requireView().findViewById<LessonTabLayout>(R.id.lessonTab).selectTab(2)
                    return
                }
                when (manager.findFirstVisibleItemPosition()) {
                    0 -> {
                        requireView().findViewById<LessonTabLayout>(R.id.lessonTab).selectTab(0)
                    }
                    1 -> {
                        requireView().findViewById<LessonTabLayout>(R.id.lessonTab).selectTab(1)
                    }
                }
            }
        })
        requireView().findViewById<LessonTabLayout>(R.id.lessonTab).setTabClickListener { position ->
            when (position) {
                0 -> {
                    smoothScrollTo(0)
                }
                1 -> {
                    smoothScrollTo(1)
                }
                2 -> smoothScrollTo(lessonTitlePosition)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_lesson_plan_package_detail, container, false)
    }

    override fun setList(data: List<PackageDetailMultipleEntity>) {
        super.setList(data)
        // The scan is queued on the view's message queue, so lessonTitlePosition changes only
        // after this call returns. If several rows match, the last index wins.
        requireView().findViewById<RecyclerView>(R.id.planRecycler).post {
            data.forEachIndexed { index, packageDetailMultipleEntity ->
                if (packageDetailMultipleEntity.type == PackageDetailItemType.LESSON_DETAIL_TITLE) {
                    lessonTitlePosition = index
                }
            }
        }
    }

    private fun smoothScrollTo(position: Int) {
        // Guards the tab-2 click made before the title row is known.
        if (position == -1) {
            return
        }
        // The target is reset on each call because the same scroller instance is reused.
        scroller.targetPosition = position
        manager.startSmoothScroll(scroller)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initView(detail: PackagePlanDetail) {
        planDetail = detail
        requireView().findViewById<YxTitleBar1b>(R.id.afdTitleBar).apply {
            setOnClick {

            }
            leftIconView.setOnClick {
                // Pops a child back stack entry of the parent fragment when one can be popped;
                // otherwise it falls back to the activity's back handling.
                if (parentFragment?.childFragmentManager?.popBackStackImmediate() == true) {
                } else {
                    requireActivity().onBackPressed()
                }
            }
        }
        // Only these two mode strings change sprintGroup and modeTv. Any other mode leaves them as
        // laid out.
        when (detail.mode) {
            "冲刺" -> {
                requireView().findViewById<Group>(R.id.sprintGroup).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.subjectTv).text = detail.subject
                requireView().findViewById<TextView>(R.id.modeTv).apply {
                    text = "冲刺模式"
                    background = ContextCompat.getDrawable(this@NewLessonPlanDetailFragment.requireContext(), R.drawable.package_detail_sprint_mode_bg)
                }
                requireView().findViewById<TextView>(R.id.areaTv).text = detail.teachingMaterial
                val sb = SpannableStringBuilder()
                // Each book name is followed by an ideographic space, so the joined text also ends
                // with one.
                detail.books.forEach { book ->
                    sb.append("${book.name}　")
                }
                requireView().findViewById<TextView>(R.id.reviewTv).text = sb.toString()
            }
            "同步" -> {
                requireView().findViewById<Group>(R.id.sprintGroup).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.modeTv).apply {
                    text = "同步模式"
                    background = ContextCompat.getDrawable(this@NewLessonPlanDetailFragment.requireContext(), R.drawable.package_detail_synchronize_mode_bg)
                }
                requireView().findViewById<TextView>(R.id.subjectTv).text = "${detail.subject}　${detail.teachingMaterial}"
            }
        }
        requireView().findViewById<LessonConstraintTextView>(R.id.mTitleTv).text = detail.name
        requireView().findViewById<TextView>(R.id.gradeTv).text = "${detail.grade}　${detail.semester}"
        // The rank text comes from the first period's level only. The discount-plan helpers match
        // plans against that same level.
        if (detail.periods.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.rankTv).apply {
                text = ClassPackageLevelDef.levelText(detail.periods[0].level)
            }
        }
        requireView().findViewById<TextView>(R.id.lengthTv).apply {
            text = if (detail.classLength == 0) {
                ""
            } else {
                "${detail.classLength}分钟/每课时"
            }
        }
        val classServiceList = arrayListOf<ClassService>()
        // Builds the "·"-joined service names and the dialog list in one pass. No separator
        // follows the last name, and ids are indices starting at "0". If there are no services,
        // two default entries with ids "1" and "2" are used, together with a fixed summary text.
        val serviceText = if (detail.services.isNotEmpty()) {
            val sb = StringBuilder()
            detail.services.forEachIndexed { index, it ->
                if (index == detail.services.size - 1) {
                    sb.append("${it.name}")
                } else {
                    sb.append("${it.name}·")
                }
                classServiceList.add(ClassService(index.toString(), it.intro, it.name))
            }
            sb.toString()
        } else {
            classServiceList.add(ClassService("1", "名师在线课程，课堂真人实时互动", "课程"))
            classServiceList.add(ClassService("2", "上课结束后即可无限次观看课程回放，通过手机、ipad看视频回放", "课程无限次回放"))
            "高级教师1对1·资深规划师1对1"
        }
        requireView().findViewById<TextView>(R.id.serviceTv).apply {
            text = serviceText
        }
        requireView().findViewById<View>(R.id.spaceClick).setOnClick {
            // Portrait uses ServiceDialog with the ClassService list. Otherwise the list is
            // remapped to DimensionDirection name/intro pairs for PadServiceDialog.
            if (requireContext().isPortrait()) {
                ServiceDialog.show(requireActivity(), classServiceList)
            } else {
                val sd = ArrayList<DimensionDirection>()
                classServiceList.forEach {
                    sd.add(DimensionDirection(it.name, it.intro))
                }
                PadServiceDialog(requireContext(), "服务", sd).show()
            }
        }
        // This local sums period over all periods, so periods of 10 and 6 give "16课时". The buy
        // click captures this local.
        var classCount = 0
        requireView().findViewById<TextView>(R.id.classCountTv).apply {
            if (detail.periods.isEmpty()) {
                text = "0课时"
            } else {
                detail.periods.forEach {
                    classCount += it.period
                }
                this.text = "${classCount}课时"
            }
        }
        //保存课时数
        this.classCount = classCount
        // Once discountEnd is at or before serviceMills, the countdown reads zero and the full
        // price is kept: disCount is 0 and maxPeriod is -1, and setMoney shows -1 as no gift text.
        if (discountEnd <= detail.serviceMills) {
            getSecondTv()?.text = "00"
            getMinuteTv()?.text = "00"
            getHourTv()?.text = "00"
            getDayTv()?.text = "00天"
            maxDisCount = detail.totalPrice
            disCount = 0
            maxPeriod = -1
        } else {
            // Before discountStart, the label counts down to the start; otherwise it counts down
            // to the end.
            if (discountStart > detail.serviceMills) {
                requireView().findViewById<TextView>(R.id.endExTv).text = "距开始还剩"
            } else {
                requireView().findViewById<TextView>(R.id.endExTv).text = "距结束还剩"
            }
            startCountdown(detail.serviceMills)
            maxDisCount = detail.totalPrice
            // Without combination, the discount comes straight from detail.payments. With
            // combination, it comes from discountPlanList through the helpers, which read
            // this.classCount set above. Type 1 lowers the price; type 2 keeps the price and
            // records a gift lesson count.
            if (!fromCombination) {
                when (discountType) {
                    1 -> {
                        disCount = getCmbcMaxDisCount(detail.payments)
                    }
                    2 -> {
                        maxPeriod = getCmbcMaxPeriod(detail.payments)
                        disCount = 0
                    }
                }
            } else {
                when (discountType) {
                    1 -> {
                        getDiscountPlanListMaxDisCount(discountPlanList)
                        disCount = maxDisCount2
                    }
                    2 -> {
                        getDiscountPlanListMaxPeriod(discountPlanList)
                        maxPeriod = maxPeriod2
                        disCount = 0
                    }
                }
            }
        }
        // The banner is shown only when there are top pictures.
        if (detail.picture.topPictures.isNotEmpty()) {
            val banners = arrayListOf<PackagePlanBannerInfo>()
            detail.picture.topPictures.forEach {
                banners.add(PackagePlanBannerInfo(it.url))
            }
            showBanner(banners)
        }
        requireView().findViewById<TextView>(R.id.consultationTv).setOnClick {
            startKF()
        }
        val buyTv = requireView().findViewById<TextView>(R.id.buyTv)
        // The purchase opens first. The logged event key then depends on whether AppInfo reports a
        // phone.
        buyTv.setOnClick {
            openPurchase(detail, classCount)
            if (kodein().direct.instance<AppInfo>().isPhone) {
                BossLogCollector.log("ksbxq_dbgdl_ljgm_click")
            } else {
                BossLogCollector.log("pad_kcxq_dbgdl_ljgm_click")
            }
        }
        setMoney()
    }

    override fun setMoney() {
        requireView().findViewById<TextView>(R.id.priceTv).apply {
            // Shown price is maxDisCount minus disCount. For example, totalPrice 10000 cents with
            // a largest discountMoney of 2000 gives 8000 cents.
            text = createPriceText(maxDisCount - disCount)
        }
        val oldPriceTv = requireView().findViewById<TextView>(R.id.oldPriceTv)
        // Type 1 uses the T03 size with color c26; every other type uses T04 with c12.
        val dp = when (discountType) {
            1 -> oldPriceTv.resources.getDimension(R.dimen.T03)
            else -> oldPriceTv.resources.getDimension(R.dimen.T04)
        }
        val color = when (discountType) {
            1 -> ContextCompat.getColor(requireContext(), R.color.c26)
            else -> {
                ContextCompat.getColor(requireContext(), R.color.c12)
            }
        }
        // Only types 1 and 2 set the text. For any other type, oldPriceTv gets its size and color
        // but keeps its previous text and flags.
        when (discountType) {
            1 -> {
                oldPriceTv.apply {
                    setTextColor(color)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, dp)
                    // Assigning flags replaces all existing paint flags, so anti-alias is set
                    // again along with strikethrough.
                    paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                    text = centsToYuanSignedString(maxDisCount)
                    gravity = Gravity.START
                }
            }
            2 -> {
                oldPriceTv.apply {
                    setTextColor(color)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, dp)
                    gravity = Gravity.END
                    text = if (maxPeriod == -1) {
                        ""
                    } else {
                        "最多赠送${maxPeriod}课时"
                    }
                }
            }
        }
        requireView().findViewById<TextView>(R.id.priceNowTv).apply {
            text = buildSpan {
                // Only the currency sign is drawn at bottomPriceSmallSize; the amount uses the
                // view's own size.
                addSpan(bottomPriceSmallSize) {
                    addText("¥")
                }
                addText(centsToYuanString(maxDisCount - disCount))
            }
        }
        requireView().findViewById<TextView>(R.id.priceBeforeTv).apply {
            when (discountType) {
                1 -> {
                    paint.flags = Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
                    text = "原价：¥${centsToYuanString(maxDisCount)}"
                }
                2 -> {
                    // A maxPeriod of -1 means no gift, so the view is hidden rather than showing a
                    // count.
                    if (maxPeriod == -1) visibility = View.GONE
                    else {
                        text = "赠送${maxPeriod}课时"
                    }

                }
            }
        }
    }

    override fun getRecyclerView(): RecyclerView {
        return requireView().findViewById<RecyclerView>(R.id.planRecycler)
    }

    /**
     * These getters use view?, so they return null instead of throwing when the fragment has no
     * view. getRecyclerView above throws in that case.
     */
    override fun getBanner(): XBanner? {
        return view?.findViewById(R.id.banner)
    }

    override fun getSaleGroup(): Group? {
        return view?.findViewById<Group>(R.id.saleGroup)
    }

    override fun getDayTv(): TextView? {
        return view?.findViewById(R.id.dayTv)
    }

    override fun getHourTv(): TextView? {
        return view?.findViewById(R.id.hourTv)
    }

    override fun getMinuteTv(): TextView? {
        return view?.findViewById(R.id.minTv)
    }

    override fun getSecondTv(): TextView? {
        return view?.findViewById(R.id.secondTv)
    }

    /**
     * Largest payment period, or 0 for an empty list.
     */
    private fun findMaxPeriod(cmbcPayments: List<CMBCPayment>): Int {
        return cmbcPayments.maxByOrNull { it.period }?.period ?: 0
    }

    /**
     * Largest discountMoney, or 0 when there are no payments.
     */
    override fun getCmbcMaxDisCount(payments: List<CMBCPayment>): Int {
        return payments.maxByOrNull { it.discountMoney }?.discountMoney ?: 0
    }

    /**
     * Compares the gift's period, not the payment's own period, and gives 0 for an empty list.
     */
    override fun getCmbcMaxPeriod(payments: List<CMBCPayment>): Int {
        return payments.maxByOrNull { it.gift.period }?.gift?.period ?: 0
    }

    override fun getDiscountPlanListMaxDisCount(discountPlanList: List<DiscountPlanDetail>?) {
        discountPlanList ?: return
        // Chooses the plan with the largest packageCount not above classCount. With counts 10, 20,
        // 40 and classCount 30, sorting gives 40, 20, 10; 40 fails and 20 is chosen. Within that
        // plan, the level discount must match the first period's level.
        discountPlanList
            .sortedByDescending { it.packageCount }
            .firstOrNull { classCount >= it.packageCount }
            ?.levelDiscounts
            ?.firstOrNull { it.level == planDetail.periods[0].level }
            ?.let { maxDisCount2 = getCmbcMaxDisCount(it.payments) }
    }

    override fun getDiscountPlanListMaxPeriod(discountPlanList: List<DiscountPlanDetail>?) {
        // Uses the same plan choice as the discount helper, but an empty list stands in when
        // nothing matches. cmbcPayments is then set to that list.
        val payments: List<CMBCPayment> = discountPlanList?.sortedByDescending {
            it.packageCount
        }?.firstOrNull {
            classCount >= it.packageCount
        }?.let {
            it.levelDiscounts.firstOrNull { it.level == planDetail.periods[0].level }?.payments
        } ?: emptyList()
        cmbcPayments = payments
        // Marks each payment as price-configured, tags it with the first period's level, and
        // copies period into paymentCount.
        cmbcPayments.forEach {
            it.isPriceConfig = true
            it.packageLevel = planDetail.periods[0].level
            it.paymentCount = it.period
        }
        // Unlike getCmbcMaxPeriod, this takes the payments' own period, not gift.period.
        maxPeriod2 = findMaxPeriod(cmbcPayments)
    }

    private class TopSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun getVerticalSnapPreference(): Int {
            // SNAP_TO_START puts the target row at the top edge instead of scrolling only until it
            // becomes visible.
            return SNAP_TO_START
        }

        override fun getHorizontalSnapPreference(): Int {
            return SNAP_TO_START
        }
    }
}
