/*
 * Runs a paged search whose results replace or extend a list with load-more paging. The search
 * button or the Enter key resets pageIndex to 1 and sets isNewSearch to true, and then calls
 * searchMajors. searchMajors passes the query, the user's level and score, and the page to the
 * presenter. The presenter answers through showSubjectResult or showEmpty. Load-more raises
 * pageIndex and clears isNewSearch before it queries. Both callbacks read these two fields to
 * decide between replacing and appending, and whether to step the page back.
 */
package com.allalix.career.elective.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.allalix.career.R
import com.allalix.career.elective.adapter.SubjectSearchQueryAdapter
import com.allalix.career.elective.contract.SubjectSearchQueryView
import com.allalix.career.elective.presenter.SubjectSearchQueryPresenter
import com.allalix.hfs.HfsCommonPref
import com.allalix.hfs.base.BaseActivity
import com.allalix.page.YxPage1E
import com.allalix.ui.YxEditText
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.career.elective.entity.SubjectSearchQueryEntity

class SubjectSearchQueryActivity : BaseActivity(), SubjectSearchQueryView {
    companion object {
        /**
         * Starts the screen with no extras, and onCreate runs a first search with whatever the
         * field holds at that moment.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SubjectSearchQueryActivity::class.java))
        }
    }

    private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    private val searchEditText: YxEditText by lazy { findViewById<YxEditText>(R.id.searchContentEt) }
    private val searchButton: TextView by lazy { findViewById<TextView>(R.id.searchBt) }
    private val refreshLayout: SmartRefreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.refreshLayout) }
    private val noDataView: YxPage1E by lazy { findViewById<YxPage1E>(R.id.noDateView) }
    val adapter: SubjectSearchQueryAdapter = SubjectSearchQueryAdapter()
    /**
     * This is the 1-based page sent to the presenter. If a load-more for page 3 comes back empty,
     * the value drops back to 2, so the next load-more asks for page 3 again.
     */
    var pageIndex = 1
    var presenter: SubjectSearchQueryPresenter = SubjectSearchQueryPresenter(this)
    /**
     * This flag chooses whether a result replaces the list or is appended to it. It stays false
     * after a load-more until the button or Enter sets it back to true.
     */
    var isNewSearch = true
    /**
     * The result is shown in one of two ways. A new search with rows replaces the list through
     * setNewData. A load-more with rows appends them and closes the load-more footer.
     */
    override fun showSubjectResult(result: SubjectSearchQueryEntity) {
        if (isNewSearch) {//重新搜索
            if (result.result.isNotEmpty()) {
                noDataView.visibility = View.GONE
                adapter.setNewData(result.result)
            } else {
                noDataView.visibility = View.VISIBLE
            }
        } else {
            if (result.result.isNotEmpty()) {
                noDataView.visibility = View.GONE
                refreshLayout.finishLoadMore()
                adapter.addData(result.result)
            } else {
                // When a load-more returns nothing, existing rows just get the footer closed, and
                // an empty list shows the no-data page. In both cases the page step is undone.
                if (adapter.data.isNotEmpty()) {
                    refreshLayout.finishLoadMore()
                } else {
                    noDataView.visibility = View.VISIBLE
                }
                pageIndex--
            }
        }
    }

    override fun showEmpty() {
        if (isNewSearch) {//重新搜索
            if (adapter.data.isEmpty()) {
                noDataView.visibility = View.VISIBLE
            }
        } else {
            if (adapter.data.isNotEmpty()) {
                refreshLayout.finishLoadMore()
            } else {
                noDataView.visibility = View.VISIBLE
            }
        }
        // This undoes the page step of a load-more. Every new search sets pageIndex back to 1
        // before it queries.
        if (!isNewSearch) {
            pageIndex--
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_subject_search_query)
        initView()
        initRefreshLayout()
        // Runs only after initView and initRefreshLayout, because the callbacks use the adapter
        // and the refresh layout that those methods set up.
        searchMajors()
    }

    private fun initRefreshLayout() {
        // Pull-to-refresh is turned off, so only load-more can fire and the empty onRefresh body
        // is never used.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // No later page is requested until page 1 has produced rows. Instead the footer is
                // closed, which stops its spinner.
                if (adapter.data.isNotEmpty()) {
                    pageIndex++
                    isNewSearch = false
                    searchMajors()
                } else {
                    refreshLayout.finishLoadMore()
                }
            }
        })
    }

    /**
     * Holds the trimmed query of the latest new search and is reused unchanged by every load-more.
     */
    private var searchText = ""

    /**
     * The query text is read when a new search starts, so a load-more uses the text that
     * produced page 1, not what is in the field now.
     */
    private fun searchMajors() {
        if (isNewSearch) {
            searchText = searchEditText.text.toString().trim()
        }
        presenter.search(
                searchText,
                HfsCommonPref.getUserLevel(),
                HfsCommonPref.getUserScore(),
                pageIndex
        )
    }

    private fun initView() {
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(this)
        // The ACTION_DOWN check makes one Enter press start one search rather than two (down and
        // up). Returning true consumes the key.
        searchEditText.setOnKeyListener { view, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                //隐藏键盘
                val imm: InputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                pageIndex = 1
                isNewSearch = true
                searchMajors()
                return@setOnKeyListener true
            }
            return@setOnKeyListener false
        }
        // Does the same reset as the Enter key but leaves the keyboard as it is.
        searchButton.onClick {
            pageIndex = 1
            isNewSearch = true
            searchMajors()
        }
    }

}
