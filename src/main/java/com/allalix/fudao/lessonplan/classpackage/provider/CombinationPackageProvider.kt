/*
 * Binds one combination-package row of a multi-type list and opens its package list when the row
 * is used. convert reads the PackagePlanContainer in the entity and fills name, package count,
 * level, summed class hours, a discount countdown and the price, using day and price helpers from
 * BasePackageProvider. In portrait a row click starts CombinationListActivity. In landscape the
 * row click is ignored, and a detail button posts a CombinationListFragment on RxBus instead. Both
 * paths pass the container under "data" and the from value under "from".
 */
package com.allalix.fudao.lessonplan.classpackage.provider

import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.event.PackageDetailFragmentEvent
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lessonplan.combinationPackage.CombinationListActivity
import com.allalix.fudao.lessonplan.combinationPackage.CombinationListFragment
import com.allalix.fudaoutil.extensions.isPortrait
import com.allalix.fudaoutil.extensions.domain.centsToYuanString
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassPackageLevelDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanContainer
import com.allalix.hfs.fudao.datasource.repositories.entities.LessonPackageMultipleEntity
import com.allalix.hfs.fudao.datasource.repositories.entities.LessonPackageType

import org.jetbrains.anko.support.v4.withArguments

/**
 * from is not read here; it is passed unchanged to the list screen under the "from" key.
 */
class CombinationPackageProvider(val from: String) : BasePackageProvider() {
    override fun layout(): Int = R.layout.item_combination_package

    override fun viewType(): Int = LessonPackageType.LESSON_COMBINATION_PACKAGE.type

    override fun onClick(helper: BaseViewHolder, data: LessonPackageMultipleEntity, position: Int) {
        // In landscape the row does nothing and is not logged; the detail button bound in convert
        // takes its place.
        if (!mContext.isPortrait()) {
            return
        }
        BossLogCollector.log("sy_tjksb_ksb_click")
        // The cast throws if an entity of another type reaches this provider, so it relies on the
        // viewType routing above.
        val container = data.typeEntity as PackagePlanContainer
        val intent = Intent(mContext, CombinationListActivity::class.java)
        val bundle = Bundle()
        bundle.putParcelable("data", container)
        bundle.putString("from", from)
        intent.putExtras(bundle)
        mContext.startActivity(intent)
    }

    override fun convert(helper: BaseViewHolder, data: LessonPackageMultipleEntity, position: Int) {
        val container = data.typeEntity as PackagePlanContainer
        // The level text reads packages[0].periods[0], so a row without it shows no level.
        val hasLevel = !(container.packages.isEmpty() || container.packages[0].periods.isEmpty())

        helper.apply {
            setText(R.id.packageNameTv, container.name)
            setText(R.id.packageCountTv, "含课时包：${container.packages.size}个")
            setText(R.id.gradeTv, if (hasLevel) ClassPackageLevelDef.levelText(container.packages[0].periods[0].level) else "")
            var classCount: Int = 0
            // Every period of every package counts, so packages with periods of 10 and 5 and one
            // of 8 show 23 class hours.
            container.packages.forEach { it.periods.forEach { classCount += it.period } }
            setText(R.id.classCountTv, "课时数量：${classCount}课时")

            // The discount counts as active until effectiveTo passes serviceTime, including before
            // it starts. With serviceTime 100, effectiveFrom 150 and effectiveTo 300, it is active
            // and the label counts the days until it begins.
            var isInSale = container.effectiveTo > container.serviceTime
            setVisible(R.id.saleTv, isInSale)
            // setGone removes the struck-out old price from the layout unless the discount is type
            // 1 and active. setVisible only hides the sale and gift labels, so they keep their
            // space.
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
                        // Type 1 shows the full price struck through beside totalPrice minus what
                        // maxDiscountMoney returns for the payments.
                        setText(R.id.priceTv, createPriceText(container.totalPrice - maxDiscountMoney(container.payments)))
                    }
                    2 -> {
                        // Type 2 shows the gift hours from findMaxGiftPeriod, yet takes
                        // maxDiscountMoney off the price the same way as type 1.
                        setText(R.id.giftTv, "最多赠送${findMaxGiftPeriod(container.payments)}课时")
                        setText(R.id.priceTv, createPriceText(container.totalPrice - maxDiscountMoney(container.payments)))
                    }
                }
            } else {
                setText(R.id.priceTv, createPriceText(container.totalPrice))
            }

            setGone(R.id.gotoDetailBtn, !mContext.isPortrait())

            if (!mContext.isPortrait()) {
                getView<View>(R.id.gotoDetailBtn).setOnClick {
                    BossLogCollector.log("gmks_tjksb_ckxq_click")
                    // The fragment gets the same "data" and "from" keys that onClick puts in the
                    // activity extras, so both orientations hand the list the same arguments.
                    RxBus.post(PackageDetailFragmentEvent(CombinationListFragment().withArguments("data" to container, "from" to from),
                            "CombinationListFragment"))
                }
            }
        }
    }
}
