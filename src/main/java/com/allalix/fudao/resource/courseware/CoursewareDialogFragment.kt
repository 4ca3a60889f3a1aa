/*
 * Shows a dialog that lists a courseware's knowledge-point cards or, for each exam method, its
 * knowledge, example or practice questions, and reports the chosen item back to the caller.
 * newInstance stores the info in the arguments. onViewCreated reads it back and builds the
 * exam-method names, and onActivityCreated wires the tabs, the list adapter, the crop overlay and
 * the exam-method popup before calling restoreSelection. selectExamMethodIndex and
 * currentDetailType are shared state that showQuestionsOfType reads to rebuild the list. Choosing
 * an item writes currIndex and calls onSendCoursewareInfo. Cropping draws the content area into a
 * bitmap and posts it on RxBus.
 */
package com.allalix.fudao.resource.courseware

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.appcompat.widget.ListPopupWindow
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.api.resource.ImageEvent
import com.allalix.fudaoview.weight.page.AfdPage1A
import com.allalix.fudao.resource.R
import com.allalix.fudao.resource.questiondetail.QuestionDetailFragment
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ClassCoursewareInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.QuestionDetailTypeDef
import com.allalix.fudaoutil.extensions.screenHeight
import com.allalix.fudaoutil.extensions.screenWidth
import com.allalix.fudaoutil.extensions.view.inflate
import com.allalix.fudaoutil.extensions.view.onClick
import com.allalix.fudaoutil.extensions.view.onGlobalLayout
import com.allalix.fudaobase.mvp.BaseDialogFragment
import com.allalix.fudaoview.weight.cropper.CropOverlayView
import org.jetbrains.anko.dip
import org.jetbrains.anko.px2sp
import kotlin.math.min

class CoursewareDialogFragment : BaseDialogFragment() {

    companion object {
        private const val KEY_COURSEWARE_INFO = "classCoursewareInfo"

        /**
         * The only way to supply the courseware, because onViewCreated reads it back from the
         * arguments and fails on a fragment created without them.
         */
        fun newInstance(classCoursewareInfo: ClassCoursewareInfo): CoursewareDialogFragment{
            val fragment = CoursewareDialogFragment()
            // Kept in the arguments, so a dialog that the system re-creates still has it.
            fragment.arguments = Bundle().apply { putSerializable(KEY_COURSEWARE_INFO, classCoursewareInfo) }
            return fragment
        }
    }

    /**
     * Always uses the same tag, so a caller looking this dialog up in the FragmentManager uses
     * that string.
     */
    fun show(fragmentManager: FragmentManager) {
        super.show(fragmentManager, "CoursewareDialogFragment")
    }

    private lateinit var adapter: CoursewareItemAdapter
    private lateinit var classCoursewareInfo: ClassCoursewareInfo
    /**
     * lateinit with no default, so the setter must be called before the user sends a card or
     * question; otherwise the callback (or its getter) throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var onSendCoursewareInfo: (ClassCoursewareInfo) -> Unit
    /**
     * Optional; run right after dismiss() by dismissWithCallback and by captureCropBitmap.
     */
    private var onCloseListener: (() -> Unit)? = null
    /**
     * Used as an index into both examMethodList (built from categories) and solutions, so those
     * two lists are expected to line up position by position.
     */
    private var selectExamMethodIndex = 0
    private var knowledgePointMode = true
    /**
     * Chooses which group showQuestionsOfType shows; a value matching none of the three
     * QuestionDetailTypeDef cases gives an empty list.
     */
    private var currentDetailType = 1
    /**
     * Only initialised when hasExamMethods() is true; otherwise the exam-method tab is hidden and
     * this is never touched.
     */
    private lateinit var examMethodPopupWindow: ListPopupWindow
    private lateinit var examMethodList: List<String>
    fun getOnSendCoursewareInfo(): (ClassCoursewareInfo) -> Unit {
        return onSendCoursewareInfo
    }

    fun setOnSendCoursewareInfo(onSendCoursewareInfo: (ClassCoursewareInfo) -> Unit) {
        this.onSendCoursewareInfo = onSendCoursewareInfo
    }

    fun getOnCloseListener(): (() -> Unit)? {
        return onCloseListener
    }

    fun setOnCloseListener(onCloseListener: (() -> Unit)?) {
        this.onCloseListener = onCloseListener
    }

