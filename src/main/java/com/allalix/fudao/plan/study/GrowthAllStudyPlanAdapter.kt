/*
 * Renders study-plan capsule cards in three layouts, keyed by item type 0, 1 and 2, and can add a
 * header of three scores with an explanation dialog. convert dispatches on the holder's view type
 * to one bind method per layout. Type 0 also fills a nested three-column tag grid whose views come
 * from a pool shared by every card. The size and colour fields are read from mContext lazily and
 * are used only when the dialog is built. The header is built from the context passed in, not from
 * mContext.
 */
package com.allalix.fudao.plan.study

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import androidx.fragment.app.Fragment
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.lesson.R
import com.allalix.fudao.plan.GrowthStudyPlanTagAdapter
import com.allalix.fudao.plan.GrowthStudyPlanTagPool
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoview.weight.GridSpacingItemDecoration
import com.allalix.fudaoview.weight.span.buildSpan
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowthCapsuleLearn
import com.allalix.yxdnaui.dialog1b

import org.jetbrains.anko.dip

class GrowthAllStudyPlanAdapter(private val contextFragment: Fragment) : BaseMultiItemQuickAdapter<GrowthCapsuleLearn, BaseViewHolder>(listOf()) {
    /**
     * Lazy, so mContext is read on first access inside showExplainDialog, not at construction
     * time.
     */
    private val bigSize: Float by lazy {
        mContext.resources.getDimension(R.dimen.T07)
    }
    private val smallSize: Float by lazy {
        mContext.resources.getDimension(R.dimen.T04)
    }
    private val bigColor: Int by lazy {
        ContextCompat.getColor(mContext, R.color.r25)
    }
    private val smallColor: Int by lazy {
        ContextCompat.getColor(mContext, R.color.c12)
    }

    init {
        // convert matches on these same ids. An item whose type is not registered here has no
        // layout to inflate.
        addItemType(0, R.layout.item_all_study_plan_01)
        addItemType(1, R.layout.item_all_study_plan_02)
        addItemType(2, R.layout.item_all_study_plan_03)
    }

    /**
     * Binds layout 0: the three description texts, the title, the tag grid and the learn-status
     * badge.
     */
    private fun bindFullCard(holder: BaseViewHolder, learn: GrowthCapsuleLearn) {
        holder.setText(R.id.taskProgressTv, learn.missionDec)
        holder.setText(R.id.correctRateTv, learn.correctRateDec)
        holder.setText(R.id.knowledgePointTv, learn.knowledgeDec)
        holder.setText(R.id.capsuleTitleTv, learn.name)
        val recyclerView = holder.getView<RecyclerView>(R.id.tagsRecyclerView)
        // A new three-column manager is set on every bind. recycleChildrenOnDetach hands the tag
        // views back to the shared pool when the card detaches.
        recyclerView.layoutManager = GridLayoutManager(mContext, 3).apply { recycleChildrenOnDetach = true }
        // Every card's tag list draws from this one pool, so tag views created for one card can be
        // reused by another.
        recyclerView.setRecycledViewPool(GrowthStudyPlanTagPool.allPlanPageTagPool)
        // Recycled views already carry the spacing decoration
        if (recyclerView.itemDecorationCount <= 0) {
            recyclerView.addItemDecoration(GridSpacingItemDecoration(3, mContext.dip(12), mContext.dip(9), false))
        }
        // A fresh tag adapter per bind means a recycled card never shows the previous item's tags.
        val tagAdapter = GrowthStudyPlanTagAdapter()
        tagAdapter.setNewData(learn.tags)
        recyclerView.adapter = tagAdapter
        val tagDrawableView = holder.getView<TextView>(R.id.tagTv)
        // Only the exact string "done" selects the finished style. Any other value, including
        // null, falls through to the studying style.
        tagDrawableView.background = if (learn.learnStatus == "done")
            ContextCompat.getDrawable(mContext, R.drawable.shape_study_plan_finish_study_tag)
        else
            ContextCompat.getDrawable(mContext, R.drawable.shape_study_plan_studying_tag)
        tagDrawableView.text = if (learn.learnStatus == "done") "已学完" else "正在学"
        tagDrawableView.setTextColor(ContextCompat.getColor(mContext,
                                                            if (learn.learnStatus == "done") R.color.c25 else R.color.c01))
    }

    /**
     * Layout 1 shows only the capsule name.
     */
    private fun bindTitleCard(holder: BaseViewHolder, learn: GrowthCapsuleLearn) {
        holder.setText(R.id.capsuleTitleTv, learn.name)
    }

