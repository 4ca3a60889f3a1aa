/*
 * Lets the user choose a category or subject combination and a batch, enter a score or a rank, and
 * then opens CwbResultActivity with the filled QprReq. onCreate binds the views, builds one
 * options picker shared by the category and batch rows, and creates the presenter, which loads the
 * level options and the remaining use count. The presenter answers through the QueryCwbView
 * callbacks. showLevelOptions fills the category list, sets request.category and asks for batch
 * options, which come back in showOptions. The picker callback, these callbacks and the query
 * button all change the same request object, and remainingCount decides whether the query button
 * is enabled.
 */
package com.allalix.career.cwb.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.allalix.button.YxButton
import com.allalix.career.R
import com.allalix.career.ScoreLimitEnum
import com.allalix.career.SyNGkSecondBatch
import com.allalix.career.cwb.CwbQueryPresenter
import com.allalix.career.cwb.QueryCwbView
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.utils.UmengEvent
import com.allalix.utils.ListUtils
import com.allalix.utils.extensions.onClick
import com.allalix.utils.extensions.setDrawableRight
import com.allalix.yxdnaui.DialogView1a
import com.allalix.yxdnaui.YxTitleBar1b
import com.allalix.yxdnaui.showSimpleDialog
import com.allalix.yxrequest.career.UseCounts
import com.allalix.yxrequest.career.cwb.LevelOptions
import com.allalix.yxrequest.career.cwb.Option
import com.allalix.yxrequest.career.cwb.QprReq

/**
 * 测冲稳保查询
 */
class QueryCwbActivity : BaseActivity(), QueryCwbView {

    companion object {
        /**
         * Starts the screen with no extras, so every selection begins from the defaults the
         * presenter callbacks set.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, QueryCwbActivity::class.java))
        }

    }

    private lateinit var titleBar5: YxTitleBar1b
    private lateinit var kindLayout: View
    private lateinit var batchLayout: View
    private lateinit var categoryName: TextView
    private lateinit var batchName: TextView
    private lateinit var gradeTv: TextView
    private lateinit var inputEt: EditText
    private lateinit var queryBtn: YxButton
    private lateinit var queryPopLayout: View
    private lateinit var choiceGradeTv: TextView
    private lateinit var choiceSeatTv: TextView
    private lateinit var categoryTypeTv: TextView
    private lateinit var cwbCountTv: TextView

    /**
     * 0 means the input is a score and 1 means it is a rank. The value is sent to the result
     * screen, and the digit checks run only for 0.
     */
    private var queryMode: Int = 0
    /**
     * 0 means the shared picker shows categoryOptions and 1 means it shows batchOptions. It is set
     * just before the picker opens and is read again in the picker's result and finish handlers.
     */
    private var selectionMode = 0
    private var gradePopupShown: Boolean = false
    /**
     * True only when the server reports xgkState 1. In that case a category pick writes
     * request.subjects rather than only request.category.
     */
    private var subjectMode: Boolean = false
    private var xgkType: String? = null
    /**
     * One request instance is changed in place by every selection and callback and is passed whole
     * to the result screen.
     */
    private var request: QprReq = QprReq()
    private val categoryOptions: ArrayList<Option> = ArrayList()
    /**
     * Holds items only after the local new-gaokao branch of showLevelOptions has run, which
     * switches the picker to the "2"/"1" category mapping.
     */
    private var subjectList: ArrayList<SyNGkSecondBatch.Companion.Subjects> = ArrayList()
    private var batchOptions: ArrayList<Option> = ArrayList()
    private var remainingCount = 0
    private lateinit var presenter: CwbQueryPresenter
    private lateinit var optionsDialog: OptionsPickerView<Option>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_query_cwb)
        titleBar5 = findViewById(R.id.titleBar)
        kindLayout = findViewById(R.id.llKind)
        batchLayout = findViewById(R.id.llBatch)
        categoryName = findViewById(R.id.categoryName)
        batchName = findViewById(R.id.batchName)
        gradeTv = findViewById(R.id.tvGrade)
        inputEt = findViewById(R.id.etInput)
        queryBtn = findViewById(R.id.btnQuery)
        queryPopLayout = findViewById(R.id.llQueryPop)
        choiceGradeTv = findViewById(R.id.tvChoiceGrade)
        choiceSeatTv = findViewById(R.id.tvChoiceSeat)
        categoryTypeTv = findViewById(R.id.categoryTypeTv)
        cwbCountTv = findViewById(R.id.tvCwbCount)

