/*
 * Binds one plan-package row of a multi-type list and opens the detail of its first package.
 * convert uses the container's first package for name, basic info, level and service text, and
 * sums class hours across all packages. It then shows the same discount countdown and price logic
 * as the combination row, with helpers from BasePackageProvider. In portrait a row click starts
 * PackageDetailActivity. In landscape clicks are ignored, and a detail button posts a
 * BasePackageDetailFragment on RxBus instead. Both paths pass the "tcp" type, plan id, first
 * package id, discount window, from and discount type in the same order.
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
import com.allalix.hfs.fudao.datasource.repositories.entities.LessonPackageMultipleEntity
import com.allalix.hfs.fudao.datasource.repositories.entities.LessonPackageType

class PlanPackageProvider(val from: String) : BasePackageProvider() {
    override fun layout(): Int = R.layout.item_plan_package

    override fun viewType(): Int = LessonPackageType.PLAN_PACKAGE.type


    override fun onClick(helper: BaseViewHolder, data: LessonPackageMultipleEntity, position: Int) {
        if (!mContext.isPortrait()) {
            return
        }
        val container = data.typeEntity as PackagePlanContainer
        // The detail screen is keyed by packages[0].id, so a container without packages opens
        // nothing and logs no click.
        if (container.packages.isEmpty()) {
            return
        }
        BossLogCollector.log("sy_tjksb_ksb_click")
        // The "tcp" type and the argument order must stay in step with the landscape
        // BasePackageDetailFragment.create call.
        PackageDetailActivity.start(mContext, "tcp", container.planId, container.packages[0].id,
                container.effectiveFrom, container.effectiveTo, from, container.discountType, false, null)
    }

    override fun convert(helper: BaseViewHolder, data: LessonPackageMultipleEntity, position: Int) {
        val container = data.typeEntity as PackagePlanContainer
        // A row without packages is left unbound; one whose first package has no periods shows no
        // level.
        if (container.packages.isEmpty()) {
            return
        }
        // play is only the first package; the class count below still covers every package.
        val play = container.packages[0]
        helper.apply {
            setText(R.id.packageNameTv, play.name)
            setText(R.id.basicInfoTv, "基础信息：${play.subject}　${play.grade}　${play.semester}")
            if (!play.periods.isEmpty()) {
                setText(R.id.gradeTv, ClassPackageLevelDef.levelText(play.periods[0].level))
            } else {
                setText(R.id.gradeTv, "")
            }
            var classCount = 0
            container.packages.forEach { it.periods.forEach { classCount += it.period } }
            setText(R.id.classCountTv, "课时数量：${classCount}课时")
            if (play.services.isNotEmpty()) {
                val services = play.services
                val text = StringBuilder()
                // Only the first two service names are shown, joined with "丨": services A, B and C
                // show as "A丨B", and a single service shows alone.
                if (services.size >= 2) {
                    text.append(services[0].name)
                    text.append("丨")
                    text.append(services[1].name)
                } else {
                    text.append(services[0].name)
                }
                setText(R.id.descriptionTv, text.toString())
            } else {
                // With no services, a fixed default description is set, so a recycled row does not
                // keep another row's text.
                setText(R.id.descriptionTv, "一对一辅导丨无限次回放")
            }

            // The discount stays active until effectiveTo passes serviceTime, even before
            // effectiveFrom. In that case the label counts the days until the discount starts
            // rather than until it ends.
            var isInSale = container.effectiveTo > container.serviceTime
            setVisible(R.id.saleTv, isInSale)
            // The old price is removed from the layout unless the discount is type 1 and active.
            // The sale and gift labels are only made invisible and keep their space.
            setGone(R.id.oldPriceTv, container.discountType == 1 && isInSale)
            setVisible(R.id.giftTv, container.discountType == 2 && isInSale)

            if (isInSale) {
                if (container.effectiveFrom > container.serviceTime) {
                    setText(R.id.saleTv, "距优惠活动开始还剩${daysBetween(container.serviceTime, container.effectiveFrom)}天")
                } else {
                    setText(R.id.saleTv, "优惠倒计时${daysBetween(container.serviceTime, container.effectiveTo)}天")
                }
                when (container.discountType) {
                    1 -> {
                        (getView<TextView>(R.id.oldPriceTv)).let {
                            it.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                            it.text = centsToYuanString(container.totalPrice)
                        }
                        // The shown price is totalPrice minus what maxDiscountMoney returns for
                        // the payments: a total of 10000 with 2000 off passes 8000 to
                        // createPriceText.
                        setText(R.id.priceTv, createPriceText(container.totalPrice - maxDiscountMoney(container.payments)))
                    }
                    2 -> {
                        setText(R.id.giftTv, "最多赠送${findMaxGiftPeriod(container.payments)}课时")
                        setText(R.id.priceTv, createPriceText(container.totalPrice - maxDiscountMoney(container.payments)))
                    }

                }
            } else {
                setText(R.id.priceTv, createPriceText(container.totalPrice))
            }

            // The detail button shows only in landscape, where onClick returns early, so each
            // orientation has exactly one way into the detail.
            setGone(R.id.gotoDetailBtn, !mContext.isPortrait())

            if (!mContext.isPortrait()) {
                // The listener reads packages[0], which the early return at the top of convert
                // keeps non-empty for any row that gets this far.
                getView<View>(R.id.gotoDetailBtn).setOnClick {
                    BossLogCollector.log("gmks_tjksb_ckxq_click")
                    RxBus.post(PackageDetailFragmentEvent(BasePackageDetailFragment.create("tcp", container.planId,
                            container.packages[0].id, container.effectiveFrom, container.effectiveTo, from, container.discountType, false, null),
                            "BasePackageDetailFragment_TCP"))
                }
            }

        }
    }
}
