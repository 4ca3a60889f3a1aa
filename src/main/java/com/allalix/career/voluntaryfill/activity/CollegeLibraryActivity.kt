/*
 * Shows a paged, searchable list of colleges narrowed by five filter lists. onCreate asks the
 * presenter for the filter options and the first page. The presenter answers through
 * showScreenOptions, which fills parallel id and name lists and builds one popup per filter tab,
 * and through showCollegeInfo, which replaces or appends adapter rows depending on isRefresh.
 * Popup choices, the search button and the Enter key all store their criteria and go through
 * resetAndQuery, while load-more bumps page and queries in append mode. queryCollegeInfo reads the
 * current ids, search text and page together each time a request is sent.
 */
package com.allalix.career.voluntaryfill.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.allalix.career.CareerClickUtil
import com.allalix.career.R
import com.allalix.career.voluntaryfill.adapter.UniversityLibraryAdapter
import com.allalix.career.voluntaryfill.contract.CollegeLibraryView
import com.allalix.career.voluntaryfill.presenter.CollegeLibraryPresenter
import com.allalix.career.voluntaryfill.view.FilterTabsIndicator
import com.allalix.career.voluntaryfill.view.PopListView
import com.allalix.hfs.Constants
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.career.voluntaryfilling.entity.Attach
import com.allalix.yxrequest.career.voluntaryfilling.entity.College
import com.allalix.yxrequest.career.voluntaryfilling.entity.CollegeInfo
import com.allalix.yxrequest.career.voluntaryfilling.entity.Level
import com.allalix.yxrequest.career.voluntaryfilling.entity.Province
import com.allalix.yxrequest.career.voluntaryfilling.entity.ScreenOption
import com.allalix.yxrequest.career.voluntaryfilling.entity.Special
import com.allalix.yxrequest.career.voluntaryfilling.entity.Type

/**
 * Implements CollegeLibraryView so the presenter created in onCreate can deliver option and list
 * results back to this screen.
 */
class CollegeLibraryActivity : BaseActivity(), CollegeLibraryView {

    /**
     * Assigned in onCreate before any load or query, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: CollegeLibraryPresenter

    lateinit var universityLibraryAdapter: UniversityLibraryAdapter

    /**
     * Each lazy view is looked up on first access, so that access must come after setContentView
     * in onCreate or the lookup finds nothing.
     */
    val searchLayout by lazy {
        findViewById<View>(R.id.searchLl)
    }
    val searchButton by lazy {
        findViewById<View>(R.id.searchBt)
    }
    val searchContentEdit by lazy {
        findViewById<EditText>(R.id.searchContentEt)
    }
    val topLineView by lazy {
        findViewById<View>(R.id.topLine)
    }
    val filterTabs by lazy {
        findViewById<FilterTabsIndicator>(R.id.filterTabs)
    }
    val layerView by lazy {
        findViewById<View>(R.id.layerView)
    }
    private val refreshLayout by lazy {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
    }
    private val recyclerView by lazy {
        findViewById<RecyclerView>(R.id.recyclerView)
    }
    val noDataView by lazy {
        findViewById<View>(R.id.noDateView)
    }

    /**
     * These stay null until initPopups runs after the options arrive, so the ?. calls in the tab
     * listener and dismissAllPopups do nothing before then.
     */
    private var levelPopup: PopListView<String>? = null
    private var provincePopup: PopListView<String>? = null
    private var typePopup: PopListView<String>? = null
    private var attachPopup: PopListView<String>? = null
    private var specialPopup: PopListView<String>? = null


    /**
     * An empty id means the leading entry of that popup, that is no filter on that field, and is
     * passed unchanged to the presenter.
     */
    var levelId = ""
    var provinceId = ""
    var typeId = ""
    private var attachId = ""
    private var specialId = ""
    /**
     * One-based page index: load-more raises it, resetAndQuery sets it back to 1, and a failed
     * append request lowers it again.
     */
    var page = 1

    /**
     * Each names list is its entity list shifted by one. With 3 levels, levelNames holds 4
     * entries, and popup position 2 maps to levelList[1].
     */
    private val levelList = ArrayList<Level>()
    private val levelNames = ArrayList<String>()

    private val provinceList = ArrayList<Province>()
    private val provinceNames = ArrayList<String>()

    private val typeList = ArrayList<Type>()
    private val typeNames = ArrayList<String>()

    private val attachList = ArrayList<Attach>()
    private val attachNames = ArrayList<String>()

    private val specialList = ArrayList<Special>()
    private val specialNames = ArrayList<String>()

