/*
 * Renders a list of titled groups, each with a nested list of sections. Tapping a group title
 * collapses or expands its sections, and tapping a section reports that section together with
 * whether it is unlocked. For every bound row the outer adapter builds a fresh SectionsAdapter and
 * passes it the row's adapter position, which decides which sections are free. The shared
 * onSectionClick callback is forwarded to each inner adapter unchanged.
 */
package com.allalix.career.school.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.career.CareerClickUtil
import com.allalix.career.R
import com.allalix.utils.CommonUtils
import com.allalix.yxrequest.career.school.entity.ItemData
import com.allalix.yxrequest.career.school.entity.Section

class CareerSchoolVideoAdapterNew(var onSectionClick: (Section, Boolean) -> Unit = { _, _ -> },
                                  values: MutableList<ItemData>? = ArrayList<ItemData>()) :
        BaseQuickAdapter<ItemData, BaseViewHolder>(R.layout.item_career_video_entrance_new, values) {

    // One-shot flag: only the first convert call after construction sets the nested list's
    // starting visibility, and the flag stays false from then on.
    private var expand: Boolean = true

    override fun convert(holder: BaseViewHolder, data: ItemData?) {
        data?.let {
            holder.setText(R.id.title, data.name)

            val recyclerView = holder.getView<RecyclerView>(R.id.recycleView)
            recyclerView.layoutManager = LinearLayoutManager(mContext)
            // A new inner adapter is created on each bind, and the row position is passed as
            // lockIex.
            recyclerView.adapter = SectionsAdapter(data.sections.toMutableList(), holder.adapterPosition,
                    onSectionClick)
            if (expand) {
                // With this library's setGone the second argument means visible, so the first
                // bound row shows its sections only if it is at position 0.
                holder.setGone(R.id.recycleView, (holder.adapterPosition == 0))
                expand = false
            }
            holder.getView<View>(R.id.title)
                    .setOnClickListener { _ ->
                        recyclerView.visibility = if (recyclerView.visibility == View.GONE) View.VISIBLE else View.GONE
                        updateArrow(holder, recyclerView.visibility == View.GONE)
                    }

            updateArrow(holder, (recyclerView.visibility == View.GONE))
        }

    }


    // The argument is true when the list is hidden: a hidden list shows the down arrow and a shown
    // list shows the up arrow.
    private fun updateArrow(holder: BaseViewHolder?, expand: Boolean) {
        holder?.setImageResource(R.id.ivArrow,
                when (expand) {
                    true -> R.drawable.test_arrow_down
                    false -> R.drawable.test_arrow_up
                })
    }

    class SectionsAdapter(sections: MutableList<Section>, var lockIex: Int = 0,
                          var onItemClick: (Section, Boolean) -> Unit = { _, _ -> },
                          ) :
            BaseQuickAdapter<Section, BaseViewHolder>(R.layout.child_item_video_view, sections) {

        override fun convert(holder: BaseViewHolder, section: Section?) {
            section?.let {
                holder.setText(R.id.tvVideoName, it.name)
                holder.setText(R.id.tvManNum, "${CommonUtils.formatCount(it.studyingNum)}已学习")
                // VIP users get every section open. Otherwise only the first section of the first
                // group is free: a non-VIP user finds section 0 of group 0 open but section 0 of
                // group 1 locked.
                val isOpen = CareerClickUtil.isVip() || (lockIex == 0 && holder.adapterPosition == 0)
                // The lock icon is visible exactly when the section is not open.
                holder.setGone(R.id.ivSuo, !isOpen)
                holder.getView<View>(R.id.rlRootView)
                        .setOnClickListener { _ ->
                            onItemClick(section, isOpen)
                        }
            }
        }
    }


}