    fun getSelectExamMethodIndex(): Int {
        return selectExamMethodIndex
    }

    /**
     * Takes effect if set before onActivityCreated, which uses it for the initial tab label; an
     * index outside examMethodList throws there.
     */
    fun setSelectExamMethodIndex(selectExamMethodIndex: Int) {
        this.selectExamMethodIndex = selectExamMethodIndex
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_fragment_courseware
    }

    /**
     * Multiplies before dividing so integer division loses little, e.g. a 1920 px wide screen
     * gives 185 * 1920 / 256 = 1387.
     */
    override fun getDialogWidth(): Int {
        return 185 * requireContext().screenWidth() / 256
    }

    /**
     * E.g. a 1080 px tall screen gives a 972 px dialog.
     */
    override fun getDialogHeight(): Int {
        return 9 * requireContext().screenHeight() / 10
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // arguments!! throws if the fragment was not built through newInstance.
        classCoursewareInfo = arguments!!.getSerializable(KEY_COURSEWARE_INFO) as ClassCoursewareInfo
        // Popup rows and tab labels follow the order of categories.
        examMethodList = classCoursewareInfo.categories.map { it.name }
        requireView().findViewById<TextView>(R.id.titleTv).text = classCoursewareInfo.name
    }

    /**
     * Reopens the dialog on the item sent last time. A currIndex of 0 restores nothing. A
     * currIndex equal to total is stepped back one, e.g. total 10 and currIndex 10 give 9. Indices
     * below cards.size are cards; higher ones are looked up among the exam-method questions.
     */
    private fun restoreSelection() {
        val index = classCoursewareInfo.currIndex
        if (index != 0) {
            var currentClampIndex = index
            if (currentClampIndex == classCoursewareInfo.total) {
                currentClampIndex--
            }
            if (currentClampIndex < classCoursewareInfo.cards.size) {
                // Runs the knowledge tab's click listener, which loads the cards; the scroll is
                // posted so it runs after the new data is laid out.
                requireView().findViewById<TextView>(R.id.knowledgePointTab).performClick()
                requireView().findViewById<RecyclerView>(R.id.recyclerView).post {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(currentClampIndex)
                }
            } else {
                // The knowledge tab was clicked during setup, so this tab is unselected and its
                // click takes the switch-to-questions branch instead of opening the popup.
                requireView().findViewById<CheckedTextView>(R.id.examMethodTab).performClick()
                var recycleViewIndex = 0
                // Scans every category; the last question whose index matches wins. With no match,
                // the current category is kept and the list scrolls to position 0.
                classCoursewareInfo.solutions.forEachIndexed { categoryIndex, solution ->
                    solution.questions.forEach { question ->
                        if (currentClampIndex == question.index) {
                            selectExamMethodIndex = categoryIndex
                            currentDetailType = question.isPractice
                            recycleViewIndex = question.listIndex
                        }
                    }
                }
                showQuestionsOfType()
                requireView().findViewById<RecyclerView>(R.id.recyclerView).post {
                    requireView().findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(recycleViewIndex)
                }
            }

        }
    }

