/*
 * Renders a knowledge card's LaTeX content under a title and opens tapped images or tables in a
 * preview screen. newInstance sets the content and title on fields. onViewCreated sets the title,
 * converts each entry to the latex model the text view takes, and then attaches the click handler.
 */
package com.allalix.fudao.lesson.prepareandreview

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.KbLatex as FdKbLatex
import com.allalix.hfs.utils.extensions.LatexUtil
import com.allalix.yxrequest.raise.entity.latex.KbLatex
import com.allalix.latex.LatexTextView
import com.allalix.latex.LatexType
import com.allalix.yxdnaui.YxTitleBar1b

/**
 * 预习知识卡片 预习和复习知识卡片的详情
 */
class KnowledgeCardDetailFragment : BaseFragment() {

    /**
     * These are set only by newInstance as plain fields, not Bundle arguments. A fragment built by
     * the default constructor keeps the empty list and the default title.
     */
    var kbDatas : MutableList<FdKbLatex> = ArrayList()
    var cardName = "知识卡片"

    companion object {
        fun newInstance(content: List<FdKbLatex>,cardName : String): KnowledgeCardDetailFragment {
            val fragment = KnowledgeCardDetailFragment()
            // Clearing first makes kbDatas hold exactly the given list.
            fragment.kbDatas.clear()
            fragment.kbDatas.addAll(content)
            fragment.cardName = cardName
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_knowledge_card_detail, container, false)
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<YxTitleBar1b>(R.id.afdTitleBar).titleView.text = cardName
        // Only type and content are carried across the two KbLatex classes before LatexUtil builds
        // the display list.
        requireView().findViewById<LatexTextView>(R.id.tv_cc).setLatexs(LatexUtil.INSTANCE.toLatexList(kbDatas.map { KbLatex(it.type, it.content) }))
        watchBigPic(requireView().findViewById<LatexTextView>(R.id.tv_cc))

    }

    // 点击图片或表格时打开大图预览
    private fun watchBigPic(view: LatexTextView) {
        view.setLatexClickListener {
            when (it.type) {
                LatexType.IMAGE,
                LatexType.TABLE -> {
                    // Tables get a white preview background, and images do not.
                    val isWhite = LatexType.TABLE == it.type
                    // The clicked item's content is the only entry in the preview's urls list.
                    // Other latex types are ignored.
                    ARouter.getInstance().build("/fd_exam/previewActivity")
                            .withStringArrayList("urls", arrayListOf(it.content))
                            .withBoolean("need_white_bg", isWhite)
                            .navigation()
                }
                else -> {}
            }
        }
    }
}
