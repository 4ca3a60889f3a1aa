/*
 * Shows a vertical list of prepare or review knowledge cards, choosing the list from the arguments
 * that newInstance packs. onActivityCreated reads those arguments, binds the lazily built adapter
 * and toggles the empty view. Each row shows a card name and, on click, previews the card's image
 * either in PreviewActivity or through an RxBus event, depending on orientation. onCreateView
 * calls BossV3_64_0.startTimerB() and onDestroyView logs BossV3_64_0.consumeElapsedB() under an
 * event chosen by card type, so the two calls bracket each view's lifetime.
 */
package com.allalix.fudao.lesson.prepareandreview

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.bosslog.BossV3_64_0
import com.allalix.fudao.common.event.PdfPreviewFragmentEvent
import com.allalix.fudao.common.weight.preview.previewpager2.ImagesPreviewFragment
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lessonplan.PreviewActivity
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoutil.extensions.isPortrait
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PrepareAndReviewCard
import kotlinx.android.synthetic.main.fragment_knowledge_card.*
import org.jetbrains.anko.startActivity

class KnowledgeCardFragment : BaseFragment() {
    companion object {
        /**
         * These strings serve both as Bundle keys and as the card type values compared in the when
         * blocks, so passing "review_card" as cardType selects the list stored under that same
         * key.
         */
        private const val PREPARE_CARD = "prepare_card"
        private const val REVIEW_CARD_KEY = "review_card"
        private const val CARD_TYPE = "card_type"

        /**
         * Both lists are always stored; cardType alone decides which list is shown and which event
         * is logged.
         */
        fun newInstance(prepareCards: ArrayList<PrepareAndReviewCard>, reviewCards: ArrayList<PrepareAndReviewCard>, cardType: String): Fragment {
            return KnowledgeCardFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(PREPARE_CARD, prepareCards)
                    putParcelableArrayList(REVIEW_CARD_KEY, reviewCards)
                    putString(CARD_TYPE, cardType)
                }
            }
        }
    }

    private val knowledgeCardAdapter: BaseQuickAdapter<PrepareAndReviewCard, BaseViewHolder> by lazy {
        object : BaseQuickAdapter<PrepareAndReviewCard, BaseViewHolder>(R.layout.item_three_color_note) {
            override fun convert(helper: BaseViewHolder, item: PrepareAndReviewCard) {
                helper.getView<TextView>(R.id.noteNameTv).text = item.name
                helper.itemView.setOnClick {
                    val urls = arrayListOf(item.image)
                    // CARD_TYPE is read when the row is clicked, and a missing type falls back to
                    // "prepare_card".
                    val type = arguments?.getString(CARD_TYPE) ?: PREPARE_CARD
                    // Portrait opens a separate preview screen; otherwise the preview fragment is shown via the event bus
                    if (mContext.isPortrait()) {
                        requireActivity().startActivity<PreviewActivity>("urls" to urls, "type" to type)
                    } else {
                        // Index 0 is the only image, since urls holds just this card's image.
                        RxBus.post(PdfPreviewFragmentEvent(ImagesPreviewFragment.newInstance(urls, 0), "ImagesPreviewFragment"))
                    }
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val cardType = arguments?.getString(CARD_TYPE)
        // A missing list becomes empty, so having neither list shows the empty view.
        val prepareCards = arguments?.getParcelableArrayList<PrepareAndReviewCard>(PREPARE_CARD) ?: emptyList()
        val reviewCards = arguments?.getParcelableArrayList<PrepareAndReviewCard>(REVIEW_CARD_KEY) ?: emptyList()
        recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = knowledgeCardAdapter
        }
        // Either list having cards hides the empty view, not only the list that cardType selects.
        if (prepareCards.isNotEmpty() || reviewCards.isNotEmpty()) {
            emptyView.visibility = View.GONE
            // Only "review_card" shows the review list; "prepare_card", null or any other type
            // shows the prepare list.
            when (cardType) {
                REVIEW_CARD_KEY -> {
                    knowledgeCardAdapter.setNewData(reviewCards as ArrayList<PrepareAndReviewCard>)
                }
                PREPARE_CARD -> {
                    knowledgeCardAdapter.setNewData(prepareCards)
                }
                else -> {
                    knowledgeCardAdapter.setNewData(prepareCards)
                }
            }
        } else {
            emptyView.visibility = View.VISIBLE
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // This runs on every view creation and is paired with consumeElapsedB() in onDestroyView.
        BossV3_64_0.startTimerB()
        return inflater.inflate(R.layout.fragment_knowledge_card, container, false) as View
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val cardType = arguments?.getString(CARD_TYPE)
        // Only the two known types log; for a null or other type, consumeElapsedB() is not called.
        when (cardType) {
            PREPARE_CARD -> {
                BossLogCollector.logWithModuleDuration("kcxq_kqspyx_ymbs_show", "", "", BossV3_64_0.consumeElapsedB())
            }
            REVIEW_CARD_KEY -> {
                BossLogCollector.logWithModuleDuration("kcxq_khfxkp_ymbs_show", "", "", BossV3_64_0.consumeElapsedB())
            }
        }
    }
}