        // 科类/批次选择器
        optionsDialog = OptionsPickerBuilder(this) { options1, options2, options3, v ->
            if (selectionMode == 0) {
                if (subjectMode) {
                    // options1 indexes categoryOptions, the list that kindLayout gave the picker
                    // just before it opened.
                    request.subjects = categoryOptions[options1].id
                    if ("3+1+2" == xgkType) {
                        firstSubjectCategory(categoryOptions[options1].name)?.let { request.category = it }
                    }
                } else {
                    if (!subjectList.isEmpty()) {
                        // An id equal to "理科" maps to "2" and any other id maps to "1".
                        request.category = if ("理科" == categoryOptions[options1].id) "2" else "1"
                    } else {
                        request.category = categoryOptions[options1].id
                    }
                }
                categoryName.text = categoryOptions[options1].name
                // Picking a category reloads the batch options for it. In subject mode the
                // category only follows the pick for "3+1+2", so only then is it reloaded.
                if (!subjectMode || "3+1+2" == xgkType) {
                    presenter.loadQueryOptions(request.category)
                }
            } else {
                request.batch = batchOptions[options1].id.toString()
                batchName.text = batchOptions[options1].name
            }

        }
            .setLayoutRes(R.layout.dialog_query_cwb_options) { v ->
                v.findViewById<View>(R.id.tv_finish).onClick {
                    // The result callback indexes the current list with options1, so returnData
                    // runs only when that list is non-empty. && binds tighter than ||, so each
                    // mode is paired with its own list.
                    if (selectionMode == 0 && !ListUtils.isEmpty(categoryOptions) || selectionMode == 1 && !ListUtils.isEmpty(batchOptions)) {
                        optionsDialog.returnData()
                    }
                    dismissPicker()
                }
                v.findViewById<View>(R.id.iv_cancel).onClick {
                    dismissPicker()
                }
            }.build()

        titleBar5.bottomView.setVisibility(View.VISIBLE)
        kindLayout.onClick {
            toggleGradePopup(false)
            selectionMode = 0
            // The same dialog is reused for both rows, so setPicker swaps in the matching list
            // every time it opens.
            optionsDialog.setPicker(categoryOptions)
            optionsDialog.show()
        }
        batchLayout.onClick {
            toggleGradePopup(false)
            selectionMode = 1
            optionsDialog.setPicker(batchOptions)
            optionsDialog.show()
        }

        val province = HfsCommonPref.getUserRole()
        // For these provinces the score/rank switch is never wired, so queryMode stays 0 and only
        // scores are accepted.
        if (province.contains("海南") || province.contains("江苏")) {
            gradeTv.setCompoundDrawables(null, null, null, null)
            inputEt.hint = "输入分数"
        } else {
            gradeTv.onClick {
                toggleGradePopup(true)
            }
            choiceGradeTv.onClick {
                toggleGradePopup(false)
                queryMode = 0
                gradeTv.text = "成绩"
            }
            choiceSeatTv.onClick {
                toggleGradePopup(false)
                queryMode = 1
                gradeTv.text = "位次"

            }
        }

