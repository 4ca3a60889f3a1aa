/*
 * Lists the user's letters with pull-to-refresh and paging, shows the total count in the title,
 * and deletes letters either from a slide menu or from the detail screen. refreshData and loadMore
 * set pageOffset and ask the presenter for a page; onLettersLoaded uses pageOffset == 0 to decide
 * between replacing and appending rows. An inline delete records pendingDeletePosition, confirms
 * in a dialog, calls the presenter, and onDeleteLetterResult removes that row. A delete from the
 * detail screen comes back through onActivityResult with the position. Both paths decrement
 * totalCount, show the empty view at zero and redraw the title.
 */
package com.allalix.hfs.feed.letter.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.allalix.hfs.R
import com.allalix.hfs.base.BaseActivity
import com.allalix.hfs.feed.letter.LetterListAdapter
import com.allalix.hfs.feed.letter.SlideRecyclerView
import com.allalix.hfs.feed.letter.contract.LetterListView
import com.allalix.hfs.feed.letter.presenter.LetterListPresenter
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.page.YxPage1A
import com.allalix.utils.CommonUtils
import com.allalix.yxdnaui.DialogView2a
import com.allalix.yxdnaui.YxTitleBar1b
import com.allalix.yxdnaui.showInputDialog
import com.allalix.yxrequest.feed.entity.LetterItem
import com.allalix.yxrequest.feed.entity.Letters

class LetterListActivity : BaseActivity(), LetterListView {

    lateinit var presenter: LetterListPresenter

    lateinit var letterListAdapter: LetterListAdapter

    /**
     * Offset of the latest request: 0 means a refresh, otherwise the number of rows already held.
     */
    var pageOffset = 0
    /**
     * Server total, overwritten on each load and decremented locally after each removal.
     */
    var totalCount = 0
    /**
     * Row chosen in the slide menu while its delete is pending; -1 means none.
     */
    var pendingDeletePosition = -1

    private val titleBar26 by lazy { findTitleBar() }

    private val refreshLayout by lazy { findRefreshLayout() }

    val recyclerView by lazy { findRecyclerView() }

    val noDataView by lazy { findNoDataView() }

    private fun findRefreshLayout(): SmartRefreshLayout = findViewById(R.id.refreshLayout)

    private fun findTitleBar(): YxTitleBar1b = findViewById(R.id.titleBar)

    private fun findRecyclerView(): SlideRecyclerView = findViewById(R.id.recycleView)

    private fun findNoDataView(): YxPage1A = findViewById(R.id.noDateView)

