/*
 * Shows a paged list of universities that match the subjects passed in the intent and an optional
 * search title, with a header that summarizes the counts. onCreate joins the subjects into
 * subjectCodes and subjectNames, wires the search field, button and load-more, and then runs the
 * first requestSearch. The presenter answers through showSearchResult or showEmpty. The refresh
 * flag and currentPage are shared by every path: a new search sets page 1 with refresh true,
 * load-more raises the page with refresh false, and the callbacks read the flag to decide whether
 * to replace or append rows. When a further page comes back empty, the callbacks step currentPage
 * back down.
 */
package com.allalix.career.elective.activity

import android.content.Context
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
import com.allalix.career.elective.adapter.ElectiveQueryResultAdapter
import com.allalix.career.elective.contract.ElectiveQueryResultView
import com.allalix.career.elective.presenter.ElectiveQueryResultPresenter
import com.allalix.hfs.base.BaseActivity
import com.allalix.page.YxPage1E
import com.allalix.ui.YxEditText
import com.allalix.utils.CommonUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.career.elective.entity.SearchUniversityEntity
import com.allalix.yxrequest.career.elective.entity.SubjectQuery

/**
 * file_name:    ElectiveQueryResultActivity
 *  class_name:   ElectiveQueryResultActivity
 *  position:     com.allalix.career.elective.activity
 **/
class ElectiveQueryResultActivity : BaseActivity(), ElectiveQueryResultView {