    /**
     * Order matters here: the adapter must exist before the knowledge tab is clicked below, and
     * restoreSelection runs last because it triggers the click listeners set up here.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextView>(R.id.returnBtn).onClick { dismiss() }
        requireView().findViewById<ImageView>(R.id.closeIv).onClick { dismiss() }

        setCoursewareRightData()

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context)
        // When the adapter reports an index, it becomes currIndex and the whole info goes back to
        // the caller before the dialog closes.
        adapter = CoursewareItemAdapter(true, getDialogWidth()) { index ->
            classCoursewareInfo.currIndex = index
            onSendCoursewareInfo(classCoursewareInfo)
            dismissWithCallback()
        }.apply {
            bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerView))
            // Only QuestionDetail items that are not of the KNOWLEDGE type open a detail page;
            // cards and knowledge questions do nothing on tap.
            setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                    val questionDetail = this@apply.getItem(position)
                    if (questionDetail is QuestionDetail) {
                        if (questionDetail.isPractice != QuestionDetailTypeDef.KNOWLEDGE) {
                            val questionDetailFragment = QuestionDetailFragment.newInstance(questionDetail, true)
                            // The detail page hands back the index to record as currIndex.
                            questionDetailFragment.onSendQuestion = {
                                classCoursewareInfo.currIndex = it
                                onSendCoursewareInfo(classCoursewareInfo)
                                dismissWithCallback()
                            }
                            // Only closes the dialog; the cropped bitmap itself is not handled
                            // here.
                            questionDetailFragment.onSendCropBitmap = {
                                dismissWithCallback()
                            }
                            // Added to the child manager's container on the back stack, so back
                            // pops the detail page and leaves the list; commitAllowingStateLoss
                            // does not throw if state was already saved.
                            childFragmentManager.beginTransaction()
                                    .setCustomAnimations(R.anim.enter, R.anim.exit, R.anim.pop_enter, R.anim.pop_exit)
                                    .add(R.id.container, questionDetailFragment)
                                    .addToBackStack("")
                                    .commitAllowingStateLoss()
                        }
                    }
                }
            })
        }
        requireView().findViewById<TextView>(R.id.knowledgePointTab).onClick {
            requireView().findViewById<TextView>(R.id.knowledgePointTab).isSelected = true
            requireView().findViewById<CheckedTextView>(R.id.examMethodTab).isSelected = false
            showKnowledgePoints()
        }
        // Makes the cards the first view and leaves the exam-method tab unselected, which the
        // tab's click logic and restoreSelection depend on.
        requireView().findViewById<TextView>(R.id.knowledgePointTab).performClick()

        // Attaches OK and cancel controls that follow the crop window; OK captures and cancel just
        // hides the overlay.
        requireView().findViewById<CropOverlayView>(R.id.cropOverlayView).apply {
            val imageControlView = inflate(R.layout.layout_courseware_crop_image_control, false)
            imageControlView.findViewById<ImageView>(R.id.okBtn).onClick {
                captureCropBitmap()
            }
            imageControlView.findViewById<ImageView>(R.id.cancelBtn).onClick {
                requireView().findViewById<CropOverlayView>(R.id.cropOverlayView).visibility = View.INVISIBLE
            }
            setFollowerView(imageControlView)
        }
        requireView().findViewById<ImageView>(R.id.cropIv).onClick {
            requireView().findViewById<CropOverlayView>(R.id.cropOverlayView).visibility = View.VISIBLE
        }

        // Resets the crop window to the middle half of contentLayout by insetting a quarter on
        // each side, e.g. 800x600 gives the rect (200, 150, 600, 450).
        requireView().findViewById<CropOverlayView>(R.id.cropOverlayView).onGlobalLayout {
            val contentLayoutWidth = requireView().findViewById<RelativeLayout>(R.id.contentLayout).width
            val contentLayoutHeight = requireView().findViewById<RelativeLayout>(R.id.contentLayout).height

            val cropRect = RectF(0f, 0f, contentLayoutWidth.toFloat(), contentLayoutHeight.toFloat())
            cropRect.inset(contentLayoutWidth.toFloat() / 4f, contentLayoutHeight.toFloat() / 4f)
            requireView().findViewById<CropOverlayView>(R.id.cropOverlayView).cropWindowRect = cropRect
        }

        if (hasExamMethods()) {
            examMethodPopupWindow = ListPopupWindow(requireContext()).apply {
                // Sized to the longest method name, capped against the dialog width.
                width = calculatePopupWidth(examMethodList)
                height = ListPopupWindow.WRAP_CONTENT
                setAnchorView(requireView().findViewById<CheckedTextView>(R.id.examMethodTab))
                isModal = true
                setAdapter(ExamMethodAdapter())
                // Clears the tab's checked state however the popup closes.
                setOnDismissListener(object : PopupWindow.OnDismissListener {
                    override fun onDismiss() {
                        requireView().findViewById<CheckedTextView>(R.id.examMethodTab).isChecked = false
                    }
                })
                // Picking a method resets to the KNOWLEDGE group; showQuestionsOfType moves on to
                // examples if that method has no knowledge questions.
                setOnItemClickListener(object : AdapterView.OnItemClickListener {
                    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                        selectExamMethodIndex = position
                        dismiss()
                        currentDetailType = QuestionDetailTypeDef.KNOWLEDGE
                        showQuestionsOfType()
                    }

                })
            }
            // First tap while unselected switches from cards to this method's questions; a tap
            // while already selected opens the method popup and marks the tab checked.
            requireView().findViewById<CheckedTextView>(R.id.examMethodTab).onClick {
                if (requireView().findViewById<CheckedTextView>(R.id.examMethodTab).isSelected) {
                    examMethodPopupWindow.show()
                    requireView().findViewById<CheckedTextView>(R.id.examMethodTab).isChecked = true
                } else {
                    requireView().findViewById<CheckedTextView>(R.id.examMethodTab).isSelected = true
                    requireView().findViewById<TextView>(R.id.knowledgePointTab).isSelected = false
                    currentDetailType = QuestionDetailTypeDef.KNOWLEDGE
                    showQuestionsOfType()
                }

            }
            // Throws if selectExamMethodIndex is outside examMethodList.
            requireView().findViewById<CheckedTextView>(R.id.examMethodTab).text = "考法："+examMethodList[selectExamMethodIndex]
        } else {
            requireView().findViewById<CheckedTextView>(R.id.examMethodTab).visibility = View.GONE
        }

        restoreSelection()
    }

    /**
     * Wires the three group buttons shown in question mode; each just sets currentDetailType and
     * rebuilds the list.
     */
    private fun setCoursewareRightData() {
        requireView().findViewById<TextView>(R.id.examMethodKnowledgeTv).onClick {
            currentDetailType = QuestionDetailTypeDef.KNOWLEDGE
            showQuestionsOfType()
        }
        requireView().findViewById<TextView>(R.id.exampleTv).onClick {
            currentDetailType = QuestionDetailTypeDef.EXAMPLE
            showQuestionsOfType()
        }
        requireView().findViewById<TextView>(R.id.practiceTv).onClick {
            currentDetailType = QuestionDetailTypeDef.PRACTICE
            showQuestionsOfType()
        }
    }

