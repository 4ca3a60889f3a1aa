/*
 * Shows a score-to-rank table for a chosen year and category, with an optional score that selects
 * and highlights the matching row. On creation the activity asks the presenter for options, and
 * showOptions picks the first year and its first category, then queries page 1. Later searches,
 * clears and popup picks all repeat that page-1 query, and showResults stamps every row with its
 * page numbers. Scrolling to the top then loads the page before the lowest stamped page and
 * prepends it, and scrolling to the bottom loads the page after the highest one and appends it.
 * FormDetailAdapter keeps one target score, used to colour every row it binds.
 */
package com.allalix.career.level

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.button.YxButton
import com.allalix.career.CareerClickUtil
import com.allalix.career.R
import com.allalix.career.batchline.PopOptions
import com.allalix.hfs.HfsApp
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.hfs.utils.UmengEvent
import com.allalix.utils.CommonUtils
import com.allalix.utils.ListUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.career.level.LevelForm
import com.allalix.yxrequest.career.level.LevelOptions
import com.allalix.yxrequest.career.level.LevelQueryResult
import com.allalix.yxrequest.career.level.Option

/**
 * Receives the presenter's callbacks through LevelContract.LevelView: showOptions once the filters
 * arrive, showResults for every page and showEmptyState on failure.
 */
class LevelQueryActivity : BaseActivity(), LevelContract.LevelView {

    private var selectedTab: Int = 0 // 0 是年份 1 是类别
    private var selectedYear: String = ""
    private var selectedOptionId: String = ""
    /**
     * Null or empty means no score filter, so no row is highlighted and the list is not scrolled
     * to a score.
     */
    private var inputScore: String? = null
    /**
     * Filled in showOptions from the map's keys in their iteration order, so the first entry is
     * the default year.
     */
    private var yearList: ArrayList<String> = arrayListOf()
    private lateinit var presenter: LevelPresenter
    private lateinit var formAdapter: FormDetailAdapter
    /**
     * Keyed by year as an Int; selectedYear is a String and is converted with toInt() on every
     * lookup.
     */
    private lateinit var optionMap: LinkedHashMap<Int, ArrayList<Option>>
    private lateinit var optionsPop: PopOptions
    private lateinit var layoutManager: LinearLayoutManager

