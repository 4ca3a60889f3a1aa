/*
 * Collects a province, a category or subject combination, and a score or rank, then asks the
 * presenter for the province's filling limits and shows them in a dialog listing the batches. The
 * presenter drives the flow: after `presenter.load()` it calls `onOptionsLoaded`, which wires the
 * views and picks defaults, and `showFillResult` decides whether the previous-result button
 * appears. Tapping the build button validates the input and calls `loadProvinceInfo`, whose answer
 * returns through `showProvinceInfo`. The dialog then starts `MockVounteerActivity` with a
 * `FillInfoData` built from the shared selection fields and the focused batches.
 */
package com.allalix.career.simulationfill.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.allalix.button.YxButton
import com.allalix.career.R
import com.allalix.career.ScoreLimitEnum
import com.allalix.career.base.BaseQueryOptionsActivity
import com.allalix.career.simulationfill.adapter.SimulationFillBatchAdapter
import com.allalix.career.simulationfill.contract.SimulationFillOptionsView
import com.allalix.career.simulationfill.presenter.SimulationFillOptionsPresenter
import com.allalix.hfs.HfsApp
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.utils.UmengEvent
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.utils.extensions.onClick
import com.allalix.yxdnaui.CustomDialogView
import com.allalix.yxdnaui.NewDialog
import com.allalix.yxdnaui.YxTitleBar1b
import com.allalix.yxdnaui.showConfirmDialog
import com.allalix.yxdnaui.showCustomDialog
import com.allalix.yxrequest.career.simulationfill.entity.Batch
import com.allalix.yxrequest.career.simulationfill.entity.SimulationFillProvinceInfo
import com.allalix.yxrequest.career.simulationfill.entity.SimulationFillResult
import com.allalix.yxrequest.career.voluntaryfilling.entity.Option
import com.allalix.yxrequest.career.voluntaryfilling.entity.Subjects

/**
 * Which picker is used depends on `isSubjectSelection()`: subject mode uses `subjects` and
 * `subjectsPicker`, otherwise `options2` and `optionsPicker`.
 */
class SimulationFillActivity : BaseQueryOptionsActivity(), SimulationFillOptionsView {

    private var selectedSubjects: Subjects? = null

    /**
     * Set to true only by `showFillResult` and passed on as `filled` when the mock filling screen
     * is started.
     */
    var hasResult = false // 是否有过历史填报记录

    lateinit var presenter: SimulationFillOptionsPresenter

    private var dialog: NewDialog? = null

    private var optionsPicker: OptionsPickerView<Option>? = null

    private var subjectsPicker: OptionsPickerView<Subjects>? = null

    private lateinit var titleBar: YxTitleBar1b

    private lateinit var provinceTv: TextView

    private lateinit var categoryTitleTv: TextView

    private lateinit var categoryTv: TextView

    private lateinit var scoreOrRankTv: TextView

    private lateinit var scoreOrRankEt: EditText

    private lateinit var scoreTv: TextView

    private lateinit var rankTv: TextView

    private lateinit var buildBt: YxButton

    private lateinit var lastResultTv: YxButton

    private lateinit var llQueryPop: View

    // 科类、选科选择
    private var options2: ArrayList<Option>? = ArrayList()

    /**
     * Holds only the batches whose `focus` flag is set, in the order of the province info's batch
     * list; it is refilled each time the dialog is built and passed as `batchList`.
     */
    private var focusedBatchs = ArrayList<Batch>()

    // 成绩或位次，0：成绩，1：位次
    private var scoreOrRankType: Int = SCORE_MODE
    /**
     * Read from `HfsCommonPref.getUserRole()` in `onCreate`; its text also decides whether the
     * score/rank toggle is offered.
     */
    var provinceName: String = ""
    /**
     * In subject mode this object's `id` is overwritten from the chosen subject combination, and
     * that id is what `onBuildClick` sends to the presenter.
     */
    var selectedOption: Option? = null
    var scoreInput: String = ""
    var rankInput: String = ""

    private fun isSubjectSelection() = xgkState == 1


    companion object {
        const val SCORE_MODE = 0
        const val RANK_MODE = 1
        fun start(context: Context) {
            val intent = Intent(context, SimulationFillActivity::class.java)
            context.startActivity(intent)
        }

    }

