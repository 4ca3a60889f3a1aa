/*
 * Hosts a knowledge card list for preview or review cards. It reads the card type from the intent
 * and sets the title from it. The "review_card_new" type sends a PrepareAndReviewCardNew list to
 * KnowledgeReviewCardFragment. Every other type reads the preview and review PrepareAndReviewCard
 * lists and hands both to KnowledgeCardFragment.
 */
package com.allalix.fudao.lesson.prepareandreview

import android.os.Bundle
import com.allalix.base.YxBaseActivity
import com.allalix.fudao.lesson.R
import com.allalix.fudaoutil.extensions.addFragment
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PrepareAndReviewCard
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PrepareAndReviewCardNew
import com.allalix.yxdnaui.YxTitleBar1b

/**
 * 预习 课后 知识卡片 页面
 */
class KnowledgeCardActivity : YxBaseActivity() {

    /**
     * PREPARE_CARD and REVIEW_CARD serve both as card type values and as the extra keys that hold
     * the card lists. CARD_TYPE is the key for the type itself.
     */
    companion object {
        const val PREPARE_CARD = "prepare_card"
        const val REVIEW_CARD = "review_card"
        const val CARD_TYPE = "card_type"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_knowledge_card)
        // A missing intent or extra gives "", which falls to the else branch and shows the preview
        // title.
        val cardType = intent?.getStringExtra(CARD_TYPE) ?: ""
        when (cardType) {
            PREPARE_CARD -> {
                findViewById<YxTitleBar1b>(R.id.titleBar).titleView.text = "预习知识卡片"
            }
            REVIEW_CARD -> {
                findViewById<YxTitleBar1b>(R.id.titleBar).titleView.text = "复习知识卡片"
            }
            "review_card_new" -> {
                findViewById<YxTitleBar1b>(R.id.titleBar).titleView.text = "复习知识卡片"
            }
            else -> {
                findViewById<YxTitleBar1b>(R.id.titleBar).titleView.text = "预习知识卡片"
            }
        }
        // This type reads its list from the REVIEW_CARD key too, but as PrepareAndReviewCardNew
        // items.
        if (cardType == "review_card_new") {
            val reviewCards =
                intent?.getParcelableArrayListExtra<PrepareAndReviewCardNew>(REVIEW_CARD) ?: ArrayList()
            // A fragment is added only on first creation. After recreation the fragment manager
            // restores the existing fragment, and adding again would stack a second one.
            if (savedInstanceState == null) addFragment(KnowledgeReviewCardFragment.newInstance(reviewCards, cardType), R.id.container, "KnowledgeCardFragment")
        } else {
            val prepareCards =
                intent?.getParcelableArrayListExtra<PrepareAndReviewCard>(PREPARE_CARD) ?: ArrayList()
            val reviewCards =
                intent?.getParcelableArrayListExtra<PrepareAndReviewCard>(REVIEW_CARD) ?: ArrayList()
            // Both lists are passed even when one is empty. The card type goes along so the
            // fragment knows which kind it shows.
            if (savedInstanceState == null) addFragment(KnowledgeCardFragment.newInstance(prepareCards, reviewCards, cardType), R.id.container, "KnowledgeCardFragment")
        }

    }


}
