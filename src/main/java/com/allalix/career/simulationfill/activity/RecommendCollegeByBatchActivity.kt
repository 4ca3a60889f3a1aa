/*
 * Shows a paged, searchable list of recommended colleges for one batch, category and subject set,
 * all read from the launching intent. onCreate reads the extras, builds the presenter and adapter,
 * and loads page 1 through resetAndLoad. The search key or button restarts at page 1, and
 * scrolling to the bottom advances page and appends. Presenter results return through
 * showRecommendCollege, which uses isRefresh to choose between replacing and appending, and rolls
 * page back when a load-more fails. Any RefreshMajor event on the default EventBus closes the
 * screen while it is registered between onCreate and onDestroy.
 */
package com.allalix.career.simulationfill.activity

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
import com.allalix.career.simulationfill.adapter.RecommendCollegeByBatchAdapter
import com.allalix.career.simulationfill.contract.RecommendCollegeByBatchView
import com.allalix.career.simulationfill.presenter.RecommendCollegeByBatchPresenter
import com.allalix.hfs.base.BaseActivity
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.page.YxPage1E
import com.allalix.ui.YxEditText
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.career.simulationfill.entity.AddCollege
import com.allalix.yxrequest.career.simulationfill.entity.RecommendCollege
import com.allalix.yxrequest.career.simulationfill.entity.RefreshMajor
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecommendCollegeByBatchActivity : BaseActivity(), RecommendCollegeByBatchView {
    /**
     * majorLimit, position, isNewGaokao and addCollegeList are not used for requests here; they
     * are only handed to the adapter in initView.
     */
    var majorLimit: Int = 0
    var position: Int = 0
    var isNewGaokao: Boolean = false
    var batch: String = ""
    var category: String = ""
    var subjects: String = ""
    var addCollegeList: ArrayList<AddCollege>? = ArrayList()
    /**
     * One-based page index, set to 1 by resetAndLoad and raised only in onLoadMore.
     */
    var page = 1
    private lateinit var presenter: RecommendCollegeByBatchPresenter
    private lateinit var recommendCollegeByBatchAdapter: RecommendCollegeByBatchAdapter
    /**
     * True when the pending response should replace the adapter data, false when it should be
     * appended; it must be set before loadData is called.
     */
    var isRefresh: Boolean = true
    private lateinit var recyclerView: RecyclerView
    private lateinit var searchContentEt: YxEditText
    private lateinit var searchBt: TextView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var noDateView: YxPage1E

    companion object {
        const val KEY_BATCH = "key_batch"
        const val KEY_CATEGORY = "key_category"
        const val KEY_SUBJECTS = "key_subjects"
        const val KEY_MAJOR_LIMIT = "key_major_limit"
        const val KEY_ADD_COLLEGE_LIST = "key_add_college_list"
        const val KEY_POSITION = "key_position"
        /**
         * Every argument goes into the intent under the keys that readIntentExtras reads back.
         * addCollegeList travels as a Serializable extra, and isNewGaokao uses a literal key
         * instead of a constant.
         */
        fun start(context: Context, batch: String, category: String, subjects: String
                  , majorLimit: Int, addCollegeList: ArrayList<AddCollege>, position: Int, isNewGaokao: Boolean = false) {
            val intent = Intent(context, RecommendCollegeByBatchActivity::class.java)
            intent.putExtra(KEY_BATCH, batch)
            intent.putExtra(KEY_CATEGORY, category)
            intent.putExtra(KEY_SUBJECTS, subjects)
            intent.putExtra(KEY_MAJOR_LIMIT, majorLimit)
            intent.putExtra(KEY_ADD_COLLEGE_LIST, addCollegeList)
            intent.putExtra(KEY_POSITION, position)
            intent.putExtra("key_is_new_gaokao", isNewGaokao)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recommend_college_by_batch)
        recyclerView = findViewById(R.id.recyclerView)
        searchContentEt = findViewById(R.id.searchContentEt)
        searchBt = findViewById(R.id.searchBt)
        refreshLayout = findViewById(R.id.refreshLayout)
        noDateView = findViewById(R.id.noDateView)

        // Registered before the first load so freshData can receive events from then on.
        EventBus.getDefault().register(this)
        // Extras must be read before initView, because the adapter is built from position,
        // addCollegeList, majorLimit and isNewGaokao.
        readIntentExtras()
        presenter = RecommendCollegeByBatchPresenter(this)
        initView()
        initRefreshLayout()
        resetAndLoad()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun freshData(refreshMajor: RefreshMajor) {
        // Any RefreshMajor event finishes this activity, and none of the event's fields are read.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun initView() {
        recommendCollegeByBatchAdapter = RecommendCollegeByBatchAdapter(position
                , addCollegeList, majorLimit, isNewGaokao)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = recommendCollegeByBatchAdapter
        // 点击搜索
        searchContentEt.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                resetAndLoad()
                return@setOnKeyListener true
            }
            false
        }
        searchBt.onClick {
            resetAndLoad()
        }
    }

    override fun showOperateResult(result: YxHttpResult<Any>) {

    }

    override fun showRecommendCollege(httpResult: YxHttpResult<RecommendCollege>) {
        val haveData = httpResult.haveData()
        if (haveData) {
            val recommendCollege = httpResult.data
            val colleges = recommendCollege?.list
            // On a refresh, an empty result clears the list and shows the empty view. On a
            // load-more, an empty result with items already shown ends the load as successful and
            // keeps the current list.
            if (isRefresh) {
                if (colleges.isNullOrEmpty()) {
                    recommendCollegeByBatchAdapter.setNewData(ArrayList())
                    noDateView.visibility = View.VISIBLE
                } else {
                    noDateView.visibility = View.GONE
                    recommendCollegeByBatchAdapter.setNewData(colleges)
                }
            } else {
                if (!colleges.isNullOrEmpty()) {
                    noDateView.visibility = View.GONE
                    refreshLayout.finishLoadMore()
                    recommendCollegeByBatchAdapter.addData(colleges)
                } else {
                    // 没有更多数据
                    if (recommendCollegeByBatchAdapter.data.isEmpty()) {
                        noDateView.visibility = View.VISIBLE
                    } else {
                        refreshLayout.finishLoadMore()
                    }
                }
            }
        } else {
            // On failure, a refresh keeps the old items and shows the empty view only if there
            // were none. A load-more with items marks the load as failed with
            // finishLoadMore(false).
            if (isRefresh) {
                if (recommendCollegeByBatchAdapter.data.isEmpty()) {
                    noDateView.visibility = View.VISIBLE
                }
            } else {
                if (recommendCollegeByBatchAdapter.data.isNotEmpty()) {
                    refreshLayout.finishLoadMore(false)
                } else {
                    noDateView.visibility = View.VISIBLE
                }
            }
            showToast(httpResult.message)
            // Undoes the increment made in onLoadMore, so the next scroll asks for the same page
            // again. For example, if page 3 fails, page returns to 2 and the next load-more
            // requests 3.
            if (!isRefresh) --page
        }
    }

    /**
     * 读入传递参数
     */
    private fun readIntentExtras() {
        intent.apply {
            batch = getStringExtra(KEY_BATCH) ?: ""
            category = getStringExtra(KEY_CATEGORY) ?: ""
            subjects = getStringExtra(KEY_SUBJECTS) ?: ""
            majorLimit = getIntExtra(KEY_MAJOR_LIMIT, 0)
            // If the extra is absent, the cast yields null and the adapter is given a null list.
            addCollegeList = (getSerializableExtra(KEY_ADD_COLLEGE_LIST) as ArrayList<AddCollege>?)
            position = getIntExtra(KEY_POSITION, 0)
            isNewGaokao = getBooleanExtra("key_is_new_gaokao",false)
        }
    }

    private fun initRefreshLayout() {
        // Pull-to-refresh is turned off, so only load-more gestures reach the listener and
        // onRefresh stays empty.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {

            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more does nothing until the list has items, so an empty result cannot push
                // page past 1.
                if (recommendCollegeByBatchAdapter.data.size > 0) {
                    ++page
                    isRefresh = false
                    loadData()
                }
            }

        })
    }

    private fun loadData() {
        // The query is trimmed and read from the field on every call, so a load-more sends
        // whatever text is in the box now, even if it was never submitted.
        presenter.recommendByBatch(batch, category, subjects, page, searchContentEt.text.trim().toString())
    }

    private fun resetAndLoad() {
        // page and isRefresh must be reset before loadData so the request asks for the first page
        // and its response replaces the list rather than being appended.
        page = 1
        isRefresh = true
        loadData()
    }
}
