/*
 * Shows one courseware from a serialized ClassCoursewareInfo in two tabs: a list of knowledge
 * cards, and the questions of one exam method filtered to a single type (knowledge, example or
 * practice). newInstance stores the info in the arguments. onViewCreated reads it and wires the
 * three type toggles, and onActivityCreated builds the adapter, the tab handlers and the
 * exam-method popup, then scrolls back to the saved currIndex. The fields selectExamMethodIndex
 * and currentSelect are shared state that refreshList reads to rebuild the list and restyle the
 * toggles. The adapter's callback writes the reached position back into currIndex.
 */
package com.allalix.fudao.resource.courseware

import android.annotation.SuppressLint
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.appcompat.widget.ListPopupWindow
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import com.allalix.fudaoview.weight.page.AfdPage1A
import com.allalix.fudao.resource.R
import com.allalix.fudao.resource.questiondetail.QuestionDetailFragment
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassCoursewareInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionDetailTypeDef
import com.allalix.fudaoutil.extensions.screenWidth
import com.allalix.fudaoutil.extensions.view.inflate
import com.allalix.fudaoutil.extensions.view.onClick
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.yxdnaui.YxTitleBar1b
import kotlinx.android.synthetic.main.fragment_courseware.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.px2sp

/**
 * Must be created through newInstance. onViewCreated reads classCoursewareInfo from the arguments
 * that newInstance sets, so a bare constructor would throw there.
 */
class CoursewareFragment : BaseFragment() {