    /**
     * Colours two ranges of `fullText` with `R.color.c12`; each start is an index into the text
     * and each end is start plus length, so both ranges must lie inside the text.
     */
    fun buildHighlightedText(
        fullText: String,
        num1Start: Int,
        num1Length: Int,
        num2Start: Int,
        num2Length: Int
    ): SpannableString {
        val spannable = SpannableString(fullText)
        val highlightColor = ForegroundColorSpan(ContextCompat.getColor(this, R.color.c12))

        // `CharacterStyle.wrap` gives a separate span object for each range; attaching the same
        // span object twice to one Spannable would only move it, leaving a single highlight.
        spannable.setSpan(
            CharacterStyle.wrap(highlightColor),
            num1Start,
            num1Start + num1Length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannable.setSpan(
            CharacterStyle.wrap(highlightColor),
            num2Start,
            num2Start + num2Length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannable
    }


    /**
     * Runs after `initView`, which has already swapped `options2` for the loaded year's list, so
     * the default option is the first entry of that list.
     */
    private fun initData() {
        selectedOption = options2?.get(0)
        if (isSubjectSelection()) {
            selectedSubjects = subjects?.get(0)
            // For "3+3" the id becomes 3; for "3+1+2" a combination containing 历史 gives 13 and one
            // containing 物理 gives 14, and any other text leaves the id unchanged. The same rule is
            // repeated in `initSubjectsPicker`.
            if (xgkType == "3+3") {
                selectedOption?.id = 3
            } else if (xgkType == "3+1+2") {
                if (selectedSubjects?.zh?.contains("历史") == true) {
                    selectedOption?.id = 13
                } else if (selectedSubjects?.zh?.contains("物理") == true) {
                    selectedOption?.id = 14
                }
            }
            // `selectedOption` is the same object held in `options2`, so the id change above also
            // shows in that list entry.
            categoryTv.text = selectedSubjects?.zh
        } else {
            categoryTv.text = selectedOption?.name
        }

    }

    /**
     * Called once, from `onOptionsLoaded`, when the base class's `options`, `subjects` and year
     * fields are filled.
     */
    private fun initView() {
        provinceTv.text = provinceName
        categoryTitleTv.text = if (isSubjectSelection()) "选科" else "科类"
        if (isSubjectSelection()) {
            // Each picker is built before its data is set; `setPicker` below hands it the list to
            // show.
            initSubjectsPicker()
        } else {
            initOptionsPicker()
        }
        // Uses the options keyed by `latestYear`, and when that year has no entries or no list,
        // falls back to the year before, e.g. 2023 then 2022.
        options2 = options?.get(latestYear.toString())
        if (options2 == null || options2?.isEmpty() != false) {
            options2 = options?.get((latestYear - 1).toString())
        }
        if (isSubjectSelection()) {
            subjectsPicker?.setPicker(subjects)
        } else {
            optionsPicker?.setPicker(options2)
        }


        categoryTv.onClick {
            if (isSubjectSelection()) {
                subjectsPicker?.show()
            } else {
                optionsPicker?.show()
            }

        }

        // 海南、江苏不需要选择成绩和位次，直接输入分数
        if (!provinceName.contains("海南") && !provinceName.contains("江苏")) {
            scoreOrRankTv.onClick {
                llQueryPop.visibility =
                    if (llQueryPop.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }

            scoreTv.onClick {
                llQueryPop.visibility = View.GONE
                scoreOrRankTv.text = "成绩"
                scoreOrRankType = SCORE_MODE
            }

            rankTv.onClick {
                llQueryPop.visibility = View.GONE
                scoreOrRankTv.text = "位次"
                scoreOrRankType = RANK_MODE
            }
        } else {
            // Removing the drawables and changing the hint is all that happens here:
            // `scoreOrRankType` stays at SCORE_MODE, so the score checks in `onBuildClick` always
            // apply for these provinces.
            scoreOrRankTv.setCompoundDrawables(null, null, null, null)
            scoreOrRankEt.hint = "输入分数"
        }


        buildBt.onClick {
            onBuildClick()
        }

        lastResultTv.onClick {
            onLastResultClick()
        }

    }

    /**
     * Passes the current mode and `tbType` so the result screen can show the earlier filling.
     */
    private fun onLastResultClick() {
        SimulationResults1Activity.start(
            this,
            isSubjectSelection(),
            tbType
        )
    }


    override fun onOptionsLoaded() {
        initView()
        initData()
    }

    override fun showFillResult(result: YxHttpResult<SimulationFillResult>) {
        // The button is shown only when the response has data, an `_id`, and a non-empty
        // `colleges` list; otherwise it stays INVISIBLE, keeping its layout space.
        if (result.haveData() && result.data?._id != null && result.data?.colleges?.isNotEmpty() == true) {
            hasResult = true
            lastResultTv.visibility = View.VISIBLE
        } else {
            lastResultTv.visibility = View.INVISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before `super.onCreate` so the value is already in place while the base class's
        // `onCreate` runs.
        queryMode = 4
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_simulation_fill)


        titleBar = findViewById(R.id.titleBar)
        this.provinceTv = findViewById(R.id.provinceTv)
        this.categoryTitleTv = findViewById(R.id.categoryTitleTv)
        this.categoryTv = findViewById(R.id.categoryTv)
        this.scoreOrRankTv = findViewById(R.id.scoreOrRankTv)
        this.scoreOrRankEt = findViewById(R.id.scoreOrRankEt)
        this.scoreTv = findViewById(R.id.scoreTv)
        this.rankTv = findViewById(R.id.rankTv)
        this.buildBt = findViewById(R.id.buildBt)
        this.lastResultTv = findViewById(R.id.lastResultTv)

        llQueryPop = findViewById(R.id.llQueryPop)


        provinceName = HfsCommonPref.getUserRole()
        presenter = SimulationFillOptionsPresenter(this)
        // The presenter answers through the view callbacks; `onOptionsLoaded` needs every view
        // field above, so they must be bound before this call.
        presenter.load()
    }

    override fun onDestroy() {
        super.onDestroy()
        dismissPickers()
    }

    /**
     * Only the picker for the current mode is checked; the other one is never created in that
     * mode.
     */
    fun dismissPickers() {
        if (isSubjectSelection()) {
            if (subjectsPicker?.isShowing() == true) {
                subjectsPicker?.dismiss()
            }
        } else {
            if (optionsPicker?.isShowing() == true) {
                optionsPicker?.dismiss()
            }
        }
    }

    fun initOptionsPicker() {
        // The callback's first index is bounds-checked against `options2`, so an index past the
        // list end changes nothing.
        optionsPicker = OptionsPickerBuilder(this) { options1, _, _, _ ->
            if (!options2.isNullOrEmpty() && options1 < (options2?.size ?: 0)) {
                val name = options2?.get(options1)?.name
                selectedOption = options2?.get(options1)
                categoryTv.text = name
            }
        }
            .setLayoutRes(R.layout.dialog_options_picker) { v ->
                v.findViewById<TextView>(R.id.sureTv).apply {
                    setTextColor(
                        ContextCompat.getColor(
                            this@SimulationFillActivity,
                            if (HfsApp.getInstance()
                                    .isParentClient()
                            ) R.color.y15 else R.color.r25
                        )
                    )
                    onClick {
                        // `returnData()` fires the builder's selection callback above before the
                        // picker is closed.
                        optionsPicker?.returnData()
                        dismissPickers()
                    }
                }

                v.findViewById<View>(R.id.cancelTv)
                    .onClick {
                        dismissPickers()
                    }
            }
            .build()
    }

    fun initSubjectsPicker() {
        // Besides showing the chosen combination, the callback recomputes `selectedOption.id` with
        // the same rule as `initData`.
        subjectsPicker = OptionsPickerBuilder(this) { options1, _, _, _ ->
            if (!subjects.isNullOrEmpty() && options1 < (subjects?.size ?: 0)) {
                val zh = subjects?.get(options1)?.zh
                selectedSubjects = subjects?.get(options1)
                if (xgkType == "3+3") {
                    selectedOption?.id = 3
                } else if (xgkType == "3+1+2") {
                    if (selectedSubjects?.zh?.contains("历史") == true) {
                        selectedOption?.id = 13
                    } else if (selectedSubjects?.zh?.contains("物理") == true) {
                        selectedOption?.id = 14
                    }
                }
                categoryTv.text = zh
            }
        }
            .setLayoutRes(R.layout.dialog_query_cwb_options) { v ->
                v.findViewById<TextView>(R.id.tv_finish)
                    .apply {
                        setTextColor(
                            ContextCompat.getColor(
                                this@SimulationFillActivity,
                                if (HfsApp.getInstance()
                                        .isParentClient()
                                ) R.color.y15 else R.color.r25
                            )
                        )
                        onClick {
                            subjectsPicker?.returnData()
                            dismissPickers()
                        }
                    }
                v.findViewById<View>(R.id.iv_cancel).onClick {
                    dismissPickers()
                }
            }
            .build()
    }

    override fun showProvinceInfo(result: YxHttpResult<SimulationFillProvinceInfo>) {
        if (result.haveData()) {
            handleProvinceInfo(result.data)
        }
    }

    /**
     * A `state` of 0 means the province is not supported; any other state, or null data, opens the
     * build dialog.
     */
    fun handleProvinceInfo(data: SimulationFillProvinceInfo?) {
        if (data != null && data.state == 0) {
            // 不可操作
            showUnsupportedDialog()
        } else {
            dialog = showCustomDialog {
                showBuildSimulationFillDialog(data, this)
            }
            dialog?.applyTop()
        }
    }


    /**
     * Fills the dialog from the province info: the chosen province, category and input, the limit
     * text, and the batch list; batch clicks and the submit button both open the mock filling
     * screen.
     */
    private fun showBuildSimulationFillDialog(
        data: SimulationFillProvinceInfo?,
        it: CustomDialogView
    ) {
        var pos = 0
        // Read once when the dialog is built; the submit button sends this value, while a batch
        // click reads the field again at click time.
        val scoreOrRank = scoreOrRankEt.text.trim().toString()
        val dialogView =
            LayoutInflater.from(getContext()).inflate(R.layout.dialog_simulation_fill, null, false)
        it.setContentView(dialogView)
        val provinceNameTv = dialogView.findViewById<TextView>(R.id.provinceNameTv)
        val categoryNameTv = dialogView.findViewById<TextView>(R.id.categoryName)
        val scoreOrRankTv = dialogView.findViewById<TextView>(R.id.scoreOrRankTv)
        val limitInfoTv = dialogView.findViewById<TextView>(R.id.limitInfoTv)
        val submitBt = dialogView.findViewById<YxButton>(R.id.submitBt)
        val batchRv = dialogView.findViewById<RecyclerView>(R.id.batchRv)
        //填充弹窗
        provinceNameTv.text = provinceName
        categoryNameTv.text = if (isSubjectSelection()) {
            selectedSubjects?.zh
        } else {
            selectedOption?.name
        }
        scoreOrRankTv.text = scoreOrRank + if (scoreOrRankType == SCORE_MODE) "分" else "位次"
        // `toString()` on the nullable numbers gives the digits used both in the text and as the
        // ranges to highlight.
        val num1Str = data?.zyNum.toString()
        val num1Len = num1Str.length
        val num2Str = data?.majorNum.toString()
        val num2Len = num2Str.length
        val limitInfoText = when (tbType) {
            1 -> {
                val fullText = "每个批次可以填报：\n" +
                        "${num1Str}个院校专业组，每个院校专业组\n" +
                        "可填${num2Str}个专业"
                // For zyNum 45 and majorNum 6 with tbType 1, "45" starts at index 10, after the
                // nine-character heading and the newline; the second search starts at 12, past the
                // first number, so an equal majorNum is not matched inside it.
                val index1 = fullText.indexOf(num1Str)
                val index2 = fullText.indexOf(num2Str, index1 + num1Len)
                buildHighlightedText(
                    fullText = fullText,
                    num1Start = index1,
                    num1Length = num1Len,
                    num2Start = index2,
                    num2Length = num2Len
                )
            }
            // tbType 2 and 3 share the shorter wording; any other tbType leaves the limit text
            // empty.
            2, 3 -> {
                val fullText = "每个批次可以填报：\n" +
                        "${num1Str}个志愿，每个志愿可填" +
                        "${num2Str}个专业"
                val index1 = fullText.indexOf(num1Str)
                val index2 = fullText.indexOf(num2Str, index1 + num1Len)
                buildHighlightedText(
                    fullText = fullText,
                    num1Start = index1,
                    num1Length = num1Len,
                    num2Start = index2,
                    num2Length = num2Len
                )
            }
            else -> {
                ""
            }
        }
        limitInfoTv.text = limitInfoText
        focusedBatchs.clear()
        // Sorts the list in place by `score`, highest first, so the adapter rows and
        // `focusedBatchs` both follow that order; e.g. scores 480 and 530 become 530 then 480.
        data?.batchs?.takeIf { it.size > 1 }?.sortByDescending { it.score }
        (data?.batchs ?: arrayListOf()).forEach {
            if (it.focus) {
                focusedBatchs.add(it)
            }
        }
        batchRv.layoutManager = LinearLayoutManager(this)
        val adapter =
            SimulationFillBatchAdapter((data?.batchs ?: emptyList()))
        adapter.setOnItemClickListener { adapter, _, p ->
            val batch = adapter.data[p] as Batch
            // Finds the clicked batch among the focused batches by name. pos is not reset, so a
            // click with no match leaves the last value.
            for ((index, batch2) in focusedBatchs.withIndex()) {
                if (batch.name == batch2.name) {
                    pos = index
                    break
                }
            }
            // Clicks on batches without `focus` only update `pos` and open nothing.
            if (batch.focus) {
                val isSubjectSelection = isSubjectSelection()
                MockVounteerActivity.start(
                    this, FillInfoData(
                        isNewGaoKao = isSubjectSelection,
                        category = selectedOption,
                        subjects = selectedSubjects,
                        queryType = scoreOrRankType,
                        scoreOrRank = scoreOrRankEt.text.trim().toString(),
                        batchList = focusedBatchs,
                        selectedBatch = batch,
                        selectedBatchIndex = pos,
                        tbType = tbType,
                        zyNum = data?.zyNum,
                        majorNum = data?.majorNum,
                        filled = hasResult
                    )
                )
                dialog?.applyBottom()
            }
        }
        batchRv.adapter = adapter
        // As the batches are sorted by descending score, the last focused batch is the
        // lowest-scored one; the submit button opens the screen on it with `lastIndex` as its
        // position.
        val currentBatch = focusedBatchs.lastOrNull()
        submitBt.onClick {
            // `currentBatch` is non-null whenever the list is non-empty, which the `!!` below
            // relies on.
            if (focusedBatchs.isNotEmpty()) {
                MockVounteerActivity.start(
                    this, FillInfoData(
                        isNewGaoKao = isSubjectSelection(),
                        category = selectedOption,
                        subjects = selectedSubjects,
                        queryType = scoreOrRankType,
                        scoreOrRank = scoreOrRank,
                        batchList = focusedBatchs,
                        selectedBatch = currentBatch!!,
                        selectedBatchIndex = focusedBatchs.lastIndex,
                        tbType = tbType,
                        zyNum = data?.zyNum,
                        majorNum = data?.majorNum,
                        filled = hasResult
                    )
                )
                dialog?.applyBottom()
            } else {
                showToast("暂无可报考批次")
            }
        }
    }

    /**
     * Shown when the province info reports `state` 0; the dialog has only an acknowledge button.
     */
    fun showUnsupportedDialog() {
        val dialog = showConfirmDialog(this) {
            it.content = "当前省份暂时无法使用该功能。省考试院公布批次设置信息后，我们会尽快完善。"
            it.setPositiveButton("我知道了")
        }
        dialog.applyTop()
    }


    /**
     * Validates the input and, if it passes, asks the presenter for province info; the dialog is
     * built later in `showProvinceInfo`.
     */
    private fun onBuildClick() {
        UmengEvent.onEvent(getContext(), "sygh_zytb_mntb_Bcx")
        val scoreOrRank = scoreOrRankEt.text.trim().toString()
        if (scoreOrRank.isEmpty()) {
            showToast("请先输入分数或位次")
            return
        }

        if (scoreOrRankType == SCORE_MODE) {
            // More than three characters is rejected, so "1000" fails here, while "650" goes on to
            // the limit check below.
            if (scoreOrRank.length > 3) {
                showToast("请输入0到999之前的数字")
                return
            }
            // Scores above `ScoreLimitEnum.PROVINCE.syScore` are rejected; a rank has no checks.
            if (scoreOrRank.toLong() > ScoreLimitEnum.PROVINCE.syScore) {
                showToast("请输入正常数值的分数")
                return
            }
            scoreInput = scoreOrRank
            rankInput = ""
        } else {
            scoreInput = ""
            rankInput = scoreOrRank
        }

        // Exactly one of `scoreInput` and `rankInput` is set, the other is empty, matching the
        // mode chosen.
        presenter.loadProvinceInfo(selectedOption?.id.toString(), scoreInput, rankInput)
    }


}
