/*
 * Lets the user look up universities either by provincial rank or by admission score, then passes
 * the chosen filters to QueryUniversityResultActivity. onCreate fixes the mode from the launching
 * intent and sets mode-specific texts and a default range. Once the base class reports its options
 * loaded, onOptionsLoaded builds the pickers, fills the year list and wires the click listeners.
 * The year choice drives the category list through updateCategory, and xgkState decides whether
 * the category row opens the subject picker or the category picker. All choices live in the
 * selected* fields, which the query button packs into intent extras.
 */
package com.allalix.career.voluntaryfill.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import com.allalix.career.R
import com.allalix.career.ScoreLimitEnum
import com.allalix.career.base.BaseQueryOptionsActivity
import com.allalix.hfs.HfsApp
import com.allalix.hfs.utils.UmengEvent
import com.allalix.networkmodule.utils.JsonUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxdnaui.YxTitleBar1b
import com.allalix.yxrequest.career.voluntaryfilling.entity.Option
import com.allalix.yxrequest.career.voluntaryfilling.entity.Subjects

/**
 * 按位次/按投档分查学校
 */
class QueryUniversityByRankOrScoreActivity : BaseQueryOptionsActivity() {
    /**
     * Query type codes shared with the result screen under queryTypeKey; start() passes one of
     * them to launch this screen.
     */
    companion object {
        const val queryTypeKey = "key_query_type"
        const val RANK_QUERY_TYPE = 2
        const val SCORE_QUERY_TYPE = 3

        fun start(context: Context, queryType: Int) {
            val intent = Intent(context, QueryUniversityByRankOrScoreActivity::class.java)
            intent.putExtra(queryTypeKey, queryType)
            context.startActivity(intent)
        }

    }

    /**
     * Views are looked up lazily, so each resolves on first use; the first use is in initView,
     * which onCreate calls after setContentView.
     */
    private val titleBar by lazy {
        findViewById<YxTitleBar1b>(R.id.titleBar)
    }
    private val topImage by lazy {
        findViewById<ImageView>(R.id.topIv)
    }
    private val yearText by lazy {
        findViewById<TextView>(R.id.yearTv)
    }
    private val queryTypeText by lazy {
        findViewById<TextView>(R.id.queryTypeTv)
    }
    private val rangeText by lazy {
        findViewById<TextView>(R.id.rangeTv)
    }
    private val rangeTypeText by lazy {
        findViewById<TextView>(R.id.rangeTypeTv)
    }
    /** 科类或选科 */
    private val categoryText by lazy {
        findViewById<TextView>(R.id.categoryTv)
    }
    private val queryEdit by lazy {
        findViewById<EditText>(R.id.queryEt)
    }

    private val queryButton by lazy {
        findViewById<View>(R.id.queryBt)
    }

    /**
     * Defaults to rank mode; onCreate overwrites it from the intent and falls back to 2 when the
     * extra is absent.
     */
    private var queryType = 2 // 2-按位次; 3-按分数

    private var yearOptions: ArrayList<String> = arrayListOf()
    /**
     * Category list for the currently selected year, replaced by updateCategory each time the year
     * changes.
     */
    private var categoryOptions: ArrayList<Option>? = arrayListOf()

    private var yearPicker: OptionsPickerView<String>? = null
    private var categoryPicker: OptionsPickerView<Option>? = null
    private var selectedCategory: Option? = null
    private var subjectPicker: OptionsPickerView<Subjects>? = null

    private var rangePicker: OptionsPickerView<String>? = null
    private var rankRanges: ArrayList<String> = arrayListOf()
    private var scoreRanges: ArrayList<String> = arrayListOf()

    /**
     * Current choices read by the query button; selectedRange gets its default from initView
     * before any picker exists.
     */
    private var selectedYear: String = ""
    private var selectedRange: String = ""
    private var selectedSubject : Subjects? = null

    /**
     * An xgkState of 1 switches the category row to subject selection.
     */
    private fun isNewGaokao() = xgkState == 1

    private fun initCategoryPicker() {
        // The select callback fires when returnData() is called from the confirm button; options1
        // indexes into the list last passed to setPicker.
        categoryPicker = OptionsPickerBuilder(this, { options1, options2, options3, v ->
            val option = categoryOptions?.get(options1)
            categoryText.text = option?.name
            selectedCategory = option
        })
                .setLayoutRes(R.layout.dialog_options_picker) { v ->
                    val cancelTv = v.findViewById<TextView>(R.id.cancelTv)
                    val sureTv = v.findViewById<TextView>(R.id.sureTv)
                    // The confirm button color depends on whether the app runs as the parent
                    // client; every picker here repeats this same layout setup.
                    sureTv.setTextColor(ContextCompat.getColor(this, if (HfsApp.getInstance().isParentClient) R.color.y15 else R.color.r25))
                    cancelTv.onClick {
                        categoryPicker?.dismiss()
                    }
                    sureTv.onClick {
                        // returnData() hands the current wheel position to the select callback
                        // before the dialog closes; dismissing alone would leave the selection
                        // unchanged.
                        categoryPicker?.returnData()
                        categoryPicker?.dismiss()
                    }
                }
                .setTextColorCenter(ContextCompat.getColor(this, R.color.c12))
                .setTextColorOut(ContextCompat.getColor(this, R.color.c25))
                .setContentTextSize(21)
                .isDialog(true)
                .build()
    }

