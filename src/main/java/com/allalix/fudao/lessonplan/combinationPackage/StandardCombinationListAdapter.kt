/*
 * Binds each PackagePlanInfo to a package row showing a checkbox, a level and period summary,
 * name, grade, total periods, up to two service names and a price in two font sizes. Checkbox
 * changes are written back into the adapter's data list before onChecked runs, so the caller can
 * read the current selection from data.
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

class StandardCombinationListAdapter(private val onChecked: () -> Unit) :
        BaseQuickAdapter<PackagePlanInfo, BaseViewHolder>(R.layout.item_com_standard_package) {

    private val bigSize: Float by lazy {
        mContext.resources.getDimension(R.dimen.T11)
    }

    private val smallSize: Float by lazy {
        mContext.resources.getDimension(R.dimen.T05)
    }

    /**
     * Returns empty text unless the yuan string splits into exactly two parts at ".". For a string
     * such as "12.50", the result is a small "¥", a bold large "12." and a small "50".
     */
    private fun createPriceText(price: Int): CharSequence {
        val s = centsToYuanString(price)
        val prices = s.split(".")
        if (prices.size != 2) {
            return ""
        }
        return buildSpan {
            absoluteSize(smallSize) {
                +"¥"
            }
            style(Typeface.BOLD) {
                absoluteSize(bigSize) {
                    +"${prices[0]}."
                }
            }
            absoluteSize(smallSize) {
                +prices[1]
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: PackagePlanInfo) {
        val checkBox: CheckBox = helper.getView(R.id.checkbox)

        // Clears the old listener first, so setting isChecked on a recycled view does not write
        // this item's state into another row's item.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = item.isCheck

        // Reads the position when the box changes instead of capturing item, because the holder
        // may have been rebound since. A position of -1 means the row is detached, so the change
        // is dropped and onChecked is not called.
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            val pos = helper.adapterPosition
            if (helper.adapterPosition != -1) {
                data[pos].isCheck = isChecked
                onChecked.invoke()
            }
        }

        if (item.periods.isNotEmpty()) {
            // Custom packages show only the first period's level. Other packages list every period
            // as level, count and "课时", joined by "/".
            if (item.isCustom) {
                val p = item.periods[0]
                helper.setText(R.id.gradeTv, ClassPackageLevelDef.levelText(p.level))
            } else {
                val periods = item.periods
                val periodSpan = StringBuilder().apply {
                    fun appendItem(index: Int): StringBuilder {
                        append(ClassPackageLevelDef.levelText(periods[index].level))
                        append(periods[index].period)
                        append("课时")
                        return this
                    }
                    appendItem(0)
                    for (i in 1 until periods.size) {
                        append("/")
                        appendItem(i)
                    }
                }
                helper.setText(R.id.gradeTv, periodSpan.toString())
            }
        } else {
            helper.setText(R.id.gradeTv, "")
        }
        helper.setText(R.id.packageNameTv, item.name)
        helper.setText(R.id.basicInfoTv, "基础信息：${item.grade}")
        // Adds up period over all periods, and an empty list gives 0. For example, periods of 10
        // and 20 show "课时数量：30课时".
        val sum = item.periods.fold(0) { sum, p ->
            sum + p.period
        }
        helper.setText(R.id.classCountTv, "课时数量：${sum}课时")

        if (item.services.isNotEmpty()) {
            val services = item.services
            fun appendService(serviceName: String, sb: StringBuilder) {
                sb.append(serviceName)
            }
            val s = StringBuilder()
            // Shows at most the first two service names, joined by "丨", and ignores the rest. An
            // empty list shows fixed default text instead.
            if (services.size >= 2) {
                appendService(services[0].name, s)
                s.append("丨")
                appendService(services[1].name, s)
            } else {
                appendService(services[0].name, s)
            }
            helper.setText(R.id.descriptionTv, s.toString())
        } else {
            helper.setText(R.id.descriptionTv, "一对一辅导丨无限次回放")
        }
        helper.setText(R.id.priceTv, createPriceText(item.prices))

    }
}