        // The watcher only shows warnings and does not undo input. The query button repeats the
        // same checks before it sends anything.
        inputEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    val score = s.toString()
                    if (queryMode == 0 && !TextUtils.isEmpty(score)) {
                        // For example, "1000" has four characters and gets the range warning.
                        if (score.length > 3) {
                            showToast("请输入0到999之前的数字")
                        } else if (score.toLong() > ScoreLimitEnum.PROVINCE.syScore) {
                            showToast("请输入正常数值的分数")
                        }
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        queryBtn.onClick {
            // updateCountText disables the button once remainingCount reaches 0, so this guard
            // stops the click from doing anything.
            if (queryBtn.isEnabled) {
                toggleGradePopup(false)
                val score = inputEt.text.toString()
                if (TextUtils.isEmpty(score)) {
                    showToast("分数或位次不能为空")
                } else if (queryMode == 0 && score.length > 3) {
                    showToast("请输入0到999之前的数字")
                } else if (queryMode == 0 && score.toLong() > ScoreLimitEnum.PROVINCE.syScore) {
                    showToast("请输入正常数值的分数")
                } else {
                    // Score and rank are exclusive. Whichever field is not used is cleared to ""
                    // so that a value from an earlier query cannot remain.
                    if (queryMode == 0) {
                        request.score = score
                        request.rank = ""
                    } else {
                        request.score = ""
                        request.rank = score
                    }
                    // When getUserAge returns 99, the result opens with no confirmation and the
                    // count is not decreased. updateCountText also hides the count for this value.
                    if (HfsCommonPref.getUserAge() == 99) {
                        openResult()
                    } else {
                        showUseConfirm()
                    }
                }
            }
        }
        // The picker callback calls presenter.loadQueryOptions, so the presenter has to be
        // assigned before any category can be picked.
        presenter = CwbQueryPresenter(this)
        presenter.loadLevelOptions()
        presenter.loadUseCounts()

    }

    /**
     * 显示测冲稳保次数提示弹框
     */
    private fun showUseConfirm() {
        showSimpleDialog {
            initDialog(this)
        }.show()
    }