    /**
     * Filled from the SELECTION_SUBJECT_KEY extra in onCreate; whether it is empty picks the
     * header text in showDescription.
     */
    var selectedSubjects = arrayListOf<SubjectQuery>()
    /**
     * Subject English names joined with ':', for example "physics" and "chemistry" give
     * "physics:chemistry"; it stays empty when no subject was passed.
     */
    var subjectCodes = ""
    /**
     * Display names joined with '、' and no trailing separator, for example "物理、化学"; it is used
     * only in the header text.
     */
    var subjectNames = ""
    /**
     * A 1-based page number. onLoadMore raises it before requesting, and an empty further page
     * lowers it again, so the next load-more asks for the same page.
     */
    var currentPage = 1
    /**
     * Created with this activity as the view; its query results come back through showSearchResult
     * and showEmpty.
     */
    var presenter = ElectiveQueryResultPresenter(this)
    val adapter: ElectiveQueryResultAdapter = ElectiveQueryResultAdapter()
    val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.recyclerView) }
    val searchContentView: YxEditText by lazy { findViewById<YxEditText>(R.id.searchContentEt) }
    val searchSubjectView: TextView by lazy { findViewById<TextView>(R.id.searchSubjectTv) }
    val refreshLayout: SmartRefreshLayout by lazy { findViewById<SmartRefreshLayout>(R.id.refreshLayout) }
    val noDateView: YxPage1E by lazy { findViewById<YxPage1E>(R.id.noDateView) }
    val searchButton: TextView by lazy { findViewById<TextView>(R.id.searchBt) }
    val searchResultDescView: TextView by lazy { findViewById<TextView>(R.id.searchResultDescTv) }

    /**
     * True while the pending request is a new search whose rows replace the list; false for
     * load-more, whose rows are appended. It must be set before requestSearch, because the
     * callbacks read it when the answer arrives.
     */
    var refresh: Boolean = true

    companion object {
        const val SELECTION_SUBJECT_KEY = "key_selection_subject"
    }

    private fun initView() {
        recyclerView.run {
            layoutManager = LinearLayoutManager(this@ElectiveQueryResultActivity)
            adapter = this@ElectiveQueryResultActivity.adapter
            isNestedScrollingEnabled = false
        }
        // Only Enter with ACTION_DOWN hides the keyboard and starts a new search, and returns true
        // to consume the key. The matching ACTION_UP and all other keys return false and pass
        // through.
        searchContentView.setOnKeyListener { v, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                //隐藏软键盘
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                resetAndSearch()
                return@setOnKeyListener true
            } else {
                return@setOnKeyListener false
            }
        }
        searchButton.onClick { _ ->
            resetAndSearch()
        }
    }

    /**
     * Pull-to-refresh is turned off, so onRefresh is never triggered and only the bottom load-more
     * gesture pages the list.
     */
    fun setupRefreshLayout() {
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                val size = adapter.data.size
                // With no rows there is no page to extend, so the spinner is stopped and no
                // request is made.
                if (size > 0) {
                    currentPage++
                    refresh = false
                    requestSearch()
                } else {
                    refreshLayout.finishLoadMore()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
            }
        })
    }

    /**
     * Starting from page 1 in refresh mode makes the next result replace the list and re-read the
     * search field.
     */
    private fun resetAndSearch() {
        //resetStatus
        currentPage = 1
        refresh = true
        requestSearch()
    }

    /**
     * Empty until a requestSearch with refresh true reads the field; onCreate makes that first
     * call, because refresh starts as true.
     */
    private var searchTitle = ""

    /**
     * The title is read when a new search starts, so a further page uses the title of page 1.
     */
    fun requestSearch() {
        //request search
        if (refresh) {
            searchTitle = searchContentView.text.toString().trim()
        }
        val title = searchTitle
        // The title is the trimmed field text and may be empty; subjectCodes is sent exactly as
        // onCreate built it.
        presenter.queryUniversities(subjectCodes, title, currentPage)
    }

    /**
     * The subject line depends only on the intent's subjects, while the sentence below it uses the
     * counts in the response. major_pr is scaled by 100 before formatting to 2 places, for example
     * 0.4567 becomes 45.67 followed by "%".
     */
    fun showDescription(entity: SearchUniversityEntity) {
        //展示上方描述
        if (selectedSubjects.isNotEmpty()) {
            searchSubjectView.text = "\"${subjectNames}\"作为选考科目"
        } else {
            searchSubjectView.text = "不限选考科目"
        }
        searchResultDescView.text =
                "按照如下筛选条件，可填报${entity.major_count}个专业，可以" +
                        "选择${CommonUtils.formatDecimal((entity.major_pr * 100).toDouble(), 2)}" +
                        "%的大学专业，其中本科院校" +
                        entity.college_count_1 +
                        "所，专科院校" +
                        entity.college_count_2 +
                        "所"
    }

    override fun showSearchResult(entity: SearchUniversityEntity) {

        // The header is rewritten on every response, including an empty further page.
        showDescription(entity)

        // For a new search, a non-empty list replaces the adapter data. An empty list only swaps
        // visibility and leaves the adapter's old rows in place behind the hidden list.
        if (refresh) {
            if (entity.list.isNotEmpty()) {
                noDateView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                adapter.setNewData(entity.list)
            } else {
                noDateView.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            }
        } else {
            if (entity.list.isNotEmpty()) {
                noDateView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                // The load-more spinner is stopped before the new rows are appended.
                refreshLayout.finishLoadMore()
                adapter.addData(entity.list)
            } else {
                // When a further page is empty, any rows already shown stay visible with the
                // spinner stopped. The empty view appears only if the adapter holds nothing.
                // Example: if page 3 is empty, currentPage goes back to 2, and the next load-more
                // requests 3 again.
                if (adapter.data.isNotEmpty()) {
                    refreshLayout.finishLoadMore()
                } else {
                    noDateView.visibility = View.VISIBLE
                    recyclerView.visibility = View.GONE
                }
                currentPage--
            }
        }
    }

    /**
     * Follows the empty-list branches of showSearchResult, but leaves the header description
     * unchanged.
     */
    override fun showEmpty() {
        if (refresh) {
            //无所有数据
            noDateView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            if (adapter.data.isNotEmpty()) {
                refreshLayout.finishLoadMore()
            } else {
                noDateView.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE
            }
            currentPage--
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_elective_query_result)

        // The extra must be present and hold an ArrayList of SubjectQuery, because the cast is to
        // a non-null type.
        selectedSubjects = intent.getSerializableExtra(SELECTION_SUBJECT_KEY) as ArrayList<SubjectQuery>
        //已选科目
        if (selectedSubjects.isNotEmpty()) {
            // Example: with two subjects, the first pass sets subjectCodes to its English name and
            // appends its display name plus '、'. The last pass appends ':' and its English name,
            // and appends its display name with no separator.
            selectedSubjects.forEachIndexed { index, subject ->
                if (subjectCodes.isEmpty()) {
                    subjectCodes = subject.englishName
                } else {
                    subjectCodes = "${subjectCodes}:${subject.englishName}"
                }
                subjectNames = "$subjectNames${if(index == selectedSubjects.size -1) subject.subjectName else "${subject.subjectName}、"}"
            }
        }

        // Views and the load-more listener are set up before the first request, because the
        // callbacks write to them. That request runs in refresh mode, so it reads the search
        // field, which is still unedited.
        initView()

        setupRefreshLayout()

        requestSearch()
    }
}