    private fun initView() {
        letterListAdapter = LetterListAdapter().apply {
            setOnItemClickListener { _, _, position ->
                val item = data[position] as LetterItem
                // The row position travels to the detail screen so it can come back in
                // onActivityResult.
                LetterDetailActivity.start(this@LetterListActivity, item.id,
                        position, REQUEST_DELETE_DETAIL)
            }

            setDeleteListenerNonNull(object : LetterListAdapter.OnDeleteButtonClickListener {
                override fun onDeleteClick(item: LetterItem?, position: Int) {
                    pendingDeletePosition = position
                    fun deleteItem(dialog: Dialog) {
                        presenter.deleteLetter(item)
                    }

                    fun confirmDelete(dialog: Dialog) {
                        // Used for the negative button: it only closes the open slide menu and
                        // sends no request.
                        this@LetterListActivity.recyclerView.closeMenu()
                    }

                    fun buildDeleteDialog(dialog: DialogView2a) {
                        dialog.content = "确定要删除当前内容吗？"
                        dialog.positiveButton {
                            deleteItem(this)
                        }
                        dialog.negativeButton { confirmDelete(this) }
                    }

                    val undialog = undialog@{
                        showInputDialog {
                            buildDeleteDialog(this)
                        }
                    }
                    undialog().show()
                }
            })

        }
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@LetterListActivity)
            adapter = letterListAdapter
        }
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Paging only makes sense once rows exist; with an empty list the footer is marked
                // as having no more data.
                if (letterListAdapter.data.size > 0) {
                    loadMore()
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                }
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                refreshData()
            }
        })
    }

    override fun onDeleteLetterResult(result: YxHttpResult<String>, item: LetterItem?) {
        if (result.isSuccess) {
            // 删除成功，刷新列表
            if (pendingDeletePosition != -1 && pendingDeletePosition < letterListAdapter.data.size) {
                letterListAdapter.remove(pendingDeletePosition)
                pendingDeletePosition = -1
                totalCount--
                if (totalCount == 0) {
                    noDataView.visibility = View.VISIBLE
                }
                updateTitleCount(totalCount)
            }
        } else {
            showToast(result.msg ?: "")
        }
    }

    fun loadMore() {
        // The next page starts after the rows already loaded; with 20 rows held the request uses
        // offset 20.
        pageOffset = letterListAdapter.data.size
        presenter.loadLetters(pageOffset)
    }

    fun refreshData() {
        pageOffset = 0
        presenter.loadLetters(pageOffset)
    }

    fun updateTitleCount(totalCount: Int) {
        val prefix = "我的投递 ("
        val suffix = ")"
        // With totalCount 12 the title is "我的投递 (12)"; the prefix is 6 characters long.
        val title = "$prefix$totalCount$suffix"
        titleBar26.apply {
            val span = SpannableString(title)
            // 括号连同数字一起着色并设置字号
            span.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.c25)),
                    prefix.length - 1, prefix.length + totalCount.toString().length + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            span.setSpan(AbsoluteSizeSpan(CommonUtils.dp2px(14f)),
                    prefix.length - 1, prefix.length + totalCount.toString().length + 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
            titleView.text = span
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results from the detail screen started with REQUEST_DELETE_DETAIL are handled here.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_DELETE_DETAIL) {
            // A missing intent or extra becomes -1 and is ignored.
            val position = data?.getIntExtra(LetterDetailActivity.EXTRA_POSITION, -1) ?: -1
            if (position != -1 && position < letterListAdapter.data.size) {
                // 删除成功，刷新列表
                letterListAdapter.remove(position)
                // Clears any inline delete still pending so a later inline result cannot remove a
                // second row.
                pendingDeletePosition = -1
                totalCount--
                if (totalCount == 0) {
                    noDataView.visibility = View.VISIBLE
                }
                updateTitleCount(totalCount)
            }
        }
    }

    /// ********************** Base ********************* ///

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_letter_list)

        presenter = LetterListPresenter(this)

        initView()

        refreshData()
    }

    override fun onLettersLoaded(result: YxHttpResult<Letters>) {
        if (result.haveData()) {
            // The server total replaces any locally decremented count.
            totalCount = result.data?.total ?: 0
            val letters = result.data?.rows
            if (pageOffset == 0) {
                refreshLayout.finishRefresh()
                if (letters.isNullOrEmpty()) {
                    // An empty first page clears the adapter and shows the empty view.
                    letterListAdapter.setNewData(mutableListOf())
                    noDataView.visibility = View.VISIBLE
                } else {
                    noDataView.visibility = View.GONE
                    letterListAdapter.setNewData(letters)
                }
            } else {
                if (letters.isNullOrEmpty()) {
                    // An empty later page stops further paging rather than appending nothing.
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    refreshLayout.finishLoadMore()
                    noDataView.visibility = View.GONE
                    letterListAdapter.addData(letters)
                }
            }
            updateTitleCount(totalCount)
        } else {
            // On failure only the spinner that matches the request type is stopped; a failed
            // refresh also shows the empty view.
            if (pageOffset == 0) {
                refreshLayout.finishRefresh()
                noDataView.visibility = View.VISIBLE
            } else {
                refreshLayout.finishLoadMore()
            }
        }
    }

    companion object {
        /**
         * Must match both the code passed to LetterDetailActivity.start and the check in
         * onActivityResult.
         */
        const val REQUEST_DELETE_DETAIL = 666
    }
}