    /**
     * Sets the mode-specific title, image, labels and hint, plus the default range: "500" for rank
     * and "-10" for score, both of which appear in the lists initRangeOptions builds later.
     */
    private fun initView() {
        if (queryType == 2) {
            titleBar.titleView.text = "按位次查学校"
            topImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.zytb_img_twcks))

            rangeTypeText.text = "位次范围"
            queryTypeText.text = "位次"
            selectedRange = "500"
            queryEdit.hint = "请输入你的位次"
        } else {
            titleBar.titleView.text = "按投档分查学校"
            topImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.zytb_img_tfsks))

            rangeTypeText.text = "分数范围"
            queryTypeText.text = "分数"
            selectedRange = "-10"
            queryEdit.hint = "请输入你的分数"
        }
    }

    /**
     * Order matters: the pickers must exist before initYearOptions calls setPicker on them, and
     * listeners are bound only after the data is loaded, so taps on the rows do nothing before
     * then.
     */
    override fun onOptionsLoaded() {
        initPickers()
        initYearOptions()
        bindListeners()
    }

    private fun bindListeners() {
        yearText.onClick {
            yearPicker?.show()
        }

        categoryText.onClick {
            if (isNewGaokao()) {
                subjectPicker?.show()
            } else {
                categoryPicker?.show()
            }
        }

        rangeText.onClick {
            rangePicker?.show()
        }

        queryButton.onClick {
            // An empty input only shows a mode-specific prompt and starts nothing.
            val query = queryEdit.text.toString()
            if(query.isNotEmpty()) {
                if(queryType == SCORE_QUERY_TYPE) {
                    // Score mode rejects input longer than three characters, such as "1000", and
                    // then compares the number against ScoreLimitEnum.PROVINCE.syScore; rank input
                    // gets no such checks.
                    if(query.length > 3){
                        showToast("请输入0到999之前的数字")
                        return@onClick
                    }
                    val queryNum = query.toLong()
                    if(queryNum > ScoreLimitEnum.PROVINCE.syScore) {
                        showToast("请输入正常数值的分数")
                        return@onClick
                    }
                }

                if(queryType == RANK_QUERY_TYPE) {
                    UmengEvent.onEvent(getContext(), "sygh_zytb_twcksqx_Bcx")
                } else {
                    UmengEvent.onEvent(getContext(), "sygh_zytb_tfsksqx_Bcx")
                }

                // Everything the result screen needs travels as extras. The options map is
                // serialized to JSON, while the Option and Subjects values are put in directly, so
                // they must match a Serializable or Parcelable overload of putExtra. Both
                // selectedCategory and selectedSubject are sent in either mode, though
                // selectedSubject is assigned only on the new-mode paths.
                val intent = Intent(this, QueryUniversityResultActivity::class.java)
                intent.putExtra("key_is_new_gaokao", isNewGaokao())
                intent.putExtra(queryTypeKey,queryType)
                intent.putExtra("key_gk_year",gkYear)
                intent.putExtra("key_xgk_state",xgkState)
                intent.putExtra("key_year", selectedYear)
                intent.putExtra("key_options", JsonUtils.toJson3(options))
                intent.putExtra("key_category", selectedCategory)
                intent.putExtra("key_subjects", selectedSubject)
                intent.putExtra("key_subjects_list", subjects)
                intent.putExtra("key_range", selectedRange)
                intent.putExtra("key_query_content", query)
                startActivity(intent)
            }else{
                if(queryType == RANK_QUERY_TYPE) {
                    showToast("请先输入位次")
                } else {
                    showToast("请先输入分数")
                }
            }
        }
    }

    /**
     * Takes the years from the keys of options, in the map's iteration order, and makes the first
     * one the default. It expects at least one year, because yearOptions[0] is read
     * unconditionally. It then fills the category and range rows for that year.
     */
    private fun initYearOptions() {
        val temp = options?.keys?.toList() ?: listOf()
        temp.forEach { yearOptions.add(it) }
        yearPicker?.setPicker(yearOptions)
        selectedYear = yearOptions[0]
        yearText.text = selectedYear
        updateCategory()
        initRangeOptions()
    }

    /**
     * Builds all four picker dialogs without data; each gets its list later through setPicker.
     */
    private fun initPickers() {
        initYearPicker()
        initCategoryPicker()
        initSubjectPicker()
        initRangePicker()
    }

    private fun initRangePicker() {
        rangePicker = OptionsPickerBuilder(this, { options1, options2, options3, v ->
            val range = if (queryType == 2) rankRanges[options1] else scoreRanges[options1]
            rangeText.text = range
            selectedRange = range
        })
                .setLayoutRes(R.layout.dialog_options_picker) { v ->
                    val cancelTv = v.findViewById<TextView>(R.id.cancelTv)
                    val sureTv = v.findViewById<TextView>(R.id.sureTv)
                    sureTv.setTextColor(ContextCompat.getColor(this, if (HfsApp.getInstance().isParentClient) R.color.y15 else R.color.r25))
                    cancelTv.onClick {
                        rangePicker?.dismiss()
                    }
                    sureTv.onClick {
                        rangePicker?.returnData()
                        rangePicker?.dismiss()
                    }
                }
                .setTextColorCenter(ContextCompat.getColor(this, R.color.c12))
                .setTextColorOut(ContextCompat.getColor(this, R.color.c25))
                .setContentTextSize(21)
                .isDialog(true)
                .build()
    }


    private fun initSubjectPicker() {
        subjectPicker = OptionsPickerBuilder(this, { options1, options2, options3, v ->
            val subject = subjects?.get(options1)
            categoryText.text = subject?.zh
            selectedSubject = subject
        })
                .setLayoutRes(R.layout.dialog_options_picker) { v ->
                    val cancelTv = v.findViewById<TextView>(R.id.cancelTv)
                    val sureTv = v.findViewById<TextView>(R.id.sureTv)
                    sureTv.setTextColor(ContextCompat.getColor(this, if (HfsApp.getInstance().isParentClient) R.color.y15 else R.color.r25))
                    cancelTv.onClick {
                        subjectPicker?.dismiss()
                    }
                    sureTv.onClick {
                        subjectPicker?.returnData()
                        subjectPicker?.dismiss()
                    }
                }
                .setTextColorCenter(ContextCompat.getColor(this, R.color.c12))
                .setTextColorOut(ContextCompat.getColor(this, R.color.c25))
                .setContentTextSize(21)
                .isDialog(true)
                .build()
    }

    private fun initYearPicker() {
        yearPicker = OptionsPickerBuilder(this, { options1, _, _, _ ->
            val year = yearOptions[options1]
            yearText.text = year
            selectedYear = year
            updateCategory()
        })
                .setLayoutRes(R.layout.dialog_options_picker) { v ->
                    val cancelTv = v.findViewById<TextView>(R.id.cancelTv)
                    val sureTv = v.findViewById<TextView>(R.id.sureTv)
                    sureTv.setTextColor(ContextCompat.getColor(this, if (HfsApp.getInstance().isParentClient) R.color.y15 else R.color.r25))
                    cancelTv.onClick {
                        yearPicker?.dismiss()
                    }
                    sureTv.onClick {
                        yearPicker?.returnData()
                        yearPicker?.dismiss()
                    }
                }
                .setTextColorCenter(ContextCompat.getColor(this, R.color.c12))
                .setTextColorOut(ContextCompat.getColor(this, R.color.c25))
                .setContentTextSize(21)
                .isDialog(true)
                .build()
    }

    /**
     * In both modes the category list is taken from options for selectedYear and its first entry
     * is preselected. New mode also preselects the first subject and shows its label, while only
     * the old mode feeds the category picker. This expects non-empty lists; a null options map
     * just leaves the selections null.
     */
    private fun updateCategory() {
        if (isNewGaokao()) {
            findViewById<TextView>(R.id.categoryTitleTv).text = "选科"
            selectedSubject = subjects?.get(0)
            categoryOptions = options?.get(selectedYear)
            selectedCategory = categoryOptions?.get(0)

            categoryText.text = selectedSubject?.zh

            subjectPicker?.setPicker(subjects)

        } else  {
            findViewById<TextView>(R.id.categoryTitleTv).text = "科类"
            categoryOptions = options?.get(selectedYear)
            selectedCategory = categoryOptions?.get(0)
            categoryText.text = selectedCategory?.name

            categoryPicker?.setPicker(categoryOptions)
        }
    }

    /**
     * Rank ranges step from 0 up to 1000, and score ranges step from 0 down to -20. The label
     * shows selectedRange as set by initView, not the first list entry.
     */
    private fun initRangeOptions() {
        if (queryType == RANK_QUERY_TYPE) {
            rankRanges.add("0")
            rankRanges.add("50")
            rankRanges.add("100")
            rankRanges.add("150")
            rankRanges.add("200")
            rankRanges.add("500")
            rankRanges.add("750")
            rankRanges.add("1000")
            rangePicker?.setPicker(rankRanges)
        } else {
            scoreRanges.add("0")
            scoreRanges.add("-5")
            scoreRanges.add("-10")
            scoreRanges.add("-15")
            scoreRanges.add("-20")
            rangePicker?.setPicker(scoreRanges)
        }
        rangeText.text = selectedRange
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // queryMode is assigned before super.onCreate, so it is already set while the base class's
        // onCreate runs.
        queryMode = 5
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_query_university_by_rank)
        // A missing extra falls back to rank mode; initView must come after setContentView because
        // the lazy views look up ids in the inflated layout.
        queryType = intent?.getIntExtra(queryTypeKey, 2) ?: 2
        initView()
    }
}
