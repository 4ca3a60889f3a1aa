/*
 * Binds each tag string to the tagText view of the flexbox tag item layout and sets nothing else.
 */
package com.allalix.fudao.plan

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.lesson.R

class GrowthStudyPlanTagAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_growth_tab_study_flexbox) {

    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tagText, item)
    }

}
