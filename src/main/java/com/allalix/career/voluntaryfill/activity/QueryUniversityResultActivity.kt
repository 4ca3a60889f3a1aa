/*
 * Shows a paged list of universities that match a rank query or a score query, starting from the
 * year, category or subjects, range and query value passed in the intent. onCreate reads the
 * extras, builds the year, category and range lists, then the pop lists, filter tabs and load-more
 * handling, and finally asks the presenter for page 1. The presenter answers through
 * showUniversities or showEmpty. Every trigger first changes the shared fields and then calls
 * requestUniversities. These triggers are a pop-list pick, a search, a confirmed filter and a
 * load-more. The shared fields are year, category, subjects, range, the min/max bounds, the filter
 * flags, page and isRefresh.
 */
package com.allalix.career.voluntaryfill.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.allalix.button.YxButton
import com.allalix.career.R
import com.allalix.career.ScoreLimitEnum
import com.allalix.career.voluntaryfill.adapter.QueryUniversityResultAdapter
import com.allalix.career.voluntaryfill.contract.QueryUniversityResultView
import com.allalix.career.voluntaryfill.fragment.ScreenOptionsFragment
import com.allalix.career.voluntaryfill.presenter.QueryUniversityResultPresenter
import com.allalix.career.voluntaryfill.view.FilterTabsIndicator
import com.allalix.career.voluntaryfill.view.PopListView
import com.allalix.hfs.Constants
import com.allalix.hfs.HfsApp
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.hfs.preference.UserInfoSPCache
import com.allalix.networkmodule.utils.JsonUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.career.voluntaryfilling.entity.Option
import com.allalix.yxrequest.career.voluntaryfilling.entity.Subjects
import com.allalix.yxrequest.career.voluntaryfilling.entity.UniversityInfo
import com.allalix.yxrequest.career.voluntaryfilling.request.QueryUniversityByRankReq
import com.allalix.yxrequest.career.voluntaryfilling.request.QueryUniversityByScoreReq

/**
 * Implements the result view for the presenter and the confirm callback of ScreenOptionsFragment,
 * whose values arrive in onFilterConfirmed.
 */
