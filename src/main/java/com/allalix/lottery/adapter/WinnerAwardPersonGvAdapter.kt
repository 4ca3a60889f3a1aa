/*
 * A grid list adapter that puts each string item into the tvAwardAdapterGridView text of the item
 * layout, one cell per string.
 */
package com.allalix.lottery.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.lottery.R

class WinnerAwardPersonGvAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_winner_award_adapter_item_grid_view_item) {
    override fun convert(helper: BaseViewHolder, item: String) {
        helper.setText(R.id.tvAwardAdapterGridView, item)
    }
}
