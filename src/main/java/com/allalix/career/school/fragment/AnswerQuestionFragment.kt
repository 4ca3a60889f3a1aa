/*
 * Shows one single-choice question with its order, the total count, a hint, a styled title and a
 * list of lettered options, and reports taps on options to a callback. newInstance puts the
 * question, its index and the total into the arguments. onCreate reads them back and clears the
 * question's selected options, onViewCreated looks up the views, and onActivityCreated fills them.
 * The selected-options list is the same object in the question and in the option adapter, so a
 * selection only shows once the callback changes that list. The adapter then redraws and
 * highlights the option that matches the list's first entry.
 */
package com.allalix.career.school.fragment

import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.career.R
import com.allalix.hfs.base.BaseFragment
import com.allalix.utils.CommonUtils
import com.allalix.utils.ListUtils
import com.allalix.yxrequest.career.school.entity.Option
import com.allalix.yxrequest.career.school.entity.Question

class AnswerQuestionFragment : BaseFragment() {

    private var question: Question? = null
    /**
     * Zero-based index of this question.
     */
    private var position = 0
    private var questionCount = 0
    private lateinit var orderView: TextView
    private lateinit var countView: TextView
    private lateinit var tipView: TextView
    private lateinit var contentView: TextView
    private lateinit var answerList: RecyclerView

    /**
     * Receives the tapped option's index and the question's selected-options list. It is set
     * directly by newInstance and not through the arguments.
     */
    var onAnswerSelected: (Int, ArrayList<Option>) -> Unit = {_, _ ->  }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
       // Inflated without the container as parent, so the root's layout parameters are not
       // resolved against it.
       return LayoutInflater.from(context).inflate(R.layout.fragment_answer_question, null, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        orderView = view.findViewById(R.id.tvQuestionOrder)
        countView = view.findViewById(R.id.tvQuestionNum)
        tipView =  view.findViewById(R.id.tvTip)
        contentView = view.findViewById(R.id.tvQuestionContent)
        answerList = view.findViewById(R.id.rvQuestionAnswer)

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The casts assume the arguments were built by newInstance. Selected options are reset
            // to an empty list each time the fragment is created.
            val questionItem = (it.get(QUESTION_ITEM) as Question).also { q -> q.userOptions = arrayListOf<Option>() }
            this.question = questionItem
            this.position = it.get(POSITION) as Int
            this.questionCount = it.get(QUESTION_COUNT) as Int
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Display is one-based: position 0 is shown as question 1.
        orderView.text = "第${position + 1}题"
        countView.text = "共${questionCount}题"

        question?.let {
            tipView.text = it.hint
            val text:  String = it.name.plus("（单选题）")
            val spannableString: SpannableString = SpannableString(text)
            // The spans split at the first full-width bracket. For the name "ABC" the text has 8
            // characters and the bracket is at index 3, so [0,3) gets 16sp and [3,8) gets 12sp
            // plus the c25 color. A bracket inside the name would move the split earlier.
            spannableString.setSpan(AbsoluteSizeSpan(CommonUtils.sp2px(16f)), 0, text.indexOf("（"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            spannableString.setSpan(AbsoluteSizeSpan(CommonUtils.sp2px(12f)), text.indexOf("（"), text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(context2, R.color.c25)), text.indexOf("（"), text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)

            contentView.text = spannableString
            // Vertical scrolling is turned off, so the options list never scrolls by itself.
            answerList.layoutManager = object : LinearLayoutManager(context){
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            // The adapter holds the same userOptions object that the callback receives, so changes
            // the callback makes show up on redraw.
            val answerAdapter = QuestionAdapter(it.userOptions, it.options)
            // In this lambda, position is the tapped option's index and shadows the question-index
            // field.
            answerAdapter.setOnItemClickListener { adapter, view, position ->
                onAnswerSelected(position, it.userOptions)
                // A full redraw clears the old highlight and draws the new one.
                answerAdapter.notifyDataSetChanged()
            }
            answerList.adapter = answerAdapter
        }


    }

    companion object {
        private const val QUESTION_ITEM = "question"
        private const val POSITION = "position"
        private const val QUESTION_COUNT = "sum"

        fun newInstance(mQuestion: Question, position: Int, sum: Int, listener: (Int,  ArrayList<Option>) -> Unit): AnswerQuestionFragment {
            val fragment = AnswerQuestionFragment()
            fragment.onAnswerSelected = listener
            val bundle = Bundle()
            bundle.putSerializable(QUESTION_ITEM, mQuestion)
            bundle.putInt(POSITION, position)
            bundle.putInt(QUESTION_COUNT, sum)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Only the first entry of userOptions counts. The option with an equal key gets the
     * highlighted border and a visible icon.
     */
    private class QuestionAdapter(var userOptions: ArrayList<Option>, options: MutableList<Option>) : BaseQuickAdapter<Option, BaseViewHolder>(R.layout.item_question, options) {
        override fun convert(holder: BaseViewHolder, item: Option) {
            holder.setText(R.id.tvOption, optionLetter(holder.adapterPosition).plus(item.name))
            val bg =  holder.getView<RelativeLayout>(R.id.rlRoot)

            // With an empty selection, every row gets the plain border and the icon is hidden.
            if (!ListUtils.isEmpty(userOptions) && userOptions[0].key == item.key) {
                bg.background =  ContextCompat.getDrawable(mContext, R.drawable.bg_stroke_y15_1_corner_4)
                holder.setVisible(R.id.ivIcon, true)
            } else {
                holder.setGone(R.id.ivIcon, false)
                bg.background =  ContextCompat.getDrawable(mContext, R.drawable.bg_stroke_c04_1_corner_4)
            }

        }

        /**
         * Indexes 0 to 9 map to the letters A to J. Later indexes fall back to the number itself,
         * so 12 gives "12.".
         */
        private fun optionLetter(position: Int): String {
            return when (position) {
                    0 -> "A."
                    1 -> "B."
                    2 -> "C."
                    3-> "D."
                    4 -> "E."
                    5 -> "F."
                    6 -> "G."
                    7 -> "H."
                    8 -> "I."
                    9 -> "J."
                    else -> "${position}."
                }
            }
    }


}