    private lateinit var classCoursewareInfo: ClassCoursewareInfo
    private lateinit var adapter: CoursewareItemAdapter
    private lateinit var examMethodPopupWindow: ListPopupWindow
    private lateinit var examMethodList: List<String>
    /**
     * Indexes both examMethodList, which comes from categories, and solutions, so the code treats
     * those two lists as parallel.
     */
    var selectExamMethodIndex = 0
    private var showingCards = true
    /**
     * Picks the question type that refreshList shows for the selected exam method. Each tab switch
     * and each popup pick resets it to KNOWLEDGE.
     */
    private var currentSelect = QuestionDetailTypeDef.KNOWLEDGE
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_courseware, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // onViewCreated runs before onActivityCreated, so every later lateinit read of
        // classCoursewareInfo finds it set.
        classCoursewareInfo = arguments!!.getSerializable(KEY_COURSEWARE_INFO) as ClassCoursewareInfo
        examMethodList = classCoursewareInfo.categories.map { it.name }
        afdTitleBar.titleView.text = classCoursewareInfo.name
        setCoursewareRightData()
    }

    private fun setCoursewareRightData() {
        // Each toggle only changes the type filter. refreshList then redraws with the same exam
        // method.
        examMethodKnowledgeTv.onClick {
            currentSelect = QuestionDetailTypeDef.KNOWLEDGE
            refreshList()
        }
        exampleTv.onClick {
            currentSelect = QuestionDetailTypeDef.EXAMPLE
            refreshList()
        }
        practiceTv.onClick {
            currentSelect = QuestionDetailTypeDef.PRACTICE
            refreshList()
        }
    }

    private fun scrollToCurrentPosition() {
        // Scrolls to the item at the saved index, in the cards or in the matching exam method.
        var totalDelta = classCoursewareInfo.currIndex
        if (totalDelta == 0) {
            return
        }

        // A currIndex equal to total points one past the end, so it is pulled back to the last
        // item.
        if (totalDelta == classCoursewareInfo.total) {
            totalDelta--
        }

        // Positions are counted over cards first, then over each solution's questions in order.
        // For example, with 3 cards, solution sizes [4, 5] and currIndex 9, the loop leaves
        // solution 1 with offset 2.
        if (totalDelta < classCoursewareInfo.cards.size) {
            knowledgePointTab.performClick()
            recyclerView.post {
                recyclerView.smoothScrollToPosition(totalDelta)
            }
        } else {
            // Selects the exam-method tab through its click handler, which already calls
            // refreshList. The code below then overrides the method index and the type.
            examMethodTab.performClick()
            totalDelta -= classCoursewareInfo.cards.size
            var solutionIndex = 0
            for (index in 0 until classCoursewareInfo.solutions.size) {
                val solution = classCoursewareInfo.solutions[index]
                if (totalDelta < solution.questions.size) {
                    solutionIndex = index
                    break
                }
                totalDelta -= solution.questions.size
            }

            selectExamMethodIndex = solutionIndex
            val questions = classCoursewareInfo.solutions[solutionIndex].questions
            // The list shows one type at a time, so the position counts only earlier items of that type.
            val targetType = questions.getOrNull(totalDelta)?.isPractice ?: currentSelect
            currentSelect = targetType
            val position = questions.take(totalDelta).count { it.isPractice == targetType }
            refreshList()
            // post defers the scroll until the RecyclerView has handled the data just set.
            recyclerView.post {
                recyclerView.smoothScrollToPosition(position)
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The callback stores the position it gets into currIndex, so scrollToCurrentPosition can
        // return there later.
        adapter = CoursewareItemAdapter(false, getPopupMaxWidth()) {
            classCoursewareInfo.currIndex = it
        }
        adapter.bindToRecyclerView(recyclerView)
        // Only non-knowledge questions open a detail page. Cards and knowledge items ignore taps.
        adapter.setOnItemClickListener { _, _, i ->
            if (adapter.getItem(i) is QuestionDetail) {
                val questionDetail = (adapter.getItem(i) as QuestionDetail)
                if (questionDetail.isPractice != QuestionDetailTypeDef.KNOWLEDGE) {
                    val questionDetailFragment = QuestionDetailFragment.newInstance(questionDetail, false, true)
                    // The detail page is added on top with a back-stack entry, so Back returns to
                    // this list. commitAllowingStateLoss lets the commit go through even after
                    // state is saved.
                    requireActivity().supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                            .add(R.id.container, questionDetailFragment).addToBackStack("").commitAllowingStateLoss()
                }
            }
        }
        knowledgePointTab.onClick {
            knowledgePointTab.isSelected = true
            examMethodTab.isSelected = false

            showCardList()
        }

        // Opens on the cards tab. The scroll at the end may then switch tabs.
        knowledgePointTab.performClick()

        if (hasExamMethods()) {

            // The popup is only built when methods exist, because calculatePopupWidth and the tab
            // label both read examMethodList.
            examMethodPopupWindow = ListPopupWindow(requireContext()).apply {
                width = calculatePopupWidth(examMethodList)
                height = ViewGroup.LayoutParams.WRAP_CONTENT
                anchorView = examMethodTab
                isModal = true

                setAdapter(ExamMethodAdapter())
                // The tab's checked state tracks whether the popup is open: show sets it and
                // dismiss clears it.
                setOnDismissListener {
                    examMethodTab.isChecked = false
                }
                // Picking a method resets the type to KNOWLEDGE. refreshList falls back to
                // examples if that method has no knowledge items.
                setOnItemClickListener { _, _, position, _ ->
                    selectExamMethodIndex = position
                    dismiss()
                    currentSelect = QuestionDetailTypeDef.KNOWLEDGE
                    refreshList()
                }
            }
            examMethodTab.onClick {
                // A first tap only switches to this tab. A tap while the tab is already selected
                // opens the method picker.
                if (examMethodTab.isSelected) {
                    examMethodPopupWindow.show()
                    examMethodTab.isChecked = true
                } else {
                    examMethodTab.isSelected = true
                    knowledgePointTab.isSelected = false
                    currentSelect = QuestionDetailTypeDef.KNOWLEDGE
                    refreshList()
                }

            }
            examMethodTab.text = "考法：${examMethodList[selectExamMethodIndex]}"
        } else {
            examMethodTab.visibility = View.GONE
        }

        scrollToCurrentPosition()
    }

    /**
     * Screen width minus 80dp. The adapter gets this as its width, and calculatePopupWidth caps
     * the popup at 70% of it.
     */
    private fun getPopupMaxWidth() = requireActivity().screenWidth() - requireActivity().dip(80)

    private fun hasExamMethods(): Boolean {
        return examMethodList.isNotEmpty()
    }

    private fun showCardList() {
        showingCards = true
        adapter.setNewData(classCoursewareInfo.cards)
        afdSwichButtonBg.visibility = View.GONE
    }

    /**
     * Rebuilds the exam-method list for selectExamMethodIndex and currentSelect. It also sets the
     * tab label and styles the toggles: T07 text and selected for the active one, T05 for the
     * others.
     */
    fun refreshList() {
        showingCards = false
        afdSwichButtonBg.visibility = View.VISIBLE
        examMethodTab.text = "考法：${examMethodList[selectExamMethodIndex]}"
        val list = ArrayList<Any>()
        list.clear()
        // Throws if selectExamMethodIndex is out of range of solutions.
        val questions = classCoursewareInfo.solutions[selectExamMethodIndex].questions
        val map: MutableMap<Int, MutableList<QuestionDetail>> = mutableMapOf()
        // Groups the method's questions by their isPractice type, keeping their original order
        // within each group.
        questions.forEach {
            val key = it.isPractice
            val list = map.getOrPut(key) { mutableListOf() }
            list.add(it)
        }
        val listKnowledge = map[QuestionDetailTypeDef.KNOWLEDGE] ?: emptyList()
        val listPractice = map[QuestionDetailTypeDef.PRACTICE] ?: emptyList()
        val listExample = map[QuestionDetailTypeDef.EXAMPLE] ?: emptyList()
        when (currentSelect) {
            QuestionDetailTypeDef.KNOWLEDGE -> {
                // With no knowledge items the knowledge toggle is hidden and the view switches to
                // examples. currentSelect is set to EXAMPLE so later redraws stay consistent.
                if (listKnowledge.isEmpty()) {
                    examMethodKnowledgeTv.visibility = View.GONE
                    // px2sp converts the dimension's pixels to sp, because the textSize setter
                    // takes sp.
                    exampleTv.textSize = requireContext().px2sp(requireContext().resources.getDimensionPixelSize(R.dimen.T07))
                    exampleTv.isSelected = true
                    practiceTv.textSize = requireContext().px2sp(requireContext().resources.getDimensionPixelSize(R.dimen.T05))
                    practiceTv.isSelected = false
                    currentSelect = QuestionDetailTypeDef.EXAMPLE
                    list.addAll(listExample)
                    // The empty view appears when the shown type has no items.
                    adapter.setEmptyView(AfdPage1A(requireContext()).apply {
                        setContent("该考法没有例题~")
                        setHeadImageResource(R.drawable.review_img_zy)
                    })
                } else {
                    examMethodKnowledgeTv.textSize = requireContext().px2sp(requireContext().resources.getDimensionPixelSize(R.dimen.T07))
                    examMethodKnowledgeTv.isSelected = true
                    exampleTv.textSize = requireContext().px2sp(requireContext().resources.getDimensionPixelSize(R.dimen.T05))
                    exampleTv.isSelected = false
                    practiceTv.textSize = requireContext().px2sp(requireContext().resources.getDimensionPixelSize(R.dimen.T05))
                    practiceTv.isSelected = false

                    examMethodKnowledgeTv.visibility = View.VISIBLE
                    list.addAll(listKnowledge)
                }
            }
            QuestionDetailTypeDef.EXAMPLE -> {
                exampleTv.textSize = requireContext().px2sp(requireContext().resources.getDimensionPixelSize(R.dimen.T07))
                exampleTv.isSelected = true
                if (listKnowledge.isEmpty()) {
                    examMethodKnowledgeTv.visibility = View.GONE
                } else {
                    examMethodKnowledgeTv.textSize = requireContext().px2sp(requireContext().resources.getDimensionPixelSize(R.dimen.T05))
                    examMethodKnowledgeTv.isSelected = false
                }
                practiceTv.textSize = requireContext().px2sp(requireContext().resources.getDimensionPixelSize(R.dimen.T05))
                practiceTv.isSelected = false

                list.addAll(listExample)
                adapter.setEmptyView(AfdPage1A(requireContext()).apply {
                    setContent("该考法没有例题~")
                    setHeadImageResource(R.drawable.review_img_zy)
                })
            }
            QuestionDetailTypeDef.PRACTICE -> {
                practiceTv.textSize = requireContext().px2sp(requireContext().resources.getDimensionPixelSize(R.dimen.T07))
                practiceTv.isSelected = true
                exampleTv.textSize = requireContext().px2sp(requireContext().resources.getDimensionPixelSize(R.dimen.T05))
                exampleTv.isSelected = false
                if (listKnowledge.isEmpty()) {
                    examMethodKnowledgeTv.visibility = View.GONE
                } else {
                    examMethodKnowledgeTv.textSize = requireContext().px2sp(requireContext().resources.getDimensionPixelSize(R.dimen.T05))
                    examMethodKnowledgeTv.isSelected = false
                }
                list.addAll(listPractice)
                adapter.setEmptyView(AfdPage1A(requireContext()).apply {
                    setContent("该考法没有习题~")
                    setHeadImageResource(R.drawable.review_img_zy)
                })
            }
        }
        // Replaces the adapter's data with only the selected type's questions, in their original
        // order.
        adapter.setNewData(list)
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Lists the exam-method names for the popup and check-marks the one at selectExamMethodIndex.
     */
    private inner class ExamMethodAdapter : BaseAdapter() {
        fun getExamMethodName(i: Int) = examMethodList[i]
        override fun getItem(i: Int): Any {
            return getExamMethodName(i)
        }

        override fun getItemId(i: Int): Long {
            return i.toLong()
        }

        @SuppressLint("ViewHolder")
        override fun getView(i: Int, view: View?, parent: ViewGroup): View {
            return (parent.inflate(R.layout.item_exam_method_spinner, attachToRoot = false) as CheckedTextView).apply {
                text = getExamMethodName(i)
                isChecked = i == selectExamMethodIndex
            }

        }

        override fun getCount(): Int {
            return examMethodList.size
        }

    }

    /**
     * Measures the name with the most characters, not the widest rendered one, at the T06 text
     * size. It adds 18dp plus 1.5 times the text size and caps the result at 70% of the maximum
     * width. For example, with a 1080px screen at density 3, the cap is (1080 − 240) × 0.7 = 588.
     * A 200px text at 42px size gives 200 + 54 + 189 = 443. An empty list yields 100dp.
     */
    private fun calculatePopupWidth(list: List<String>) = list.maxBy { it.length }?.let {
        val paint = Paint()
        paint.textSize = this.resources.getDimension(R.dimen.T06)
        val rect = Rect()
        paint.getTextBounds(it, 0, it.length, rect)
        val min = (getPopupMaxWidth() * 0.7).toInt()
        Math.min(min, rect.width() + requireActivity().dip(18) + requireActivity().dip(paint.textSize * 1.5f))
    } ?: requireActivity().dip(100)

    companion object {
        private const val KEY_COURSEWARE_INFO = "classCoursewareInfo"

        // This is the only path that sets the arguments that onViewCreated reads with !!.
        fun newInstance(classCoursewareInfo: ClassCoursewareInfo): CoursewareFragment {
            return CoursewareFragment().apply {
                // Kept in the arguments, so a fragment that the system re-creates still has it.
                arguments = Bundle().apply { putSerializable(KEY_COURSEWARE_INFO, classCoursewareInfo) }
            }
        }
    }
}
