/*
 * Binds a list of majors with a toggle on each row and collects the toggled majors in
 * selectedInfos. Majors whose name matches an entry in selectedMajors get a highlight colour. They
 * are also added to selectedInfos the first time their row is bound. After that, clicks add or
 * remove any major freely.
 */
package com.allalix.career.simulationfill.adapter

import android.content.res.ColorStateList
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.career.R
import com.allalix.utils.extensions.setOnSafeClickListener
import com.allalix.yxrequest.career.simulationfill.entity.MajorInfo
import com.allalix.yxrequest.career.simulationfill.entity.MajorsBean

class AdmissionsMajorAdapter(
        private val selectedMajors: ArrayList<MajorsBean>?,
        private val type: Int)
    : BaseQuickAdapter<MajorInfo, BaseViewHolder>(R.layout.item_admissions_major) {

    /**
     * Holds the current selection; each bound row reads it for its background, so clicks must keep
     * it and the view in step.
     */
    val selectedInfos = arrayListOf<MajorInfo>()

    private val seededInfos = hashSetOf<MajorInfo>()

    override fun convert(helper: BaseViewHolder, item: MajorInfo) {
        val majorCodeTv = helper.getView<TextView>(R.id.majorCodeTv)
        val majorNameTv = helper.getView<TextView>(R.id.majorNameTv)
        val firstSecondClassTv = helper.getView<TextView>(R.id.firstSecondClassTv)
        val selectTv = helper.getView<TextView>(R.id.selectTv)
        // The original text colours are cached in the view's tag on first bind, so a recycled row
        // that was highlighted can be reset to them.
        val defaultColors = selectTv.tag as? ColorStateList ?: selectTv.textColors.also { selectTv.tag = it }
        var preselected = false
        majorCodeTv.text = item.code
        majorNameTv.text = item.name
        firstSecondClassTv.text = "${item.first_class_name}-${item.second_class_name}"

        // Matching against the preselected majors is by name, not by code.
        for (it in selectedMajors ?: arrayListOf()) {
            if (item.name == it.name) {
                selectTv.setTextColor(ContextCompat.getColor(mContext, R.color.c25))
                // Appended only on the first bind of a matching row, so a later deselection is kept.
                if (seededInfos.add(item)) selectedInfos.add(item)
                preselected = true
                break
            }
        }
        if (!preselected) selectTv.setTextColor(defaultColors)
        // The background follows selectedInfos rather than the name match, so a deselected
        // preselected major loses its background but keeps its highlight colour.
        selectTv.background = if (selectedInfos.contains(item)) ContextCompat.getDrawable(mContext, R.drawable.bg_c03_corners_25dp) else null
        selectTv.setOnSafeClickListener {
            // removeAll returns true only when the major was selected, so one click deselects and
            // the next selects again.
            if (selectedInfos.removeAll { it == item }) selectTv.background = null
            else selectedInfos.add(item).also { selectTv.background = ContextCompat.getDrawable(mContext, R.drawable.bg_c03_corners_25dp) }
        }
    }
}
