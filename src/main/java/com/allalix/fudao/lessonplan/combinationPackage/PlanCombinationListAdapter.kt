/*
 * Binds each PackagePlanInfo to a row showing a check box, name, basic info, level, period count,
 * services and a styled price. Check box changes are written back into the item's isCheck in the
 * adapter's data and reported through onChecked, so the caller reads the selection from data.
 */
package com.allalix.fudao.lessonplan.combinationPackage

import android.graphics.Typeface
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.lesson.R
import com.allalix.fudaoutil.extensions.domain.centsToYuanString
import com.allalix.fudaoview.weight.span.buildSpan
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassPackageLevelDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanInfo

class PlanCombinationListAdapter(private val onChecked: () -> Unit) : BaseQuickAdapter<PackagePlanInfo, BaseViewHolder>(R.layout.item_com_plan_package) {
    /**
     * Both sizes are resolved from mContext on first use, which happens while binding a price.
     */
    private val bigSize by lazy {
        mContext.resources.getDimension(R.dimen.T11)
    }
    private val smallSize by lazy {
        mContext.resources.getDimension(R.dimen.T05)
    }

    /**
     * Splits the yuan string at the dot. For "12.50", "¥" and "50" are small and "12." is large
     * and bold. A string without exactly one dot gives empty text.
     */
    private fun createPriceText(cents: Int): CharSequence {
        val ps = centsToYuanString(cents).split(".")
        if (ps.size != 2)
            return ""
        return buildSpan {
            absoluteSize(smallSize) {
                addText("¥")
            }
            style(Typeface.BOLD) {
                absoluteSize(bigSize) {
                    addText(ps[0] + ".")
                }
            }
            absoluteSize(smallSize) {
                addText(ps[1])
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: PackagePlanInfo) {
        helper.getView<CheckBox>(R.id.checkbox).apply {
            // The old listener is cleared first, so setting isChecked on a recycled view does not
            // write into another row's item.
            setOnCheckedChangeListener(null)
            isChecked = item.isCheck
            setOnCheckedChangeListener { _, isChecked ->
                val position = helper.adapterPosition
                if (helper.adapterPosition != -1) {
                    data[position].isCheck = isChecked
                    onChecked()
                }
            }
        }
        helper.setText(R.id.packageNameTv, item.name)
        helper.setText(R.id.basicInfoTv, "基础信息：${item.subject}　${item.grade}　${item.semester}")

        // A package without periods shows no level and 0 periods.
        helper.setText(R.id.gradeTv, if (item.periods.isNotEmpty()) ClassPackageLevelDef.levelText(item.periods[0].level) else "")
        helper.setText(R.id.classCountTv, "课时数量：${item.periods.firstOrNull()?.period ?: 0}课时")
        if (item.services.isNotEmpty()) {
            val list = item.services
            val builder = StringBuilder()

            // At most the first two service names are shown, joined by "丨".
            if (list.size >= 2) {
                builder.append(list[0].name)
                builder.append("丨")
                builder.append(list[1].name)
            } else {
                builder.append(list[0].name)
            }

            helper.setText(R.id.descriptionTv, builder.toString())
        } else {
            helper.setText(R.id.descriptionTv, "一对一辅导丨无限次回放")
        }
        // The prices field is taken as cents.
        helper.setText(R.id.priceTv, createPriceText(item.prices))
    }
}
