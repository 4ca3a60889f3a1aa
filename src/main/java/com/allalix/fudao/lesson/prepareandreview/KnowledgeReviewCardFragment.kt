/*
 * Lists review cards held in a plain mutable field and opens KnowledgeCardDetailActivity for a
 * clicked card. newInstance copies the caller's list into reviewCards, onViewCreated binds the
 * lazily built adapter and shows that list or the empty view, and each row's click passes the
 * card's content and name as extras.
 */
package com.allalix.fudao.lesson.prepareandreview

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PrepareAndReviewCardNew
import kotlinx.android.synthetic.main.fragment_knowledge_card.*
import org.jetbrains.anko.startActivity

class KnowledgeReviewCardFragment : BaseFragment() {
    companion object {
        /**
         * The cards go into the field rather than into arguments, and cardType is not stored
         * anywhere.
         */
        fun newInstance(tDatas: List<PrepareAndReviewCardNew>, cardType: String): KnowledgeReviewCardFragment {
            val fragment = KnowledgeReviewCardFragment()
            // Clearing first makes the field hold exactly the elements of tDatas, in order, and
            // later changes to the caller's list do not reach it.
            fragment.reviewCards.clear()
            fragment.reviewCards.addAll(tDatas)
            return fragment
        }
    }

    var reviewCards: MutableList<PrepareAndReviewCardNew> = mutableListOf()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_knowledge_card, container, false)
    }

    private val knowledgeCardAdapter: BaseQuickAdapter<PrepareAndReviewCardNew, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<PrepareAndReviewCardNew, BaseViewHolder>(R.layout.item_three_color_note) {
            override fun convert(helper: BaseViewHolder, item: PrepareAndReviewCardNew) {
                helper.getView<TextView>(R.id.noteNameTv).text = item.name

                helper.itemView.setOnClick {
                    // content is copied with toMutableList and passed under the "review_card"
                    // extra, with the name under "card_name".
                    mContext.startActivity<KnowledgeCardDetailActivity>("review_card" to item.content.toMutableList(), "card_name" to item.name)
                }

            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.run {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = knowledgeCardAdapter
        }
        // An empty list, for example from newInstance(emptyList(), type), leaves the adapter
        // without data and shows emptyView instead.
        if (reviewCards.isNotEmpty()) {
            emptyView.visibility = View.GONE
            knowledgeCardAdapter.setNewData(reviewCards)
        } else {
            emptyView.visibility = View.VISIBLE
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