class QueryUniversityResultActivity : BaseActivity(),
    QueryUniversityResultView,
    ScreenOptionsFragment.OnClickSureListener {

    /**
     * Intent extra keys used by getIntentData. The query type is read under the literal key
     * "key_query_type", which is not declared here; it defaults to 2.
     */
    companion object {
        // 是否是新高考
        const val KEY_IS_NEW_GAOKAO = "key_is_new_gaokao"
        /**
         * Read into gkYear with a default of 2019 when the extra is absent.
         */
        const val KEY_GK_YEAR = "key_gk_year"
        /**
         * A value of 1 puts the category tab into subjects mode (see isSubjectsMode); the default
         * is -1.
         */
        const val KEY_XGK_STATE = "key_xgk_state"

        // 要查询的位次年份
        const val KEY_YEAR = "key_year"

        // 位次年份下所有类别
        const val KEY_OPTIONS = "key_options"

        // 位次类别
        const val KEY_CATEGORY = "key_category"

        /**
         * A serialized Subjects object; its en value goes into requests and detail URLs.
         */
        const val KEY_SUBJECTS = "key_subjects"

        /**
         * A serialized ArrayList of Subjects that backs the subjects pop list; the cast is
         * unchecked.
         */
        const val KEY_SUBJECTS_LIST = "key_subjects_list"

        // 上下限范围
        const val KEY_RANGE = "key_range"

        // 查询内容
        const val KEY_QUERY_CONTENT = "key_query_content"

    }

    /**
     * Created in onCreate only after all setup calls, so nothing may call requestUniversities
     * before that point.
     */
    private lateinit var presenter: QueryUniversityResultPresenter
    /**
     * Assigned in setupRecyclerView; onLoadMore and the show callbacks read its data, so it must
     * exist before any response arrives.
     */
    private lateinit var queryUniversityResultAdapter: QueryUniversityResultAdapter


    /**
     * Each view is resolved lazily on first access, so none of them may be touched before
     * setContentView runs in onCreate.
     */
    private val drawerLayout by lazy { findViewById<DrawerLayout>(R.id.drawerLayout) }
    private val filterTabs by lazy { findViewById<FilterTabsIndicator>(R.id.filterTabs) }
    private val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.refreshLayout) }
    val recyclerView by lazy { findViewById<RecyclerView>(R.id.universityRv) }
    private val noDataView by lazy { findViewById<View>(R.id.noDateView) }
    /**
     * A dimming layer that is visible while a pop list is open; every pop list's dismiss listener
     * and the reset branch of the tab click hide it again.
     */
    private val layerView by lazy { findViewById<View>(R.id.layerView) }
    private val vipButton by lazy { findViewById<YxButton>(R.id.tvOpenVip) }
    /**
     * The drawer child that hosts ScreenOptionsFragment; it is also the view passed to openDrawer.
     */
    val screenFl by lazy { findViewById<View>(R.id.screenFl) }
    private val topLine by lazy { findViewById<View>(R.id.topLine) }
    private val searchButton by lazy { findViewById<View>(R.id.searchBt) }
    private val searchContentEt by lazy { findViewById<EditText>(R.id.searchContentEt) }

    // 高考年份相关
    var gkYear = 0
    /**
     * Filled from the intent; a null list leaves the subjects pop list empty and makes
     * subjectsList?.get calls yield null.
     */
    var subjectsList: ArrayList<Subjects>? = null
    /**
     * Keys are years in the order they appear in the JSON, because the map is linked; each value
     * lists the categories for that year.
     */
    var optionsMap: LinkedHashMap<String, ArrayList<Option>>? = null
    var isNewGaokao = false

    // 查询方式（2：查位次，3：查分数）
    var queryType = 2

    // 开启新高考
    var xgkState: Int? = -1

    /**
     * 当前选中的位次年份
     */
    var year: String = ""

    /**
     * 当前选中的类别
     */
    var category: Option? = null

    /**
     * Only en and zh are read; a null value sends "" as the subjects field.
     */
    var subjects: Subjects? = null

    // 查询上下限范围
    var range = ""

    /**
     * The rank bounds. For example, rank 3000 with range "100" gives minRank 3000 and maxRank
     * 3100.
     */
    var minRank: Double = 0.0
    var maxRank: Double = 0.0
    /**
     * The score bounds. For example, score 600 with range "-10" gives maxScore 600 and minScore
     * 590.
     */
    var minScore = 0
    var maxScore = 0
    /**
     * The query text from the intent; it is copied into the search field, and the bounds are later
     * recomputed from that field.
     */
    var queryContent: String = ""

    // 筛选项数据
    var province: String? = ""
    /**
     * The filter strings are passed to requests exactly as they are. Each of the six flag fields
     * holds "1" when selected and "" otherwise, as set in onFilterConfirmed.
     */
    var batch: String? = ""
    var schoolType: String? = ""
    var keyword: String? = ""
    var is985Filter: String? = ""
    var is211Filter: String? = ""
    var isDoubleTopFilter: String? = ""
    var hasGcFilter: String? = ""
    var isIndependentFilter: String? = ""
    var isPrivateFilter: String? = ""

    // 当前请求的页码
    var page = 1

    /**
     * 位次年份列表
     */
    val yearList = ArrayList<String>()

    /**
     * 类别数据列表
     */
    var categoryList: ArrayList<Option>? = ArrayList()

    /**
     * 范围数据列表.自己创建
     */
    val rangeList = ArrayList<String>()

    /**
     * 位次年份 PopList
     */
    private var yearPopList: PopListView<String>? = null

    /**
     * 类别 PopList
     */
    private var categoryPopList: PopListView<Option>? = null

    /**
     * 文理科 PopList
     */
    private var subjectsPopList: PopListView<Subjects>? = null

    /**
     * 范围 PopList
     */
    private var rangePopList: PopListView<String>? = null

    /**
     * True makes the next response replace the list; false makes it append. Every request path
     * sets it before calling requestUniversities.
     */
    var isRefresh = true


    // ui逻辑
    private fun resetPageAndQuery() {
        // Starts again from page 1 and replaces the list; used after any change to a tab or a
        // filter.
        page = 1
        isRefresh = true
        requestUniversities()
    }

     /**
      * Closes whichever pop list is showing, so that opening another pop list or the drawer never
      * leaves two pop lists stacked.
      */
     private fun dismissAllPops() {
        if (yearPopList?.isShowing() == true) {
            yearPopList?.dismiss()
        }
        if (categoryPopList?.isShowing() == true) {
            categoryPopList?.dismiss()
        }
        if (rangePopList?.isShowing() == true) {
            rangePopList?.dismiss()
        }
        if (subjectsPopList?.isShowing() == true) {
            subjectsPopList?.dismiss()
        }
    }

    /**
     * Chooses the request type by queryType: 2 sends the rank bounds, and anything else sends the
     * score bounds. The arguments are positional, so their order must match each request
     * constructor. A null category sends id 1, the page size is fixed at 10, and the empty strings
     * fill slots this screen does not use.
     */
    private fun requestUniversities() {
        if (queryType == 2) {
            presenter.queryByRank(
                QueryUniversityByRankReq(
                    year,
                    category?.id ?: 1,
                    subjects?.en ?: "",
                    "",
                    minRank,
                    maxRank,
                    "",
                    "",
                    "",
                    "",
                    "",
                    province,
                    batch,
                    keyword,
                    schoolType,
                    is985Filter,
                    is211Filter,
                    isDoubleTopFilter,
                    hasGcFilter,
                    isIndependentFilter,
                    isPrivateFilter,
                    "",
                    "",
                    "",
                    10,
                    page
                )
            )
        } else {
            // Same filters and paging as the rank request, but the bounds go in as minScore and
            // maxScore instead.
            presenter.queryByScore(
                QueryUniversityByScoreReq(
                    year,
                    category?.id ?: 1,
                    subjects?.en ?: "",
                    "",
                    "",
                    "",
                    minScore,
                    maxScore,
                    "",
                    "",
                    "",
                    province,
                    batch,
                    keyword,
                    schoolType,
                    is985Filter,
                    is211Filter,
                    isDoubleTopFilter,
                    hasGcFilter,
                    isIndependentFilter,
                    isPrivateFilter,
                    "",
                    "",
                    "",
                    10,
                    page
                )
            )
        }

    }


    /**
     * Must run before the setup methods, because they all read the fields filled here.
     */
    private fun getIntentData() {
        intent.run {
            isNewGaokao = getBooleanExtra(KEY_IS_NEW_GAOKAO, false)
            queryType = getIntExtra("key_query_type", 2)
            gkYear = getIntExtra(KEY_GK_YEAR, 2019)
            xgkState = getIntExtra(KEY_XGK_STATE, -1)
            // Both serializable extras are cast without a type check; a missing extra yields null.
            subjectsList = getSerializableExtra(KEY_SUBJECTS_LIST) as ArrayList<Subjects>?
            val jsonStr = getStringExtra(KEY_OPTIONS)
            // With no options JSON, optionsMap stays null, so the year and category lists built in
            // initFilterData stay empty.
            jsonStr?.let {
                optionsMap =
                    JsonUtils.fromJson(it, object : TypeToken<LinkedHashMap<String, ArrayList<Option>>>() {}.type)
            }
            year = getStringExtra(KEY_YEAR) ?: ""
            category = getSerializableExtra(KEY_CATEGORY) as Option?
            subjects = getSerializableExtra(KEY_SUBJECTS) as Subjects?
            range = getStringExtra(KEY_RANGE) ?: ""
            queryContent = getStringExtra(KEY_QUERY_CONTENT) ?: ""
            if (queryType == 2) {
                maxRank = queryContent.toDouble() + range.toInt()
                minRank = queryContent.toDouble()
            } else {
                maxScore = queryContent.toInt()
                minScore = queryContent.toInt() + range.toInt()
            }
        }
    }


    /**
     * The first three titles are always year, category/subjects and range, in that order, and the
     * click handler's positions 0 to 2 depend on that order.
     */
    private fun setupFilterTabs() {
        // 筛选 item
        val titles = arrayListOf<String>()
        titles.add(year)
        // The tab title follows isNewGaokao, while the pop list shown for this tab follows
        // isSubjectsMode (xgkState). Outside new-gaokao mode, category id 1 is shown as 文科 and any
        // other id as 理科.
        if (isNewGaokao) {
            titles.add(subjects?.zh ?: "")
        } else {
            titles.add(if (category?.id == 1) "文科" else "理科")
        }
        titles.add(range)
        titles.add("筛选")
        filterTabs.run {
            setTitleMaxLength(5)
            setHasScreenTitles(titles)
            // fromReset and openScreenView come from FilterTabsIndicator. Opening the drawer takes
            // priority, then reset, and otherwise the tab at the given position opens its pop
            // list.
            setOnItemClickListener { _, position, fromReset, openScreenView ->
                // 未输入查询内容时,不能使用 筛选功能点击筛选
                if (searchContentEt.text.toString().trim().isEmpty()) {
                    if (queryType == 3) {
                        showToast("请先输入分数")
                    } else {
                        showToast("请先输入位次")
                    }
                    return@setOnItemClickListener
                }
                dismissAllPops()
                if (openScreenView) {
                    // 开启筛选
                    drawerLayout.openDrawer(screenFl)
                } else if (fromReset) {
                    layerView.visibility = View.GONE
                } else {
                    when (position) {
                        // 位次年份
                        0 -> {
                            yearPopList?.show(filterTabs)
                        }
                        // 类别
                        1 -> {
                            if (isSubjectsMode()) {
                                subjectsPopList?.show(filterTabs)
                            } else {
                                categoryPopList?.show(filterTabs)
                            }
                        }
                        // 范围
                        2 -> {
                            rangePopList?.show(filterTabs)
                        }
                    }
                    // The layer is shown after any positional tab click; the pop list's dismiss
                    // listener hides it.
                    layerView.visibility = View.VISIBLE
                }
            }
        }


        // Closing the drawer by any means resets the tab indicator, not only after a confirmed
        // filter.
        drawerLayout.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerClosed(drawerView: View) {
                filterTabs.reset()
            }

            override fun onDrawerOpened(drawerView: View) {
            }

        })
    }

    /**
     * Needs yearList, categoryList, rangeList and subjectsList to be filled first, because setData
     * and setSelectedIndex read them here.
     */
    private fun setupPopLists() {
        /// 位次年份 PopList
        yearPopList = PopListView(this)
        yearPopList?.run {
            setOnItemSelectedListener { position, title ->
                filterTabs.setTabTitle(0, title)
                // The year is taken from yearList by position rather than from the title, so the
                // pop list data must stay in the same order as yearList.
                year = yearList[position]
                yearPopList?.setSelectedIndex(position)
                yearPopList?.dismiss()
                // 根据新的年份修改类别数据列表
                if (isSubjectsMode()) {
                    subjects = subjectsList?.get(0)
                    categoryList = optionsMap?.get(year)
                    category = categoryList?.get(0)
                    filterTabs.setTabTitle(1, subjects?.zh)
                } else {
                    subjects = null
                    categoryList = optionsMap?.get(year)
                    category = categoryList?.get(0)
                    categoryPopList?.setData(categoryList)
                    filterTabs.setTabTitle(1, category?.name)
                }
                // 重新请求数据
                resetPageAndQuery()
            }
            setOnDismissListener { layerView.visibility = View.GONE }
            setData(yearList)
            // indexOf returns -1 when the intent year is not one of the map keys.
            setSelectedIndex(yearList.indexOf(year))
        }

        /// 类别 PopList
        categoryPopList = PopListView(this)
        categoryPopList?.run {
            setOnItemSelectedListener { position, title ->
                filterTabs.setTabTitle(1, title)
                // Reads from categoryList, which a year change replaces and then pushes into this
                // pop list with setData, outside subjects mode.
                category = categoryList?.get(position)
                categoryPopList?.setSelectedIndex(position)
                categoryPopList?.dismiss()
                // 重新请求数据
                resetPageAndQuery()
            }
            setOnDismissListener { layerView.visibility = View.GONE }
            setData(categoryList)
            setSelectedIndex(categoryList?.indexOf(category) ?: 0)
        }

        /// 范围 PopList
        rangePopList = PopListView(this)
        rangePopList?.run {
            setOnItemSelectedListener { position, title ->
                filterTabs.setTabTitle(2, title)
                // updateScoreRange recomputes the bounds from the current search text, not from
                // queryContent, so that text must be numeric.
                range = rangeList[position]
                updateScoreRange()
                rangePopList?.setSelectedIndex(position)
                rangePopList?.dismiss()
                // 重新请求数据
                resetPageAndQuery()
            }
            setOnDismissListener { layerView.visibility = View.GONE }
            setData(rangeList)
            setSelectedIndex(rangeList.indexOf(range))
        }

        // 文理科 PopList
        subjectsPopList = PopListView(this)
        subjectsPopList?.run {
            setOnItemSelectedListener { position, title ->
                filterTabs.setTabTitle(1, title)
                subjects = subjectsList?.get(position)
                subjectsPopList?.setSelectedIndex(position)
                subjectsPopList?.dismiss()
                // 重新请求数据
                resetPageAndQuery()
            }
            setOnDismissListener { layerView.visibility = View.GONE }
            setData(subjectsList)
            // A null subjectsList leaves the selected index unset.
            subjectsList?.let { setSelectedIndex(it.indexOf(subjects)) }
        }
    }

    /**
     * Pull-to-refresh is disabled; only load more fetches data. It fires only when the list
     * already has items, moves to the next page and switches to append mode. The show callbacks
     * roll page back when nothing arrives.
     */
    private fun setupRefresh() {
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (queryUniversityResultAdapter.data.size > 0) {
                    page++
                    isRefresh = false
                    requestUniversities()
                }
            }
        })
    }


    private fun addScreenFragment() {
        // Replaces any fragment already in screenFl, so calling this twice does not stack filter
        // fragments.
        supportFragmentManager.beginTransaction().replace(R.id.screenFl, ScreenOptionsFragment()).commit()
    }


    /**
     * Also sets up the search field and the search button. The hint and the score validation
     * depend on queryType, which getIntentData must already have set.
     */
    private fun setupRecyclerView() {
        topLine.visibility = View.GONE
        searchContentEt.hint = if (queryType == 2) {
            "输入位次"
        } else {
            "输入分数"
        }
        searchContentEt.setText(queryContent)
        // Opens the detail web page using the college id, the pageNum stamped on the item in
        // showUniversities, the year and the current bounds. A rank query marks the page from=twc,
        // and a score query marks it from=tfs. Subjects are appended only when the category id is
        // 3.
        queryUniversityResultAdapter = QueryUniversityResultAdapter().apply {
            setOnItemClickListener { adapter, _, position ->
                (adapter.getItem(position) as UniversityInfo).let {
                    val bundle = Intent(this@QueryUniversityResultActivity, WebViewActivity::class.java)
                    if (queryType == 2) {
                        bundle.putExtra(
                            "url",
                            Constants.syWebUrl(
                                "#/collegeMajorInfo/?from=twc&collegeId=${it.college.id}&_category=${category?.id}&_pageSize=10&_pageNum=${it.pageNum}&_year=$year&_rank.max=$maxRank&_rank.min=$minRank${if (category?.id == 3) "&_subjects=${subjects?.en}" else ""}"
                            )
                        )
                    } else {
                        bundle.putExtra(
                            "url",
                            Constants.syWebUrl(
                                "#/collegeMajorInfo/?from=tfs&collegeId=${it.college.id}&_category=${category?.id}&_pageSize=10&_pageNum=${it.pageNum}&_year=$year&_score.max=$maxScore&_score.min=$minScore${if (category?.id == 3) "&_subjects=${subjects?.en}" else ""}"
                            )
                        )
                    }
                    startActivity(bundle)
                }
            }
        }
        recyclerView.run {
            layoutManager = LinearLayoutManager(this@QueryUniversityResultActivity)
            adapter = this@QueryUniversityResultActivity.queryUniversityResultAdapter
        }
        // 搜索按钮点击
        searchContentEt.inputType = InputType.TYPE_CLASS_NUMBER
        // The Enter key runs the same validation and query as the search button but skips the VIP
        // role check. It returns true to consume the key when it handled it, and false for blank
        // input so the key passes on.
        searchContentEt.setOnKeyListener { _, keyCode, event ->
            when {
                keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN -> {
                    if (searchContentEt.text.toString().trim().isNotEmpty()) {
                        val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                        imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                        val keyword = searchContentEt.text.toString()
                        if (queryType == 3) {
                            // 判断分数范围是否符合规定
                            if (keyword.length > 3) {
                                showToast("请输入0到999之前的数字")
                                return@setOnKeyListener true
                            } else {
                                // 判断分数数值是正常数值
                                if (keyword.toLong() > ScoreLimitEnum.PROVINCE.syScore) {
                                    showToast("请输入正常数值的分数")
                                    return@setOnKeyListener true
                                }
                            }
                        }
                        // Resets paging and recomputes the bounds from the typed value before the
                        // request, so the list is replaced with results for the new input.
                        page = 1
                        isRefresh = true
                        updateScoreRange()
                        requestUniversities()
                        return@setOnKeyListener true
                    }
                    return@setOnKeyListener false
                }
                else -> false
            }
        }
        // Only a career VIP role above 2 can run a search from the button; any other role is sent
        // to startCareerVip instead.
        searchButton.onClick {
            if (UserInfoSPCache.getCareerVipRole() > 2) {
                val keyword = searchContentEt.text.toString()
                if (keyword.trim().isNotEmpty()) {
                    if (queryType == 3) {
                        // 判断分数范围是否符合规定
                        if (keyword.length > 3) {
                            showToast("请输入0到999之前的数字")
                            return@onClick
                        } else {
                            // 判断分数数值是正常数值
                            if (keyword.toLong() > ScoreLimitEnum.PROVINCE.syScore) {

                                showToast("请输入正常数值的分数")
                                return@onClick
                            }
                        }
                    }
                    page = 1
                    isRefresh = true
                    updateScoreRange()
                    requestUniversities()
                } else {
                    if (queryType == 3) {
                        showToast("请先输入分数")
                    } else {
                        showToast("请先输入位次")
                    }
                }
            } else {
                HfsApp.getInstance().startCareerVip(this)
            }
        }
    }

    /**
     * Subjects mode depends only on xgkState being exactly 1; -1, null and every other value count
     * as category mode.
     */
    private fun isSubjectsMode(): Boolean {
        return xgkState == 1
    }

    /**
     * Rank ranges are positive increments added to the maximum, and score ranges are zero or
     * negative amounts added to the minimum. For example, text "500" with range "-5" gives
     * maxScore 500 and minScore 495. Non-numeric or blank text throws.
     */
    fun updateScoreRange() {
        if (queryType == 2) {
            maxRank = searchContentEt.text.toString().trim().toDouble() + range.toInt()
            minRank = searchContentEt.text.toString().trim().toDouble()
        } else {
            maxScore = searchContentEt.text.toString().trim().toInt()
            minScore = searchContentEt.text.toString().trim().toInt() + range.toInt()
        }
    }

    /**
     * Load more is enabled only for a VIP role above 2, so other users see only the first page.
     * Each item is stamped with the page it came from, for the detail URL. A refresh replaces the
     * list, while an empty refresh clears it and shows the no-data view.
     */
    override fun showUniversities(universities: List<UniversityInfo>?) {
        refreshLayout.setEnableLoadMore(UserInfoSPCache.getCareerVipRole() > 2)
        if (isRefresh) {
            if (universities != null && universities.isNotEmpty()) {
                universities.forEach { it.pageNum = page }
                noDataView.visibility = View.GONE
                refreshLayout.finishLoadMore()
                queryUniversityResultAdapter.setNewData(universities)
            } else {
                queryUniversityResultAdapter.setNewData(ArrayList())
                noDataView.visibility = View.VISIBLE
            }
        } else {
            if (universities != null && universities.isNotEmpty()) {
                universities.forEach { it.pageNum = page }
                noDataView.visibility = View.GONE
                refreshLayout.finishLoadMore()
                queryUniversityResultAdapter.addData(universities)
            } else {
                // 上拉加载完成
                if (queryUniversityResultAdapter.data.isNotEmpty()) {
                    refreshLayout.finishLoadMore()
                } else noDataView.visibility = View.VISIBLE
            }
        }
        // Rolls page back after an empty load-more, so the next pull asks for the same page again.
        // For example, if page 3 comes back empty, page returns to 2 and the next pull requests 3.
        if (!isRefresh && universities.isNullOrEmpty()) page -= 1
    }

    /**
     * On refresh, the current items are kept and the no-data view appears only if the list is
     * already empty. On load more, finishLoadMore(false) ends the footer as unsuccessful, and page
     * is rolled back so the page can be retried.
     */
    override fun showEmpty() {
        if (isRefresh) {
            if (queryUniversityResultAdapter.data.isEmpty()) {
                noDataView.visibility = View.VISIBLE
            }
        } else {
            if (queryUniversityResultAdapter.data.isNotEmpty()) {
                // 上拉加载完成
                refreshLayout.finishLoadMore(false)
            } else noDataView.visibility = View.VISIBLE
        }
        if (!isRefresh) page -= 1
    }

    /**
     * Overwrites province, batch, type and keyword, then clears all six flags before setting "1"
     * for each recognized key. Unknown keys are ignored and duplicates are harmless. The query
     * then restarts at page 1.
     */
    override fun onFilterConfirmed(
        province: String,
        batch: String,
        schoolType: String,
        keyword: String,
        filters: ArrayList<String>
    ) {
        this.province = province
        this.batch = batch
        this.schoolType = schoolType
        this.keyword = keyword
        if (filters.isNotEmpty()) {
            is985Filter = ""
            is211Filter = ""
            isDoubleTopFilter = ""
            hasGcFilter = ""
            isIndependentFilter = ""
            isPrivateFilter = ""

            filters.forEach {
                when (it) {
                    "is_985" -> {
                        is985Filter = "1"
                    }
                    "is_211" -> {
                        is211Filter = "1"
                    }
                    "is_double_top" -> {
                        isDoubleTopFilter = "1"
                    }
                    "has_gc" -> {
                        hasGcFilter = "1"
                    }
                    "is_independent" -> {
                        isIndependentFilter = "1"
                    }
                    "is_private" -> {
                        isPrivateFilter = "1"
                    }
                }
            }

        } else {
            is985Filter = ""
            is211Filter = ""
            isDoubleTopFilter = ""
            hasGcFilter = ""
            isIndependentFilter = ""
            isPrivateFilter = ""
        }
        resetPageAndQuery()
        filterTabs.reset()
    }

    /**
     * initFilterData must run before setupPopLists, and getIntentData before everything else. The
     * presenter is created only after all setup, right before the first request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_query_university_result)
        getIntentData()
        this.addScreenFragment()
        this.setupRecyclerView()
        this.initFilterData()
        this.setupPopLists()
        this.setupFilterTabs()
        this.setupRefresh()
        presenter = QueryUniversityResultPresenter(this)
        // 获取学校数据并展示
        requestUniversities()

        vipButton.run {
            text = if (HfsApp.getInstance().isParentClient) resources.getString(R.string.become_career_vip_tip) else
                resources.getString(R.string.student_become_career_vip_tip)
            onClick {
                HfsApp.getInstance().startCareerVip(this@QueryUniversityResultActivity)
            }
        }
        // The upgrade button is hidden for VIP roles above 2 and shown to everyone else.
        vipButton.visibility = if (UserInfoSPCache.getCareerVipRole() > 2) View.GONE else View.VISIBLE

    }

    // 初始化数据
    fun initFilterData() {
        // Adds to the lists without clearing them, so calling this a second time would duplicate
        // every year, category and range.
        optionsMap?.keys.orEmpty().forEach {
            yearList.add(it)
        }
        categoryList?.addAll(optionsMap?.get(year) ?: arrayListOf())
        // 查位次时范围为位次增量,查分数时范围为分数减量
        if (queryType == 2) {
            // The rank ranges are increments added to the typed rank to form maxRank.
            rangeList.run {
                add("0")
                add("50")
                add("100")
                add("150")
                add("200")
                add("500")
                add("750")
                add("1000")
            }

        } else {
            // The score ranges are zero or negative, added to the typed score to form minScore.
            rangeList.run {
                add("0")
                add("-5")
                add("-10")
                add("-15")
                add("-20")

            }
        }
    }


}
