/*
 * Binds each key/value pair of a weekly ranking into a two-column row.
 */
package com.allalix.fudao.fudao.gcenter.adapter

import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.lesson.R

class WeekRankAdapter : BaseQuickAdapter<Pair<String, String>, BaseViewHolder>(R.layout.item_credit_week_rank) {
    override fun convert(helper: BaseViewHolder, item: Pair<String, String>) {
        helper.setText(R.id.key, item.first)
        helper.setText(R.id.value, item.second)
        // Only the row at position 0 is restyled: both texts take color r22, and topLine is shown
        // because setGone with false makes the view visible.
        if (helper.adapterPosition == 0) {
            helper.setTextColor(R.id.key, ContextCompat.getColor(helper.itemView.context, R.color.r22))
            helper.setTextColor(R.id.value, ContextCompat.getColor(helper.itemView.context, R.color.r22))
            helper.setGone(R.id.topLine, false)
        }
    }
}