    /**
     * Tells showCollegeInfo whether the response replaces the adapter rows (true) or is appended
     * (false); it is set just before every query.
     */
    var isRefresh = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before any lazy view is touched, and the presenter must exist
        // before the two requests below.
        setContentView(R.layout.activity_unversity_search_query)
        presenter = CollegeLibraryPresenter(this)
        presenter.loadScreenOptions()
        searchContentEdit.hint = "输入学校名称"
        initSearch()
        initFilterTabs()
        initRecyclerView()
        initRefresh()
        // Runs last so the adapter and refresh layout already exist when showCollegeInfo handles
        // the answer.
        queryCollegeInfo()
    }

    override fun showCollegeInfo(data: YxHttpResult<CollegeInfo>) {
        // Called first on every response, so the load-more footer stops in each branch below.
        refreshLayout.finishLoadMore()
        if (data.haveData()) {
            val info = data.data
            // Also covers a null data body. On refresh it clears the rows and shows the empty
            // view. On load-more the rows already shown stay untouched.
            if (info?.list.isNullOrEmpty()) {
                if (isRefresh) {
                    universityLibraryAdapter.setNewData(ArrayList())
                    noDataView.visibility = View.VISIBLE
                }
                return
            }
            noDataView.visibility = View.GONE
            val list = info?.list
            list?.let {
                if (isRefresh) {
                    universityLibraryAdapter.setNewData(it)
                } else {
                    universityLibraryAdapter.addData(it)
                }
            }
        } else {
            // Failed or empty result. On refresh it shows the empty view but leaves the old rows.
            // On load-more it undoes the ++page from onLoadMore: if page 3 fails, page returns to
            // 2, and the next scroll asks for 3 again.
            if (isRefresh) {
                noDataView.visibility = View.VISIBLE
            } else {
                page--
            }
        }
    }

    override fun showScreenOptions(data: YxHttpResult<ScreenOption>) {
        if (data.haveData()) {
            fillScreenOptions(data)
            initPopups()
        } else {
            // Without options the tabs are hidden and initPopups is never called, so every popup
            // stays null.
            filterTabs.visibility = View.GONE
        }
    }

    private fun initRecyclerView() {
        universityLibraryAdapter = UniversityLibraryAdapter()
        universityLibraryAdapter.setOnItemClickListener { adapter, _, position -> //跳转详情
            if (!CareerClickUtil.checkCareerAccess(this, false)) return@setOnItemClickListener

            // The cast assumes every adapter item is a College, which holds because only
            // CollegeInfo lists are ever set or added.
            val data = adapter.getItem(position) as College
            // Opens the web detail page, with the college id passed as a query parameter of the
            // route given to Constants.syWebUrl.
            startActivity(Intent(this,WebViewActivity::class.java).apply {
                putExtra(
                    "url",
                    Constants.syWebUrl("#/collegeDetails/?collegeId=${data.id}")
                )
            })
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = universityLibraryAdapter
    }

    private fun initRefresh() {
        // onLoadMore advances the page and appends only when rows already exist. With an empty adapter it
        // starts again from page 1, so page never moves past a list that has nothing in it. onRefresh
        // always starts again from page 1.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (universityLibraryAdapter.data.size > 0) {
                    ++page
                    isRefresh = false
                    queryCollegeInfo()
                } else {
                    resetAndQuery()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                resetAndQuery()
            }
        })
    }

    /**
     * Every search, filter change and onRefresh goes through here, so new criteria always start at page 1
     * and replace the list instead of appending to it.
     */
    private fun resetAndQuery() {
        page = 1
        isRefresh = true
        queryCollegeInfo()
    }
    
    private fun queryCollegeInfo() { 
        // The search text is read at call time. Load-more therefore uses whatever is in the box
        // now, even text that was never submitted.
        presenter.queryCollegeInfo(levelId, searchContentEdit.text.toString().trim(), provinceId,typeId,attachId,specialId,
            page)
    }

    fun initFilterTabs() {
        val list = ArrayList<String>()
        list.add("层次")
        list.add("位置")
        list.add("类型")
        list.add("隶属")
        list.add("特性")
        // Tab indexes 0 to 4 follow this order, and both the when below and the setTabTitle calls
        // in initPopups rely on it.
        filterTabs.setTitles(list)
        filterTabs.setOnItemClickListener { _, position, isFold, _ ->
            //条件筛选，点击
            dismissAllPopups()
            // isFold false means the tab was just opened. layerView is shown while a popup is up,
            // and it is hidden again here or by each popup's dismiss listener.
            if(!isFold) { //展开PopList
                when (position) {
                    0 -> levelPopup?.show(filterTabs)
                    1 -> provincePopup?.show(filterTabs)
                    2 -> typePopup?.show(filterTabs)
                    3 -> attachPopup?.show(filterTabs)
                    4 -> specialPopup?.show(filterTabs)
                }
                layerView.visibility = View.VISIBLE
            }else{ //关闭PopList
                layerView.visibility = View.GONE
            }
        }
    }

    fun fillScreenOptions(data: YxHttpResult<ScreenOption>) { 
        // A missing category becomes an empty list, so its names list still gets the leading entry
        // and its popup shows just that entry.
        val options = data.data?.options
        val level = options?.level
        val element = level ?: ArrayList()
        levelList.addAll(element)

        levelNames.add("全部")
        // map is used only for its side effect of appending names; the mapped list it returns is
        // discarded.
        levelList.map {  levelNames.add(it.name) }

        val province = options?.province
        val element1 = province ?: ArrayList()
        provinceList.addAll(element1)

        provinceNames.add("全部")
        provinceList.map { provinceNames.add(it.name) }

        val type = options?.type
        val element2 = type ?: ArrayList()
        typeList.addAll(element2)

        typeNames.add("全部")
        typeList.map { typeNames.add(it.name) }

        val attach = options?.attach
        val element3 = attach ?: ArrayList()
        attachList.addAll(element3)

        attachNames.add("全部")
        attachList.map { attachNames.add(it.name) }

        val special = options?.special
        val element4 = special ?: ArrayList()
        specialList.addAll(element4)

        specialNames.add("全部")
        specialList.map { specialNames.add(it.name) }
        
    }

    fun initPopups() {
        // 第0项为“全部”，其余项对应列表中的 position - 1
        levelPopup = PopListView<String>(this).also {
            //层次
            it.setOnItemSelectedListener { position, name ->
                filterTabs.setTabTitle(0, name)
                // A position above 0 indexes levelList at position - 1, which stays in range
                // because levelNames was built from levelList plus one entry.
                levelId = if (position == 0) "" else levelList[position - 1].id
                levelPopup?.setSelectedPosition(position)
                // Dismissing fires the dismiss listener set below, which hides layerView before
                // the new query starts.
                levelPopup?.dismiss()
                resetAndQuery()
            }
            it.setOnDismissListener { layerView.visibility = View.GONE }
            it.setData(levelNames)
        }

        provincePopup = PopListView<String>(this).also { 
            //地区
            it.setOnItemSelectedListener { position, name ->
                filterTabs.setTabTitle(1, name)
                // Province ids are converted with toString(), unlike the other four filters whose
                // ids are used as they are.
                provinceId = if (position == 0) "" else provinceList[position - 1].id.toString()
                provincePopup?.setSelectedPosition(position)
                provincePopup?.dismiss()
                resetAndQuery()
            }
            it.setOnDismissListener { layerView.visibility = View.GONE }
            it.setData(provinceNames)
        }

        typePopup = PopListView<String>(this).also {
            //类型
            it.setOnItemSelectedListener { position, name ->
                filterTabs.setTabTitle(2, name)
                typeId = if (position == 0) "" else typeList[position - 1].id
                typePopup?.setSelectedPosition(position)
                typePopup?.dismiss()
                resetAndQuery()
            }
            it.setOnDismissListener { layerView.visibility = View.GONE }
            it.setData(typeNames)
        }

        attachPopup = PopListView<String>(this).also {
            //隶属
            it.setOnItemSelectedListener { position, name ->
                filterTabs.setTabTitle(3, name)
                attachId = if (position == 0) "" else attachList[position - 1].id
                attachPopup?.setSelectedPosition(position)
                attachPopup?.dismiss()
                resetAndQuery()
            }
            it.setOnDismissListener { layerView.visibility = View.GONE }
            it.setData(attachNames)
        }

        specialPopup = PopListView<String>(this).also {
            //特性
            it.setOnItemSelectedListener { position, name ->
                filterTabs.setTabTitle(4, name)
                specialId = if (position == 0) "" else specialList[position - 1].id
                specialPopup?.setSelectedPosition(position)
                specialPopup?.dismiss()
                resetAndQuery()
            }
            it.setOnDismissListener { layerView.visibility = View.GONE }
            it.setData(specialNames)
        }

    }



    fun initSearch() { 
        // The search bar's top line is hidden here. The button and the Enter key below both start
        // a fresh page-1 query.
        topLineView.visibility = View.GONE
        searchButton.onClick {
            resetAndQuery()
        }

        searchContentEdit.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                //隐藏键盘
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                resetAndQuery()
                    return@setOnKeyListener true
            }
            false
        }  
    }

    fun dismissAllPopups() {
        // isShowing is checked before each dismiss. A null popup yields null, which fails the ==
        // true test, so it is skipped.
        if (levelPopup?.isShowing() == true) {
            levelPopup?.dismiss()
        }
        if (provincePopup?.isShowing() == true) {
            provincePopup?.dismiss()
        }
        if (typePopup?.isShowing() == true) {
            typePopup?.dismiss()
        }
        if (attachPopup?.isShowing() == true) {
            attachPopup?.dismiss()
        }
        if (specialPopup?.isShowing() == true) {
            specialPopup?.dismiss()
        }
    }
    
}
