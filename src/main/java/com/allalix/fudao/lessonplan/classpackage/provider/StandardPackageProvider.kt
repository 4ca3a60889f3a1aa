/*
 * Binds one standard lesson-package row in a multi-type list and sends taps to that package's
 * detail screen. convert reads a PackagePlanContainer and fills the row's texts from its first
 * package. It decides whether a discount shows by comparing the container's serviceTime with
 * effectiveFrom and effectiveTo. In landscape, a detail button posts a PackageDetailFragmentEvent
 * over RxBus; in portrait, onClick opens PackageDetailActivity, so each orientation uses one path.
 * The constructor's `from` is passed unchanged to both detail paths.
 */
package com.allalix.fudao.lessonplan.classpackage.provider

import android.graphics.Paint
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.event.PackageDetailFragmentEvent
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lessonplan.detail.BasePackageDetailFragment
import com.allalix.fudao.lessonplan.detail.PackageDetailActivity
import com.allalix.fudaoutil.extensions.isPortrait
import com.allalix.fudaoutil.extensions.domain.centsToYuanString
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassPackageLevelDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanContainer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanPeriods
import com.allalix.hfs.fudao.datasource.repositories.entities.LessonPackageMultipleEntity
import com.allalix.hfs.fudao.datasource.repositories.entities.LessonPackageType

class StandardPackageProvider(val from: String) : BasePackageProvider() {
    /**
     * Ties this provider to the STANDARD_PACKAGE row type so the adapter inflates
     * item_standard_package for those rows.
     */
    override fun viewType(): Int {
        return LessonPackageType.STANDARD_PACKAGE.type
    }

    override fun layout(): Int {
        return R.layout.item_standard_package
    }