    private fun initDialog(it: DialogView1a) {
        it.setDialogTitle("正在使用测冲稳保功能")
        // Taps outside the dialog do not close it, so the user must confirm or use the dialog's
        // own controls.
        it.dialog.setCanceledOnTouchOutside(false)
        val contentTv = it.findViewById<TextView>(R.id.contentTv)
        if (contentTv != null) {
            val spannableString = SpannableString("当前剩余使用次数${remainingCount}次，您确定要使用该功能吗？")
            // The coloured range covers the 8-character prefix, the digits and the 次 after them.
            // With remainingCount 5 that gives 0 to 10, which colours "当前剩余使用次数5次".
            spannableString.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.r25)),
                0,
                (9 + remainingCount.toString().length),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE
            )
            contentTv.text = spannableString
        }
        it.setOkButton("确认使用", true) {
            // The count is decreased only here on the screen and is not reloaded from the
            // presenter before the result opens.
            updateCountText(true)
            openResult()
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Closing the picker here keeps it from staying attached to a destroyed activity window.
        dismissPicker()
    }

    private fun dismissPicker() {
        if (optionsDialog.isShowing()) {
            optionsDialog.dismiss()
        }
    }


    /**
     * needReduce is true only after a confirmed use. The initial load passes false so that only
     * the server value is shown.
     */
    private fun updateCountText(needReduce: Boolean) {
        val age = HfsCommonPref.getUserAge()
        if (age == 99) {
            cwbCountTv.visibility = View.GONE
            return
        }
        if (needReduce) remainingCount--
        cwbCountTv.text = String.format(resources.getString(R.string.career_cwb_bottom_text), remainingCount.toString())
        // With remainingCount at 0 or below, the button is disabled and further queries are
        // blocked.
        queryBtn.setEnabled(remainingCount > 0)
    }

    // For "3+1+2" the first subject's name decides the category code: history gives "13" and
    // physics "14"; null for any other subject.
    private fun firstSubjectCategory(subName: String): String? = when {
        subName.contains("历史") -> "13"
        subName.contains("物理") -> "14"
        else -> null
    }

    private fun openResult() {
        // The event is logged before the result screen starts, once for each query that goes
        // through.
        UmengEvent.onEvent(getContext(), "sygh_zytb_ccwb_Bcx")
        CwbResultActivity.start(this, request, queryMode)
    }

    /**
     * Rebuilds categoryOptions from scratch and picks its first entry as the default. Every path
     * ends by requesting batch options for the chosen category.
     */
    override fun showLevelOptions(options: LevelOptions) {
        categoryOptions.clear()
        val optionMap = options.options
        val xgkState = options.xgkState
        xgkType = options.xgkType
        if (xgkState == 1) {
            categoryTypeTv.text = "选科"
            subjectMode = true
            for (subject in options.subjects) {
                categoryOptions.add(Option(subject.en, subject.zh))
            }
            if (!categoryOptions.isEmpty()) {
                categoryName.text = categoryOptions[0].name
                if (subjectMode) {
                    request.subjects = categoryOptions[0].id;
                }
                // "3+3" always gives category "3". "3+1+2" first tries the subject-derived code
                // and otherwise uses the latest year's first option id. Any other type uses that
                // first option id, or "" when it is missing.
                request.category = when (options.xgkType) {
                    "3+3" -> {
                        "3"
                    }
                    "3+1+2" -> {
                        firstSubjectCategory(categoryOptions[0].name)
                                ?: optionMap[options.latestYear.toString()]?.let {
                                    it[0]?.let {
                                        it.id ?: ""
                                    }
                                } ?: ""
                    }
                    else -> {
                        optionMap[options.latestYear.toString()]?.let {
                            it[0]?.let {
                                it.id ?: ""
                            }
                        } ?: ""
                    }

                }
            }

        } else {
            // Used when the server does not report subject mode but the local province list marks
            // a new-gaokao province. The choices then come from SyNGkSecondBatch and not from the
            // server.
            if (SyNGkSecondBatch.isNewGaokaoProvince()) {
                categoryTypeTv.text = "选科"
                val subjects = SyNGkSecondBatch.getGkChooseSubjectsList(this)
                for (subject in subjects) {
                    categoryOptions.add(Option(subject.name, subject.zh))
                    // Each pass reads index 0, so after the loop the name and category reflect the
                    // first subject only.
                    categoryName.text = categoryOptions[0].name
                    request.category = if ("理科".contains(categoryOptions[0].id)) "2" else "1"
                }
                subjectList = subjects
            } else {
                subjectMode = false
                if (optionMap.containsKey(options.latestYear.toString())) {
                    // The containsKey check just above makes the !! lookup non-null.
                    categoryOptions.addAll(optionMap[options.latestYear.toString()]!!)
                }
                categoryTypeTv.text = "科类"
                if (!categoryOptions.isEmpty()) {
                    categoryName.text = categoryOptions[0].name
                    request.category = optionMap[options.latestYear.toString()]?.let {
                        it[0]?.let {
                            it.id ?: ""
                        }
                    } ?: ""
                }

            }

        }
        // This runs even when request.category is "", which happens when no category option was
        // available.
        presenter.loadQueryOptions(request.category)
    }

    override fun showUseCounts(useCounts: UseCounts) {
        // rest is converted to Int here, and every later check and decrement uses this local copy.
        remainingCount = useCounts.rest.toInt()
        updateCountText(false)
    }

    override fun showQueryError() {
        // Clearing batchOptions means the finish button will not call returnData for the batch
        // picker until a later load succeeds.
        request.batch = ""
        batchName.text = ""
        batchOptions = ArrayList()
    }

    /**
     * The previous batch is cleared first, so an empty result leaves no stale batch in the
     * request. Otherwise the first option becomes the default.
     */
    override fun showOptions(options: ArrayList<Option>) {
        request.batch = ""
        batchName.text = ""
        if (options.isNotEmpty()) {
            request.batch = options[0].id
            batchName.text = options[0].name

        }
        batchOptions = options
    }

    override fun showLevelError() {

    }

    //切换显示状态
    private fun toggleGradePopup(open: Boolean) {
        // The panel opens only when open is true and it is currently hidden. For example, calling
        // with true while it is visible closes it, and calling with false always closes it.
        queryPopLayout.visibility = if (open && queryPopLayout.visibility != View.VISIBLE) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The arrow state flips in the same way: true while it is shown gives false, so the icon
        // follows the panel.
        gradePopupShown = open && !gradePopupShown
        gradeTv.setDrawableRight(if (gradePopupShown) R.drawable.zytb_icon_xs else R.drawable.zytb_icon_xz)
    }

}