    /**
     * Dismisses first, then notifies, so the listener runs once the dismiss has been requested.
     */
    internal fun dismissWithCallback() {
        dismiss()
        onCloseListener?.invoke()
    }

    private fun captureCropBitmap() {
        // Returns silently while contentLayout has not been measured yet.
        if (requireView().findViewById<RelativeLayout>(R.id.contentLayout).width == 0 || requireView().findViewById<RelativeLayout>(R.id.contentLayout).height == 0) {
            return
        }
        val cropRect = requireView().findViewById<CropOverlayView>(R.id.cropOverlayView).cropWindowRect
        if (cropRect.isEmpty) {
            toast("截图失败，请重试")
            return
        }
        val contentLayoutWidth = requireView().findViewById<RelativeLayout>(R.id.contentLayout).width
        val contentLayoutHeight = requireView().findViewById<RelativeLayout>(R.id.contentLayout).height
        if (contentLayoutWidth <= 0 || contentLayoutHeight <= 0) {
            toast("截图失败，请重试")
            return
        }

        // Renders the whole content area into a full-size ARGB_8888 bitmap first, then cuts the
        // crop region out of it.
        val contentLayoutBitmap = Bitmap.createBitmap(
                requireView().findViewById<RelativeLayout>(R.id.contentLayout).width,
                requireView().findViewById<RelativeLayout>(R.id.contentLayout).height,
                Bitmap.Config.ARGB_8888)
        val canvas = Canvas(contentLayoutBitmap)
        requireView().findViewById<RelativeLayout>(R.id.contentLayout).draw(canvas)

        val cropBitmap: Bitmap
        // Truncated to whole pixels. The crop is clipped to the bitmap, e.g. content 800x600 with
        // left 200, top 150, width 700 and height 500 gives a 600x450 slice.
        val left = cropRect.left.toInt()
        val top = cropRect.top.toInt()
        // A left or top edge outside the content area cannot be cut, so the user gets the failure
        // toast instead.
        if (left >= 0 && left < contentLayoutWidth && top >= 0 && top < contentLayoutHeight) {
            cropBitmap = Bitmap.createBitmap(contentLayoutBitmap, left, top, min(cropRect.width().toInt(), contentLayoutWidth - left), min(cropRect.height().toInt(), contentLayoutHeight - top))
        } else {
            toast("截图失败，请重试")
            return
        }
        requireView().findViewById<CropOverlayView>(R.id.cropOverlayView).visibility = View.INVISIBLE
        // Posted on the shared RxBus, so any subscriber to ImageEvent receives the slice; the
        // dialog then closes and notifies the same way dismissWithCallback does.
        RxBus.post(ImageEvent("", cropBitmap, false))
        dismiss()
        onCloseListener?.invoke()
    }