    override fun convert(helper: BaseViewHolder, data: LessonPackageMultipleEntity, positions: Int) {
        // Unchecked cast: a row whose typeEntity is not a PackagePlanContainer throws
        // ClassCastException here.
        val basePackage = data.typeEntity as PackagePlanContainer
        // Rows with no package return before any view is set, so a recycled holder keeps whatever
        // the previous bind left in it; a first package without periods shows no level.
        if (basePackage.packages.isEmpty()) {
            return
        }
        val packageEntity = basePackage.packages[0]
        helper.setText(R.id.packageNameTv, packageEntity.name)
        helper.setText(R.id.basicInfoTv, "基础信息：${packageEntity.grade}")

        if (packageEntity.periods.isNotEmpty()) {
            if (packageEntity.isCustom) {
                // Custom packages list every period as level text plus count, e.g. periods of 10
                // and 20 give "<level>10课时/<level>20课时".
                val level = packageEntity.periods.map {
                    val level = ClassPackageLevelDef.levelText(it.level)
                    StringBuilder().apply {
                        append(level)
                        append(it.period)
                        append("课时")
                    }.toString()
                }
                helper.setText(R.id.gradeTv, level.joinToString(separator = "/") { it })
            } else {
                // Non-custom packages show only the level of their first period, with no count.
                val periodEntity = packageEntity.periods[0] as PackagePlanPeriods
                helper.setText(R.id.gradeTv, ClassPackageLevelDef.levelText(periodEntity.level))
            }
        } else {
            helper.setText(R.id.gradeTv, "")
        }

        // Totals periods across all packages in the container, not just the first one shown, e.g.
        // packages with periods [10, 5] and [20] give 35.
        val classCount = basePackage.packages.sumOf { period ->
            period.periods.sumOf { it.period }
        }
        helper.setText(R.id.classCountTv, "课时数量：${classCount}课时")

        if (packageEntity.services.isNotEmpty()) {
            val services = packageEntity.services
            val sb = StringBuilder()
            // At most two service names are shown, joined by "丨"; any further services are left
            // out.
            if (services.size >= 2) {
                sb.append(services[0].name)
                sb.append("丨")
                sb.append(services[1].name)
            } else {
                sb.append(services[0].name)
            }
            helper.setText(R.id.descriptionTv, sb.toString())
        } else {
            // With no services, a fixed default description is shown.
            helper.setText(R.id.descriptionTv, "一对一辅导丨无限次回放")
        }
        // A sale counts as active whenever its end is after serviceTime, which includes a sale
        // that has not started yet.
        val showSale = basePackage.effectiveTo > basePackage.serviceTime
        helper.setVisible(R.id.saleTv, showSale)
        // The struck-through old price shows only for discount types 1 and 3 during an active
        // sale; the gift label only for type 2.
        helper.setGone(R.id.oldPriceTv, (basePackage.discountType == 1 || basePackage.discountType == 3) && showSale)
        helper.setVisible(R.id.giftTv, basePackage.discountType == 2 && showSale)
        if (showSale) {
            // Before the sale starts, the countdown runs to effectiveFrom; once it is running, it
            // runs to effectiveTo.
            if (basePackage.effectiveFrom > basePackage.serviceTime) {
                helper.setText(R.id.saleTv, "距优惠活动开始还剩${daysBetween(basePackage.serviceTime, basePackage.effectiveFrom)}天")
            } else {
                helper.setText(R.id.saleTv, "优惠倒计时${daysBetween(basePackage.serviceTime, basePackage.effectiveTo)}天")
            }
            when (basePackage.discountType) {
                1, 3 -> {
                    helper.getView<TextView>(R.id.oldPriceTv).apply {
                        paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                        text = centsToYuanString(basePackage.totalPrice)
                    }
                    // The shown price is totalPrice minus the largest discount among payments,
                    // e.g. 10000 and 2000 pass 8000 cents to createPriceText.
                    helper.setText(R.id.priceTv, createPriceText(basePackage.totalPrice - maxDiscountMoney(basePackage.payments)))
                }
                2 -> {
                    // Gift sales show the largest gift period and still subtract the largest
                    // discount money from the price.
                    val maxGiftPeriod = findMaxGiftPeriod(basePackage.payments)
                    helper.setText(R.id.giftTv, "最多赠送${maxGiftPeriod}课时")
                    helper.setText(R.id.priceTv, createPriceText(basePackage.totalPrice - maxDiscountMoney(basePackage.payments)))
                }
            }
        } else {
            // Without an active sale, the full totalPrice is shown.
            helper.setText(R.id.priceTv, createPriceText(basePackage.totalPrice))
        }
        // The detail button exists only in landscape; its listener is attached only in that case.
        helper.setGone(R.id.gotoDetailBtn, !mContext.isPortrait())
        if (!mContext.isPortrait()) {
            helper.getView<View>(R.id.gotoDetailBtn).setOnClick {
                BossLogCollector.log("gmks_tjksb_ckxq_click")
                // Builds the detail fragment with the same arguments the portrait path passes to
                // PackageDetailActivity, tagged for the host to show.
                val evt = PackageDetailFragmentEvent(BasePackageDetailFragment
                        .create(
                                "scp",
                                basePackage.planId,
                                basePackage.packages[0].id,
                                basePackage.effectiveFrom,
                                basePackage.effectiveTo,
                                from,
                                basePackage.discountType,
                                false,
                                null
                        ), "BasePackageDetailFragment_SCP")
                RxBus.post(evt)
            }
        }
    }

    override fun onClick(helper: BaseViewHolder, data: LessonPackageMultipleEntity, position: Int) {
        // Row taps act only in portrait; in landscape the detail button handles navigation
        // instead.
        if (!mContext.isPortrait()) {
            return
        }
        val basePackage = data.typeEntity as PackagePlanContainer
        // Unlike convert, a row with no packages ignores the tap and logs nothing.
        if (basePackage.packages.isEmpty()) {
            return
        }
        BossLogCollector.log("sy_tjksb_ksb_click")
        PackageDetailActivity.start(mContext, "scp", basePackage.planId, basePackage.packages[0].id,
                basePackage.effectiveFrom, basePackage.effectiveTo, from, basePackage.discountType, false, null)
    }
}
