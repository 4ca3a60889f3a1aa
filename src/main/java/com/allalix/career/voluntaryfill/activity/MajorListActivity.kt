/*
 * Shows a paged list of majors that can be narrowed either by a typed keyword or, when a
 * first-class id arrives in the launching Intent, by choosing a second class from a popup filter.
 * Every query goes through loadMajors, which reads the current search text, class ids and
 * pageIndex and passes them to the presenter. The presenter answers through showMajorQuery and
 * showMajorSecondClass. Each trigger sets the shared fields pageIndex and reload before calling
 * loadMajors, and showMajorQuery reads reload to decide whether to replace or append rows.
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
import com.allalix.career.voluntaryfill.adapter.MajorListAdapter
import com.allalix.career.voluntaryfill.contract.MajorListView
import com.allalix.career.voluntaryfill.presenter.MajorListPresenter
import com.allalix.career.voluntaryfill.view.FilterTabsIndicator
import com.allalix.career.voluntaryfill.view.PopListView
import com.allalix.hfs.Constants
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.h5.WebViewActivity
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.career.voluntaryfilling.entity.MajorQuery
import com.allalix.yxrequest.career.voluntaryfilling.entity.MajorSecondClass
import com.allalix.yxrequest.career.voluntaryfilling.entity.Result
import com.allalix.yxrequest.career.voluntaryfilling.entity.SecondClass

class MajorListActivity : BaseActivity(), MajorListView {

    /**
     * Intent extra keys read in onCreate: KEY_TXT prefills the search box, and a non-empty
     * KEY_FIRST_CLASS_ID switches the screen into class-filter mode.
     */
    companion object {
        const val KEY_TXT = "key_txt"
        const val KEY_FIRST_CLASS_ID = "key_first_class_id"
    }

    private val searchLayout by lazy { findViewById<View>(R.id.searchLl) }
    private val searchButton by lazy { findViewById<View>(R.id.searchBt) }
    private val searchEditText by lazy { findViewById<EditText>(R.id.searchContentEt) }
    val secondClassLayout by lazy { findViewById<View>(R.id.secondClassLl) }
    private val filterTabs by lazy { findViewById<FilterTabsIndicator>(R.id.filterTabs) }
    private val layerView by lazy { findViewById<View>(R.id.layerView) }
    private val refreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.refreshLayout) }
    private val recyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val noDataView by lazy { findViewById<View>(R.id.noDateView) }


    /**
     * Built in onCreate before initView, because initView may already ask it for second classes.
     */
    lateinit var presenter: MajorListPresenter
    lateinit var majorListAdapter: MajorListAdapter

    private lateinit var secondClassPop: PopListView<String>

    /**
     * Used only to prefill the EditText; queries read the EditText itself, so later typing
     * overrides this value.
     */
    var keyword = ""
    private var firstClassId = ""
    /**
     * Stays empty until a popup item is picked, and then stays set for every later query.
     */
    private var secondClassId: String = ""
    /**
     * One-based page sent to the presenter; raised on load-more and lowered again when an appended
     * page fails.
     */
    var pageIndex = 1
    private var secondClassList = ArrayList<SecondClass>()
    /**
     * True means the next result replaces the list, false means it is appended.
     */
    var reload = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_major_list)
        searchEditText.hint = "输入专业、专业类名称"
        keyword = intent?.getStringExtra(KEY_TXT) ?: ""
        // Missing extras become empty strings; an empty firstClassId selects keyword-search mode
        // in initView.
        if (intent != null) {
            keyword = intent.getStringExtra(KEY_TXT) ?: ""
            firstClassId = intent.getStringExtra(KEY_FIRST_CLASS_ID) ?: ""
        }

        presenter = MajorListPresenter(this)

        initView()

        initRecyclerView()

        initRefreshLayout()
        bindListeners()
        if (keyword.isNotEmpty()) {
            // Prefilled text matters because loadMajors reads the EditText, not keyword.
            searchEditText.setText(keyword)
        }
        // First load uses the field defaults, page 1 in replace mode.
        loadMajors()
    }

    override fun showMajorQuery(query: YxHttpResult<MajorQuery>) {
        if (query.haveData()) {
            val results = query.data?.result

            // In replace mode the list is replaced even by an empty result, so a search with no
            // matches clears old rows and shows the empty view.
            if (reload) {
                refreshLayout.finishLoadMore()
                if (results.isNullOrEmpty()) {
                    noDataView.visibility = View.VISIBLE
                    majorListAdapter.setNewData(ArrayList())
                } else {
                    noDataView.visibility = View.GONE
                    majorListAdapter.setNewData(results)
                }
            }else{
                // An empty appended page keeps the loaded rows and only stops the load-more
                // spinner; the empty view appears only if nothing was loaded before.
                if (results.isNullOrEmpty()) {
                    if (majorListAdapter.data.isNotEmpty()) {
                        refreshLayout.finishLoadMore()
                    } else {
                        noDataView.visibility = View.VISIBLE
                    }
                } else {
                    noDataView.visibility = View.GONE
                    refreshLayout.finishLoadMore()
                    majorListAdapter.addData(results)
                }
            }

        } else {
            // On failure the rows already shown stay, and the empty view appears only when there
            // are none.
            if (reload) {
                refreshLayout.finishLoadMore()
                if (majorListAdapter.data.isEmpty()) {
                    noDataView.visibility = View.VISIBLE
                }
            } else {
                if (majorListAdapter.data.isNotEmpty()) {
                    refreshLayout.finishLoadMore()
                } else {
                    noDataView.visibility = View.VISIBLE
                }
            }
            showToast(query.message)
            // Undoes the load-more increment so the next attempt retries the same page: if page 3
            // fails, pageIndex returns to 2 and the next load-more asks for 3 again.
            if (!reload) {
                pageIndex -= 1
            }
        }
    }

    override fun showMajorSecondClass(secondClass: YxHttpResult<MajorSecondClass>) {
        if (secondClass.haveData()) {
            // The names list is built in the same order as secondClassList, and the item-selected
            // listener later maps a picked name back to its id.
            secondClassList = secondClass.data?.secondClass ?: ArrayList()
            val names = ArrayList<String>()
            for (item in secondClassList) {
                names.add(item.name)
            }
            secondClassPop.setData(names)
            // A selection of -1 leaves no item marked after new data arrives.
            secondClassPop.setSelectedPosition(-1)
        }
    }


    private fun initView() {
        // Keyword mode shows the search bar; class mode hides it, requests second classes and
        // builds the filter popup.
        if (firstClassId.isEmpty()) {
            searchLayout.visibility = View.VISIBLE
            secondClassLayout.visibility = View.GONE
        } else {
            searchLayout.visibility = View.GONE
            secondClassLayout.visibility = View.VISIBLE
            presenter.queryMajorSecondClass(firstClassId)
            initFilterTabs()
        }
    }


    private fun initRecyclerView() {
        majorListAdapter = MajorListAdapter()
        recyclerView.layoutManager = LinearLayoutManager(this)
        majorListAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (CareerClickUtil.checkCareerAccess(this@MajorListActivity, false)) {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("url", Constants.syWebUrl("#/majorDetails?majorId=${(adapter.getItem(position) as? Result)?._id ?: ""}"))
                startActivity(intent)
            }
        }
        recyclerView.adapter = majorListAdapter
    }


    private fun initRefreshLayout() {
        // Pull-to-refresh is off, so only onLoadMore drives paging and onRefresh stays empty.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
            }

            // Loads the next page, or starts again from the first page when the list is empty
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (majorListAdapter.data.isNotEmpty()) {
                    pageIndex += 1
                    reload = false
                    loadMajors()
                } else {
                    pageIndex = 1
                    reload = true
                    loadMajors()
                }
            }
        })
    }

    private fun bindListeners() {
        searchButton.onClick {
            pageIndex = 1
            reload = true
            loadMajors()
        }
        searchEditText.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                if (currentFocus != null) {
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                }
                // A new search always starts again from page 1 and replaces the list.
                pageIndex = 1
                reload = true
                loadMajors()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
    }

    fun initFilterTabs() {
        // The filter bar has a single tab, whose title is later swapped for the chosen class name.
        val list = ArrayList<String>()
        list.add("专业类")
        filterTabs.setTitles(list)

        filterTabs.setOnItemClickListener { _, _, isReset, _ ->
            dismissSecondClassPop()
            // An opening tab click shows the popup under secondClassLayout along with the dim
            // layer; a reset click only hides the layer.
            if (!isReset) {
                secondClassPop.show(secondClassLayout)
                layerView.visibility = View.VISIBLE
            } else {
                layerView.visibility = View.GONE
            }
        }
        secondClassPop = PopListView(this)
        secondClassPop.setOnItemSelectedListener { position, title ->
            filterTabs.setTabTitle(0, title)
            secondClassPop.setSelectedPosition(position)
            // The id is found by matching the name, so the first class with that name wins; if
            // none matches, the previous secondClassId is kept.
            for (item in secondClassList) {
                if (item.name == title) {
                    secondClassId = item.id.toString()
                    break
                }
            }
            // Changing the class restarts paging from page 1 in replace mode.
            pageIndex = 1
            reload = true
            loadMajors()
            dismissSecondClassPop()
        }

        // The dim layer is hidden when the popup closes, whichever path closed it.
        secondClassPop.setOnDismissListener {
            layerView.visibility = View.GONE
        }
    }


    fun dismissSecondClassPop() {
        if (secondClassPop.isShowing()) {
            secondClassPop.dismiss()
        }
    }


    fun loadMajors() {
        // The trimmed box text is sent in both modes, so in class mode a prefilled keyword still
        // narrows the results even though the search bar is hidden.
        presenter.queryMajorList(searchEditText.text.toString().trim(), firstClassId, secondClassId, pageIndex)
    }
}