    private fun hasExamMethods(): Boolean = examMethodList.isNotEmpty()

    /**
     * Card mode hides the group switch bar and shows the course cards.
     */
    private fun showKnowledgePoints() {
        knowledgePointMode = true
        requireView().findViewById<RelativeLayout>(R.id.afdSwichButtonBg).visibility = View.GONE
        adapter.setNewData(classCoursewareInfo.cards)
    }

    /**
     * Rebuilds the list for the current exam method and currentDetailType. It marks the chosen
     * group button with the larger T07 size and selected state, sets the others to T05, and hides
     * the knowledge button when the method has no knowledge questions.
     */
    private fun showQuestionsOfType() {
        knowledgePointMode = false
        requireView().findViewById<CheckedTextView>(R.id.examMethodTab).text = "考法："+examMethodList[selectExamMethodIndex]
        requireView().findViewById<RelativeLayout>(R.id.afdSwichButtonBg).visibility = View.VISIBLE

        val showDatas = arrayListOf<Any>()
        showDatas.clear()

        // Questions whose isPractice is none of the three handled types are never shown.
        val typeMap = classCoursewareInfo.solutions[selectExamMethodIndex].questions.groupBy { it.isPractice }
        val knowledgeQuestion = typeMap[QuestionDetailTypeDef.KNOWLEDGE] ?: listOf()
        val practiceQuestion = typeMap[QuestionDetailTypeDef.PRACTICE] ?: listOf()
        val exampleQuestion = typeMap[QuestionDetailTypeDef.EXAMPLE] ?: listOf()

        val currentType = currentDetailType
        if (currentType == QuestionDetailTypeDef.KNOWLEDGE) {
            // Falls back to the example group and records that in currentDetailType, so later
            // reads see EXAMPLE.
            if (knowledgeQuestion.isEmpty()) {
                requireView().findViewById<TextView>(R.id.examMethodKnowledgeTv).visibility = View.GONE
                // getDimensionPixelSize returns pixels while the textSize setter takes sp, hence
                // the px2sp conversion.
                requireView().findViewById<TextView>(R.id.exampleTv).textSize = requireContext().px2sp(requireContext().resources.getDimensionPixelSize(R.dimen.T07))
                requireView().findViewById<TextView>(R.id.exampleTv).isSelected = true
                requireView().findViewById<TextView>(R.id.practiceTv).textSize = requireContext().px2sp(requireContext().resources.getDimensionPixelSize(R.dimen.T05))
                requireView().findViewById<TextView>(R.id.practiceTv).isSelected = false
                currentDetailType = QuestionDetailTypeDef.EXAMPLE
                showDatas.addAll(exampleQuestion)
                // Shown by the adapter only when the chosen list is empty; the text says the
                // method has no example questions.
                adapter.setEmptyView(AfdPage1A(requireContext()).apply {
                    setContent("该考法没有例题~")
                    setHeadImageResource(R.drawable.review_img_zy)
                })
            } else {
                requireView().findViewById<TextView>(R.id.examMethodKnowledgeTv).textSize = requireContext().px2sp(requireContext().resources.getDimensionPixelSize(R.dimen.T07))
                requireView().findViewById<TextView>(R.id.examMethodKnowledgeTv).isSelected = true
                requireView().findViewById<TextView>(R.id.exampleTv).textSize = requireContext().px2sp(requireContext().resources.getDimensionPixelSize(R.dimen.T05))
                requireView().findViewById<TextView>(R.id.exampleTv).isSelected = false
                requireView().findViewById<TextView>(R.id.practiceTv).textSize = requireContext().px2sp(requireContext().resources.getDimensionPixelSize(R.dimen.T05))
                requireView().findViewById<TextView>(R.id.practiceTv).isSelected = false

                requireView().findViewById<TextView>(R.id.examMethodKnowledgeTv).visibility = View.VISIBLE
                showDatas.addAll(knowledgeQuestion)
            }
        } else if (currentType == QuestionDetailTypeDef.EXAMPLE) {
            requireView().findViewById<TextView>(R.id.exampleTv).textSize = requireContext().px2sp(requireContext().resources.getDimensionPixelSize(R.dimen.T07))
            requireView().findViewById<TextView>(R.id.exampleTv).isSelected = true
            if (knowledgeQuestion.isEmpty()) {
                requireView().findViewById<TextView>(R.id.examMethodKnowledgeTv).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.examMethodKnowledgeTv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.examMethodKnowledgeTv).textSize = requireContext().px2sp(requireContext().resources.getDimensionPixelSize(R.dimen.T05))
                requireView().findViewById<TextView>(R.id.examMethodKnowledgeTv).isSelected = false
            }
            requireView().findViewById<TextView>(R.id.practiceTv).textSize = requireContext().px2sp(requireContext().resources.getDimensionPixelSize(R.dimen.T05))
            requireView().findViewById<TextView>(R.id.practiceTv).isSelected = false
            showDatas.addAll(exampleQuestion)
            adapter.setEmptyView(AfdPage1A(requireContext()).apply {
                setContent("该考法没有例题~")
                setHeadImageResource(R.drawable.review_img_zy)
            })
        } else if (currentType == QuestionDetailTypeDef.PRACTICE) {
            requireView().findViewById<TextView>(R.id.practiceTv).textSize = requireContext().px2sp(requireContext().resources.getDimensionPixelSize(R.dimen.T07))
            requireView().findViewById<TextView>(R.id.practiceTv).isSelected = true
            requireView().findViewById<TextView>(R.id.exampleTv).textSize = requireContext().px2sp(requireContext().resources.getDimensionPixelSize(R.dimen.T05))
            requireView().findViewById<TextView>(R.id.exampleTv).isSelected = false
            if (knowledgeQuestion.isEmpty()) {
                requireView().findViewById<TextView>(R.id.examMethodKnowledgeTv).visibility = View.GONE
            } else {
                requireView().findViewById<TextView>(R.id.examMethodKnowledgeTv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.examMethodKnowledgeTv).textSize = requireContext().px2sp(requireContext().resources.getDimensionPixelSize(R.dimen.T05))
                requireView().findViewById<TextView>(R.id.examMethodKnowledgeTv).isSelected = false
            }
            showDatas.addAll(practiceQuestion)
            // Same idea for practice questions, with its own message.
            adapter.setEmptyView(AfdPage1A(requireContext()).apply {
                setContent("该考法没有习题~")
                setHeadImageResource(R.drawable.review_img_zy)
            })
        }
        // Replaces the adapter's data, so the list always shows exactly this one group.
        adapter.setNewData(showDatas)
    }

    /**
     * Backs the exam-method popup; each row shows a method name and is checked when it matches
     * selectExamMethodIndex.
     */
    private inner class ExamMethodAdapter : BaseAdapter() {

        /**
         * Inflates a new row on every call and ignores convertView, so rows are not recycled.
         */
        @SuppressLint("ViewHolder")
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            return parent.inflate(R.layout.item_exam_method_spinner, false).let {
                it as CheckedTextView
                it.text = getExamMethod(position)
                it.isChecked = position == selectExamMethodIndex
                it
            }
        }

        override fun getItem(position: Int): Any = getExamMethod(position)

        override fun getItemId(position: Int): Long = position.toLong()

        override fun getCount(): Int = examMethodList.size

        fun getExamMethod(position: Int): String = examMethodList[position]
    }

    /**
     * Picks the name with the most characters, not the widest when drawn, and measures it at size
     * T06. The width is the text bounds plus 18dp plus 1.5 times the text size, capped at 70% of
     * the dialog width. E.g. bounds 200 px, 18dp = 54 px at density 3, text size 42 gives 200 + 54
     * + 63 = 317 px. An empty list gives 100dp.
     */
    private fun calculatePopupWidth(names: List<String>): Int {
        val longestString = names.maxBy { it.length } ?: return requireActivity().dip(100)
        val paint = Paint().apply { textSize = this@CoursewareDialogFragment.resources.getDimension(R.dimen.T06) }
        val textBoundsRect = Rect().apply { paint.getTextBounds(longestString, 0, longestString.length, this) }
        return min((getDialogWidth() * 0.7).toInt(), textBoundsRect.width() + requireActivity().dip(18) + (paint.textSize * 1.5f).toInt())
    }
}
