/*
 * Fills one list row per PeriodPackage with its name, grade, level, fixed sale and description
 * labels, and two prices made by dividing the fees by 100. The full fee is shown struck through as
 * plain text, and the final fee becomes a styled span built by createPriceText.
 */
package com.allalix.fudao.lessonplan.classpackage

import android.graphics.Paint
import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lessonplan.GradeUtil
import com.allalix.fudaoview.weight.span.buildSpan
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassPackageLevelDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PeriodPackage

class TeachingPackageListAdapter : BaseQuickAdapter<PeriodPackage, BaseViewHolder>(R.layout.item_old_standard_package) {

    /**
     * Lazy, so the dimension is read from mContext only when the first price span is built.
     */
    private val smallSize by lazy {
        mContext.resources.getDimension(R.dimen.T05)
    }

    private val bigSize by lazy {
        mContext.resources.getDimension(R.dimen.T11)
    }

    /**
     * Splits on '.', so "12.5" gives a small "¥", a bold large "12." and a small "5"; input with
     * no dot gets "00" as its fraction.
     */
    private fun createPriceText(price: String): CharSequence {
        val list = price.split(".")
        return buildSpan {
            absoluteSize(smallSize) {
                +"¥"
            }
            style(Typeface.BOLD) {
                absoluteSize(bigSize) {
                    +"${list[0]}."
                }
            }
            absoluteSize(smallSize) {
                +if (list.size == 1) "00" else list[1]
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: PeriodPackage) {
        val oldPriceTv = helper.getView<TextView>(R.id.oldPriceTv)
        oldPriceTv.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        // For example, 19900 shows as "199.0".
        oldPriceTv.text = (item.allFee.toFloat() / 100).toString()
        helper.setText(R.id.saleTv, "限时特惠")
        helper.setText(R.id.packageNameTv, item.name)
        // With a null fdGrade, classTv is cleared.
        helper.setText(R.id.classTv, "")
        // Clearing first matters because rows are reused, so without it a null grade would leave
        // the previous item's text in place.
        item.fdGrade?.let {
            helper.setText(R.id.classTv, "适合年级：${GradeUtil.gradeString(it)}")
        }
        helper.setText(R.id.gradeTv, "课时等级：${ClassPackageLevelDef.levelText(item.packageLevel)}")
        helper.setText(R.id.descriptionTv, "课程|无限次回放")
        helper.getView<TextView>(R.id.priceTv).text = createPriceText((item.finalFee.toFloat() / 100).toString())
    }
}
