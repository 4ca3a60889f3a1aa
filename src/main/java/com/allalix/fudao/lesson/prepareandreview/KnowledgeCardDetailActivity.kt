/*
 * Unpacks a serialized KbLatex list and a card name from the intent and shows them through
 * KnowledgeCardDetailFragment.
 */
package com.allalix.fudao.lesson.prepareandreview

import android.os.Bundle
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseActivity
import com.allalix.fudaoutil.extensions.replaceFragment
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.KbLatex

/**
 * 预习知识卡片 预习和复习知识卡片的详情
 */
class KnowledgeCardDetailActivity : BaseActivity() {
    companion object {
        const val REVIEW_CARD = "review_card"
        const val CARD_NAME = "card_name"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
            setContentView(R.layout.activity_knowledge_card_detail)
        // The safe cast gives an empty list when the extra is missing or not an ArrayList. Generic
        // erasure means the element type is not checked here.
        val cardList = intent?.getSerializableExtra(REVIEW_CARD) as? ArrayList<KbLatex> ?: ArrayList()
        val cardName = intent?.getStringExtra(CARD_NAME) ?:  ""
        replaceFragment(KnowledgeCardDetailFragment.newInstance(cardList, cardName), R.id.container,"KnowledgeCardDetailActivity")
        }
    }