    /**
     * Same as bindFullCard without the tag grid, for layout 2, which has no tag RecyclerView.
     */
    private fun bindStatusCard(holder: BaseViewHolder, learn: GrowthCapsuleLearn) {
        holder.setText(R.id.taskProgressTv, learn.missionDec)
        holder.setText(R.id.correctRateTv, learn.correctRateDec)
        holder.setText(R.id.knowledgePointTv, learn.knowledgeDec)
        holder.setText(R.id.capsuleTitleTv, learn.name)
        val tagDrawableView = holder.getView<TextView>(R.id.tagTv)
        tagDrawableView.background = if (learn.learnStatus == "done")
            ContextCompat.getDrawable(mContext, R.drawable.shape_study_plan_finish_study_tag)
        else
            ContextCompat.getDrawable(mContext, R.drawable.shape_study_plan_studying_tag)
        tagDrawableView.text = if (learn.learnStatus == "done") "已学完" else "正在学"
        tagDrawableView.setTextColor(ContextCompat.getColor(mContext,
                                                            if (learn.learnStatus == "done") R.color.c25 else R.color.c01))
    }

    override fun convert(helper: BaseViewHolder, item: GrowthCapsuleLearn) {
        // A view type other than 0, 1 or 2 binds nothing and leaves the inflated views as they
        // were.
        when (helper.itemViewType) {
            0 -> {
                bindFullCard(helper, item)
            }
            1 -> {
                bindTitleCard(helper, item)
            }
            2 -> {
                bindStatusCard(helper, item)
            }
        }
    }

    /**
     * scores needs at least three entries, or indexing throws. Each entry becomes a bold number
     * followed by a smaller, coloured unit character. For example, ("85", "90", "78") puts "85"
     * then the unit into score01. Only the second and third scores go on to the dialog.
     */
    @SuppressLint("SetTextI18n")
    fun addHeaderView(context: Context, vararg scores: String) {
        // Inflated without a parent, so the base adapter's header container decides the layout
        // params.
        val header = LayoutInflater.from(context).inflate(R.layout.layout_growth_all_study_plan, null)
        val color = ContextCompat.getColor(context, R.color.c25)
        // This local shadows the lazy field and is resolved from the context argument, so the
        // header can be built before the adapter has a context of its own.
        val smallSize = context.resources.getDimension(R.dimen.T04)
        val score01 = header.findViewById<TextView>(R.id.score01)
        score01.text = buildSpan {
            style(Typeface.BOLD) { addText(scores[0]) }
            absoluteSize(smallSize) { foregroundColor(color) { addText("分") } }
        }
        val score02 = header.findViewById<TextView>(R.id.score02)
        score02.text = buildSpan {
            style(Typeface.BOLD) { addText(scores[1]) }
            absoluteSize(smallSize) { foregroundColor(color) { addText("分") } }
        }
        val score03 = header.findViewById<TextView>(R.id.score03)
        score03.text = buildSpan {
            style(Typeface.BOLD) { addText(scores[2]) }
            absoluteSize(smallSize) { foregroundColor(color) { addText("分") } }
        }
        // The click lambda captures scores, so the dialog shows the values passed when the header
        // was built.
        header.findViewById<TextView>(R.id.explainTv).setOnClick {
            showExplainDialog(context, scores[1], scores[2])
        }
        // Hands the view to the base adapter's addHeaderView, not to this overload.
        addHeaderView(header)
    }

    /**
     * ss must hold at least two values, shown in order in the two rows. Each is drawn as a large
     * coloured number with a smaller unit in a second colour.
     */
    private fun showExplainDialog(context: Context, vararg ss: String) {
        val view = View.inflate(context, R.layout.dialog_explain, null)
        val scoreOneRightTv = view.findViewById<TextView>(R.id.scoreOneRightTv)
        scoreOneRightTv.text = buildSpan {
            absoluteSize(bigSize) {
                foregroundColor(bigColor) { addText(ss[0]) }
            }
            absoluteSize(smallSize) {
                foregroundColor(smallColor) { addText("分") }
            }
        }
        val scoreTwoRightTv = view.findViewById<TextView>(R.id.scoreTwoRightTv)
        scoreTwoRightTv.text = buildSpan {
            absoluteSize(bigSize) {
                foregroundColor(bigColor) { addText(ss[1]) }
            }
            absoluteSize(smallSize) {
                foregroundColor(smallColor) { addText("分") }
            }
        }
        // Built through the fragment, so the dialog is tied to contextFragment rather than to the
        // context argument.
        val dialog = contextFragment.dialog1b {
            dialogTitle = "预测说明"
            setPositiveButton("我知道了")
            setContentView(view)
        }
        // Tapping outside no longer dismisses the dialog.
        dialog.getDialog().setCanceledOnTouchOutside(false)
        dialog.show()
    }
}