    private lateinit var rootLayout: View
    private lateinit var resultRecycler: RecyclerView
    private lateinit var yearText: TextView
    private lateinit var categoryText: TextView
    private lateinit var dividerLine: View
    private lateinit var vipButton: YxButton
    private lateinit var scoreInput: EditText
    private lateinit var searchText: TextView
    private lateinit var cancelIcon: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_level_query)
        rootLayout = findViewById(R.id.flRoot)
        resultRecycler = findViewById(R.id.rvLevelResult)
        yearText = findViewById(R.id.tvYear)
        categoryText = findViewById(R.id.tvCategory)
        dividerLine = findViewById(R.id.yxLine)
        vipButton = findViewById(R.id.tvOpenVip)
        scoreInput = findViewById(R.id.etInputScore)
        searchText = findViewById(R.id.etSearch)
        cancelIcon = findViewById(R.id.ivCancel)

        rootLayout.background = ContextCompat.getDrawable(this@LevelQueryActivity, R.drawable.shap_c29_corner_2dp)

        // Up-fetch starts at position 0, so reaching the top of the list calls onUpFetch to
        // prepend the previous page.
        formAdapter = FormDetailAdapter(null).apply {
            setUpFetchEnable(true)
            setUpFetchListener { onUpFetch(this@apply) }
            setStartUpFetchPosition(0)
            // Assigns the activity's layoutManager field, which must be set before the
            // RecyclerView reads it below and before showResults scrolls with it.
            layoutManager = LinearLayoutManager(this@LevelQueryActivity)
        }
        resultRecycler.layoutManager = layoutManager
        resultRecycler.adapter = formAdapter
        optionsPop = PopOptions(this).apply {
            // Any dismissal, including the one made after a pick, clears the selected look of both
            // filter tabs.
            setOnDismissListener {
                resetTabs()
            }
        }

        yearText.onClick { onYearClick(it) }
        categoryText.onClick { onCategoryClick(it) }
        searchText.onClick { onSearchClick(it) }
        cancelIcon.onClick { onClearClick(it) }
        scoreInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only warns about input of four or more characters; the actual check that blocks
                // the query is in onSearchClick.
                if (TextUtils.isEmpty(s?.toString())) {
                    cancelIcon.visibility = View.GONE
                } else {
                    if (s.toString().length > 3) {
                        showToast("请输入0到999之前的数字")
                    }
                    cancelIcon.visibility = View.VISIBLE
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        presenter = LevelPresenter(this)
        optionMap = LinkedHashMap()
        // optionMap is initialised just above, so it exists even before showOptions replaces it
        // with the loaded map.
        presenter.loadOptions()

        vipButton.text = if (HfsApp.getInstance().isParentClient) {
            resources.getString(R.string.become_career_vip_tip)
        } else resources.getString(R.string.student_become_career_vip_tip)
        vipButton.onClick { onVipClick(it) }
        // A role above 2 hides the upsell; the same threshold unlocks searching and paging below.
        vipButton.visibility = if (UserInfoSPCache.getCareerVipRole() > 2) View.GONE else View.VISIBLE
    }

    /**
     * Replaces the placeholder map and selects the first year and that year's first category as
     * the defaults, then runs the first page-1 query.
     */
    override fun showOptions(options: LevelOptions) {
        optionMap = options.options
        for (key in options.options.keys) {
            yearList.add(key.toString())
        }
        selectedYear = if (yearList.isNotEmpty()) yearList[0] else ""
        yearText.text = selectedYear
        // Builds the id with a template, so a year with no option list yields the text "null"
        // rather than an empty string.
        selectedOptionId = if (optionMap.isNotEmpty() && !TextUtils.isEmpty(selectedYear))
            "${optionMap[selectedYear.toInt()]?.get(0)?.id}" else ""
        categoryText.text = if (optionMap.isNotEmpty() && !TextUtils.isEmpty(selectedYear))
            optionMap[selectedYear.toInt()]?.get(0)?.name else ""
        presenter.queryResults(false, true, selectedYear, selectedOptionId, inputScore, null, 1)
    }

    /**
     * 输入分数查询结果
     */
    override fun showResults(isLoadMore: Boolean, isRefresh: Boolean, result: LevelQueryResult) {
        optionsPop.dismiss()
        // Paging beyond the first page is turned on only for a role above 2, so other users see
        // one page.
        formAdapter.setEnableLoadMore(UserInfoSPCache.getCareerVipRole() > 2)
        val score = scoreInput.text?.toString()
        // Every row carries its page number and page list, because onUpFetch and onLoadMore read
        // them back from the first and last row.
        result.list.forEach {
            it.pageNum = result.pageNum
            it.pageNums = result.pageNums
        }
        // A load-more that returns no rows ends paging; otherwise the rows are appended with the
        // current score.
        if (isLoadMore) {
            if (ListUtils.isEmpty(result.list)) {
                formAdapter.loadMoreEnd()
            } else {
                formAdapter.appendData(score, result.list)
                formAdapter.loadMoreComplete()
            }
        } else {
            // The load-more listener is attached when page 1 arrives and only if load-more was
            // enabled just above.
            if (result.pageNum == 1) {
                if (formAdapter.isLoadMoreEnable) {
                    formAdapter.setOnLoadMoreListener({ onLoadMore(formAdapter) }, resultRecycler)
                }
            }
            // A fresh page-1 query replaces the whole list. Any other non-load-more result comes
            // from onUpFetch and is prepended.
            if (result.pageNum <= 1 && (isRefresh)) {
                formAdapter.resetData(score, result.list)
                var targetPosition = 0
                if (!TextUtils.isEmpty(score)) {
                    // no matching row leaves the position past the last item
                    targetPosition = result.list.size
                    for (i in 0 until result.list.size) {
                        // A minScore containing "-" is skipped, so only single numeric values can
                        // match the score.
                        if (!TextUtils.isEmpty(result.list[i].minScore) && !result.list[i].minScore.contains("-")) {
                            val min = result.list[i].minScore.toFloat()
                            if (min == score!!.toFloat()) {
                                targetPosition = i
                                break
                            }
                        }
                    }
                }
                // Scrolls so that the target row has up to three rows above it: a target of 10
                // scrolls to 7, and a target of 2 scrolls to 0.
                if (targetPosition < 3) {
                    layoutManager.scrollToPositionWithOffset(targetPosition, 0)
                } else {
                    layoutManager.scrollToPositionWithOffset(targetPosition - 3, 0)
                }
            } else {
                formAdapter.addDataAt(0, score, result.list)
            }
            // Clears the up-fetch guard set in onUpFetch, so the next scroll to the top can
            // request another page.
            formAdapter.setUpFetching(false)
            formAdapter.loadMoreComplete()
        }
    }

    /**
     * A non-error empty state leaves the list untouched; an error marks the pending load-more as
     * failed so the adapter can retry it.
     */
    override fun showEmptyState(isError: Boolean) {
        if (isError) {
            formAdapter.loadMoreFail()
        }
    }

    private fun onSearchClick(view: View) {
        // Users with a role of 2 or below are sent to the VIP page instead of searching.
        if (UserInfoSPCache.getCareerVipRole() > 2) {
            UmengEvent.onEvent(this, "sygh_zytb_fswczh_Bcx")
            inputScore = scoreInput.text?.toString()
            if (TextUtils.isEmpty(inputScore)) {
                showToast("请先输入分数")
            } else {

                // A length of four or more is rejected, which limits the input to at most three
                // characters before the page-1 query runs.
                if (scoreInput.text.toString().length >= 4) {
                    showToast("请输入0到999之前的数字")
                } else {
                    presenter.queryResults(false, true, selectedYear, selectedOptionId, inputScore, null, 1)
                }
            }
        } else {
            CareerClickUtil.openVipPage(this)
        }
    }

    private fun onVipClick(view: View) {
        HfsApp.getInstance().startCareerVip(this)
    }

    private fun onClearClick(view: View) {
        // Does nothing when the box is already empty; otherwise it drops the score and reloads
        // page 1 without a highlight.
        if (!TextUtils.isEmpty(scoreInput.text.toString())) {
            scoreInput.setText("")
            inputScore = null
            presenter.queryResults(false, true, selectedYear, selectedOptionId, inputScore, null, 1)
        }
    }

    /**
     * Shared by both popups; selectedTab decides whether index and result refer to a category of
     * the current year or to a year.
     */
    private val optionListener = { index: Int, result: String ->
        inputScore = scoreInput.text?.toString()
        if (selectedTab == 1) {
            categoryText.text = result
            selectedOptionId = optionMap[selectedYear.toInt()]?.let { it[index].id.toString() } ?: ""
        } else {
            yearText.text = result
            selectedYear = result
            // Changing the year also resets the category to that year's first option, so the id
            // and label never point at another year's list.
            selectedOptionId = if (!ListUtils.isEmpty(optionMap[selectedYear.toInt()]))
                "${optionMap[selectedYear.toInt()]!![0].id}" else ""
            categoryText.text = optionMap[selectedYear.toInt()]!![0].name
        }
        optionsPop.dismiss()
        presenter.queryResults(false, true, selectedYear, selectedOptionId, if (!TextUtils.isEmpty(inputScore)) inputScore else null, null, 1)
    }

    /**
     * 选择科目
     */
    private fun onCategoryClick(view: View) {
        selectedTab = 1
        yearText.isSelected = false
        categoryText.isSelected = true
        val optionList = arrayListOf<String>()
        // A year missing from the map shows an empty popup rather than failing.
        if (optionMap.containsKey(selectedYear.toInt())) {
            optionMap[selectedYear.toInt()]!!.forEach { optionList.add(it.name) }
        }
        optionsPop.showOptions(optionList, optionListener, categoryText.text.toString())
        optionsPop.showAsDropDown(dividerLine)

    }

    private fun onUpFetch(adapter: FormDetailAdapter) {
        // The isUpFetching check stops a second request while one page is still loading.
        if (!ListUtils.isEmpty(adapter.data) && !adapter.isUpFetching) {
            val firstForm = adapter.getItem(0)
            firstForm?.pageNum?.let {
                var pageNum = it
                if (!ListUtils.isEmpty(firstForm.pageNums)) {
                    pageNum = firstForm.pageNums[0]
                    // Takes the smallest entry of pageNums, so the request targets the page just
                    // before the earliest one loaded; for pageNums [3, 4] it asks for page 2.
                    firstForm.pageNums.forEach { next ->
                        pageNum = if (pageNum < next) {
                            pageNum
                        } else {
                            next
                        }
                    }
                }
                // At page 1 nothing precedes it, so the fetching flag is cleared and no request is
                // made.
                if (pageNum <= 1) {
                    adapter.setUpFetching(false)
                } else {
                    adapter.setUpFetching(true)
                    // Passes no score, so the flags lead showResults to prepend the page rather
                    // than replace the list.
                    presenter.queryResults(false, false, selectedYear, selectedOptionId, null, null, pageNum - 1)
                }
            }
        }
    }

    private fun onLoadMore(adapter: FormDetailAdapter) {
        if (!ListUtils.isEmpty(adapter.data)) {
            val lastForm = adapter.getItem(adapter.data.size - 1)
            lastForm?.let {
                var pageNum = lastForm.pageNum
                if (!ListUtils.isEmpty(lastForm.pageNums)) {
                    pageNum = lastForm.pageNums[0]
                    // Takes the largest entry of pageNums, so for [3, 4] the next request is page
                    // 5.
                    lastForm.pageNums.forEach { next ->
                        pageNum = if (pageNum > next) {
                            pageNum
                        } else {
                            next
                        }
                    }
                }
                presenter.queryResults(true, false, selectedYear, selectedOptionId, null, null, pageNum + 1)
            }
        } else {
            // With no rows there is no page to continue from, so the pending load-more is simply
            // completed.
            adapter.loadMoreComplete()
        }
    }

    private fun onYearClick(v: View) {
        selectedTab = 0
        yearText.isSelected = true
        categoryText.isSelected = false
        // The current year is passed as the option to mark in the popup.
        optionsPop.showOptions(yearList, optionListener, selectedYear)
        optionsPop.showAsDropDown(dividerLine)
    }

    private fun resetTabs() {
        yearText.isSelected = false
        categoryText.isSelected = false
    }

    /**
     * Binds LevelForm rows and keeps one target score for highlighting; each data method resets
     * that score before changing the rows.
     */
    class FormDetailAdapter(var dataList: List<LevelForm>?)
        : BaseQuickAdapter<LevelForm, BaseViewHolder>(R.layout.item_level_form_detail, dataList) {

        /**
         * -1 means no score. Because minScore values with "-" are skipped, -1 never equals or
         * exceeds a minScore that is checked, so nothing is highlighted.
         */
        private var targetScore: Float = -1.0f

        /**
         * 改变数据
         * @param targetScore 需要改变高亮位置的分数
         */
        fun addDataAt(index: Int, targetScore: String?, data: List<LevelForm>) {
            // Inserts the rows at index; index 0 is how a previous page is prepended above the
            // current list.
            this.targetScore = if (TextUtils.isEmpty(targetScore)) {
                -1.0f
            } else {
                targetScore!!.toFloat()
            }
            addData(index, data)
        }

        fun appendData(targetScore: String?, data: List<LevelForm>) {
            this.targetScore = if (TextUtils.isEmpty(targetScore)) {
                -1.0f
            } else {
                targetScore!!.toFloat()
            }
            addData(data)
        }

        fun resetData(targetScore: String?, data: List<LevelForm>) {
            this.targetScore = if (TextUtils.isEmpty(targetScore)) {
                -1.0f
            } else {
                targetScore!!.toFloat()
            }
            setNewData(data)
        }

        override fun convert(helper: BaseViewHolder, item: LevelForm) {
            val position = helper.adapterPosition
            // The last row hides its divider line, and all other rows keep theirs visible.
            if (position == itemCount - 1) {
                helper.setGone(R.id.line, false)
            } else {
                helper.setVisible(R.id.line, true)
            }
            val isMaxValid = !TextUtils.isEmpty(item.maxScore) && !item.maxScore.contains("-")
            val isMinValid = !TextUtils.isEmpty(item.minScore) && !item.minScore.contains("-")
            // Both bounds numeric with a gap of more than 1 shows a range, e.g. 500 and 503 give
            // "500 ~503", while 500 and 501 show only 500. Only a valid min shows the min followed
            // by "及以上". Any other combination shows minScore as it is.
            val scoreSection = when {
                isMaxValid && isMinValid -> if (item.maxScore.toFloat() - item.minScore.toFloat() > 1) {
                    "${CommonUtils.formatFloat(item.minScore.toFloat())} ~${CommonUtils.formatFloat(item.maxScore.toFloat())}"
                } else {
                    CommonUtils.formatFloat(item.minScore.toFloat())
                }
                isMaxValid || !isMinValid -> item.minScore
                else -> "${CommonUtils.formatFloat(item.minScore.toFloat())}及以上"
            }
            helper.getView<TextView>(R.id.tvScore).text = scoreSection
            // A row is highlighted when its minScore equals the target, or the target lies
            // strictly between minScore and maxScore, or it is the first row and the target is
            // above its minScore. For example, a target of 505 highlights a row of 500 to 510, and
            // a target of 720 highlights a first row with minScore 690.
            if (isHighlighted(item, position)) {
                helper.setTextColor(R.id.tvScore, ContextCompat.getColor(mContext, R.color.r25))
                helper.setTextColor(R.id.tvPlace, ContextCompat.getColor(mContext, R.color.r25))
                helper.setTextColor(R.id.tvPlaceSection, ContextCompat.getColor(mContext, R.color.r25))
                helper.setTextColor(R.id.tvSameScoreNum, ContextCompat.getColor(mContext, R.color.r25))
                helper.setBackgroundColor(R.id.flRoot, Color.parseColor("#FFF8F8"))
            } else {
                helper.setTextColor(R.id.tvScore, ContextCompat.getColor(mContext, R.color.c24))
                helper.setTextColor(R.id.tvPlace, ContextCompat.getColor(mContext, R.color.c24))
                helper.setTextColor(R.id.tvPlaceSection, ContextCompat.getColor(mContext, R.color.c24))
                helper.setTextColor(R.id.tvSameScoreNum, ContextCompat.getColor(mContext, R.color.c24))
                helper.setBackgroundColor(R.id.flRoot, ContextCompat.getColor(mContext, R.color.c01))
            }
            helper.setText(R.id.tvPlaceSection, item.rankArea)
            helper.setText(R.id.tvPlace, item.rank)
            helper.setText(R.id.tvSameScoreNum, "${item.count}")
        }

        /**
         * 根据target改变高亮的位置
         */
        private fun isHighlighted(item: LevelForm, position: Int) =
                !TextUtils.isEmpty(item.minScore) && !item.minScore.contains("-") && (targetScore == item.minScore.toFloat() ||
                        !TextUtils.isEmpty(item.maxScore) && !item.maxScore.contains("-")
                        && targetScore > item.minScore.toFloat()
                        && targetScore < item.maxScore.toFloat() || position == 0 && targetScore > item.minScore.toFloat())
    }

    companion object {

        @JvmStatic
        fun start(activity: FragmentActivity) {
            // Launches with a bare intent; the screen needs no extras because it loads its own
            // options on creation.
            activity.startActivity(Intent(activity, LevelQueryActivity::class.java))
        }
    }

}
