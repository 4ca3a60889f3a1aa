/*
 * Binds growth-plan capsule rows into a multi-type list: each GrowthCapsuleLearn's item type
 * selects one of three layouts, and convert sends it to a binder that fills the title, the
 * progress texts and, for type 0, a nested three-column grid of tags. Header behaviour comes from
 * GrowthPlanHeaderProxy, which this adapter feeds with its own lazily created helper and with
 * itself as the target adapter.
 */
package com.allalix.fudao.plan.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.lesson.R
import com.allalix.fudao.plan.GrowthStudyPlanTagAdapter
import com.allalix.fudao.plan.GrowthStudyPlanTagPool
import com.allalix.fudaoview.weight.GridSpacingItemDecoration
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowthCapsuleLearn
import org.jetbrains.anko.dip

class GrowthPlanAdapter : BaseMultiItemQuickAdapter<GrowthCapsuleLearn, BaseViewHolder>(emptyList()), GrowthPlanHeaderProxy {
    override val headerHelper by lazy { GrowthPlanHeaderHelper() }
    /**
     * Pointing the proxy at this adapter makes addHeader and the banner and tab calls act on this
     * list's own header layout.
     */
    override val delegateAdapter: BaseQuickAdapter<*, BaseViewHolder> = this

    init {
        addItemType(0, R.layout.item_growth_tab_study_plan_01)
        addItemType(1, R.layout.item_growth_tab_study_plan_02)
        addItemType(2, R.layout.item_growth_tab_study_plan_03)
    }

    private fun bindProgressItem(holder: BaseViewHolder, learn: GrowthCapsuleLearn) {
        holder.apply {
            setText(R.id.taskProgressTv, learn.missionDec)
            setText(R.id.correctRateTv, learn.correctRateDec)
            setText(R.id.knowledgePointTv, learn.knowledgeDec)
            setText(R.id.capsuleTitleTv, learn.name)
        }
    }

    private fun bindTagItem(holder: BaseViewHolder, learn: GrowthCapsuleLearn) {
        holder.apply {
            setText(R.id.taskProgressTv, learn.missionDec)
            setText(R.id.correctRateTv, learn.correctRateDec)
            setText(R.id.knowledgePointTv, learn.knowledgeDec)
            setText(R.id.capsuleTitleTv, learn.name)

            val recyclerView = getView<RecyclerView>(R.id.tagsRecyclerView)
            // A new three-column manager is set on every bind, and recycleChildrenOnDetach hands
            // tag views back to the pool shared through GrowthStudyPlanTagPool when the grid
            // detaches, so the grids in other rows can reuse them.
            recyclerView.layoutManager = GridLayoutManager(mContext, 3).apply {
                recycleChildrenOnDetach = true
            }
            recyclerView.setRecycledViewPool(GrowthStudyPlanTagPool.tagPool)
            // A recycled row keeps its decorations, so the spacing (12dp across, 9dp down) is
            // added only once; adding it on each bind would stack the gaps.
            if (recyclerView.itemDecorationCount <= 0) {
                val horizontalSpacing = mContext.dip(12)
                val verticalSpacing = mContext.dip(9)
                recyclerView.addItemDecoration(GridSpacingItemDecoration(3, horizontalSpacing, verticalSpacing, false))
            }

            val tagAdapter = GrowthStudyPlanTagAdapter()
            tagAdapter.setNewData(learn.tags)
            recyclerView.adapter = tagAdapter
        }
    }

    private fun bindTitleItem(holder: BaseViewHolder, learn: GrowthCapsuleLearn) {
        holder.apply {
            setText(R.id.capsuleTitleTv, learn.name)
        }
    }

    override fun convert(helper: BaseViewHolder, item: GrowthCapsuleLearn) {
        // Type 0 binds the tag layout, 1 the title-only layout and 2 the progress layout; any
        // other type gets no text binding but still gets its padding set below.
        when (helper.itemViewType) {
            0 -> bindTagItem(helper, item)
            1 -> bindTitleItem(helper, item)
            2 -> bindProgressItem(helper, item)
        }
        val position = helper.adapterPosition
        if (RecyclerView.NO_POSITION == position) {
            return
        }
        // Only the final row gets 10dp of bottom padding, and every other row is reset to 0
        // because holders are reused; for example, a former last row that is rebound into the
        // middle must lose its padding.
        val dp = if (position == itemCount - 1) helper.itemView.context.dip(10) else 0
        helper.itemView.setPadding(0, 0, 0, dp)
    }
}
