/*
 * Shows FAQ question and answer pairs as an accordion list in which at most one row shows its
 * answer. A tap on a row or its arrow toggles the shared selectedPosition and redraws every row.
 * Each bind then sets the arrow icon and answer visibility from that position.
 */
package com.allalix.fudaoagora.corev4.newui.tool.top.more

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.aifudaolib.R
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.calendar.setOnClick

class FAQAdapter:BaseQuickAdapter<QuestionAndAsk, BaseViewHolder>(R.layout.item_faq) {
    // Layout position of the expanded item, -1 when all are collapsed
    var selectedPosition = -1
    override fun convert(helper: BaseViewHolder, item: QuestionAndAsk) {
        helper.getView<TextView>(R.id.question).text = item.question
        helper.getView<TextView>(R.id.ask).text = item.ask
        // The position is read when the tap happens, and tapping the open row resets it to -1,
        // collapsing all.
        helper.itemView.setOnClick {
            if (selectedPosition == helper.layoutPosition) {
                selectedPosition = -1
            } else {
                selectedPosition = helper.layoutPosition
            }
            // A full refresh rebinds the previously open row too, so it collapses.
            notifyDataSetChanged()
        }
        helper.getView<ImageView>(R.id.open).setOnClick {
            if (selectedPosition == helper.layoutPosition) {
                selectedPosition = -1
            } else {
                selectedPosition = helper.layoutPosition
            }
            notifyDataSetChanged()
        }

        if (selectedPosition == helper.layoutPosition) {
            helper.getView<ImageView>(R.id.open).setImageResource(R.drawable.home_icon_list_down)
        } else {
            helper.getView<ImageView>(R.id.open).setImageResource(R.drawable.home_icon_default_xiayibu)
        }

        if (selectedPosition == helper.layoutPosition) {
            helper.getView<TextView>(R.id.ask).visibility = View.VISIBLE
        } else {
            // GONE, not INVISIBLE, so collapsed rows leave no space for the answer.
            helper.getView<TextView>(R.id.ask).visibility = View.GONE
        }
    }
}
