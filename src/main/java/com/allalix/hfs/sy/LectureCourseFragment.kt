/*
 * Shows a paged list of course packs, fetched through LectureSearchPresenter, with the search
 * filters carried in the fragment's arguments Bundle. setFilterArguments writes the filters, and
 * onActivityCreated reads them back into fields, sets up the list and asks for page 1. The refresh
 * listener and applySearch send later searches, choosing searchCoursePacksV3 or searchCoursePacks
 * by useV3. The presenter answers through showCoursePacks, which replaces or appends rows and
 * moves pageNumber forward. The presenter is created only in onActivityCreated, so applySearch or
 * any listener callback before that would touch an uninitialized lateinit.
 */
package com.allalix.hfs.sy

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.allalix.hfs.R
import com.allalix.hfs.sy.contract.LectureSearchView
import com.allalix.hfs.sy.presenter.LectureSearchPresenter
import com.allalix.hfs.utils.UmengEvent
import com.allalix.page.YxPage1A
import com.allalix.utils.ListUtils
import com.allalix.utils.ToastUtils
import com.allalix.yxrequest.career.famous.entity.CoursePackDetail
import com.allalix.yxrequest.career.famous.entity.SearchResult

class LectureCourseFragment : BaseCourseFragment(), LectureSearchView {

    companion object {

        const val KEY_IS_FROM_HOME = "key_is_from_home"
        const val KEY_KEYWORD = "key_keyword"
        const val KEY_GRADE = "key_grade"
        const val KEY_SUBJECT = "key_subject"
        const val KEY_TYPE = "key_type"
        const val KEY_VERSION = "key_version"
        const val KEY_LAST_VERSION = "key_last_version"
        const val KEY_UDE_V3 = "key_ude_v3"
        const val KEY_SUBJECT_NAME = "KEY_SUBJECT_NAME"

        /**
         * Makes a new fragment and stores every filter as arguments, so the values reach
         * onActivityCreated through the Bundle rather than through constructor parameters.
         */
        fun newInstance(
                isFromHome: Boolean = false,
                keyword: String?,
                grade: Int,
                subject: Int,
                type: Int,
                version: Int,
                lastVersion: String? = "",
                useV3: Boolean = false,
                subjectName: String = ""
        ): LectureCourseFragment {
            return LectureCourseFragment().setFilterArguments(
                    isFromHome,
                    keyword,
                    grade,
                    subject,
                    type,
                    version,
                    lastVersion,
                    useV3,
                    subjectName)
        }
    }

    /**
     * Chosen once from the arguments; it decides which presenter search every request uses and is
     * also forwarded to the detail screen.
     */
    private var useV3 = false
    private lateinit var presenter: LectureSearchPresenter

    private var isFromHome = false
    private var keyword = ""
    private var grade = 0
    private var subject = 0
    private var type = 0
    private var version = 0
    private var lastVersion = ""
    private var subjectName = ""

    /**
     * Sent with every request alongside page; no code here changes it from 1.
     */
    private var initialPage = 1
    private val pageSize = 20

    /**
     * Next page that the h callback asks for; only showCoursePacks changes it, and only after a
     * response arrives.
     */
    private var pageNumber: Int = 1

    override fun getLayoutId(): Int = R.layout.fragment_lecture_course

    /**
     * These getters look the view up again on each access and assert that view is non-null, so
     * they throw if used after the view is destroyed.
     */
    private val emptyView: YxPage1A
        get() = view!!.findViewById(R.id.empty)
    private val recyclerView: RecyclerView
        get() = view!!.findViewById(R.id.recyclerView)
    val swipeRefreshLayout: SmartRefreshLayout
        get() = view!!.findViewById(R.id.swipeRefreshLayout)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Bundle.getString(key, default) also returns the default when the stored value is null,
        // so a null keyword from newInstance becomes "" here.
        arguments?.apply {
            isFromHome = getBoolean(KEY_IS_FROM_HOME)
            keyword = getString(KEY_KEYWORD, "")
            grade = getInt(KEY_GRADE)
            subject = getInt(KEY_SUBJECT)
            subjectName = getString(KEY_SUBJECT_NAME, "")
            type = getInt(KEY_TYPE)
            version = getInt(KEY_VERSION)
            // setFilterArguments never stores null under this key, but the elvis keeps the field
            // non-null for any Bundle that lacks it.
            lastVersion = getString(KEY_LAST_VERSION) ?: ""
            useV3 = getBoolean(KEY_UDE_V3)
        }
        setupList()

        presenter = LectureSearchPresenter(this)
        // Grade, subject, type and version are sent only when isFromHome is true; otherwise each
        // is null. The first request always asks for page 1.
        if (useV3) {
            // the two leading parameters of the v3 search keep their defaults
            presenter.searchCoursePacksV3(timestamp = System.currentTimeMillis().toString(), keyword = keyword,
                    grade = if (isFromHome) grade else null,
                    subject = if (isFromHome) subject else null,
                    type = if (isFromHome) type else null,
                    version = if (isFromHome) version else null,
                    initialPage = initialPage, page = 1, pageSize = pageSize, lastVersion = lastVersion)
        } else {
            presenter.searchCoursePacks(System.currentTimeMillis().toString(), keyword,
                    if (isFromHome) grade else null,
                    if (isFromHome) subject else null,
                    if (isFromHome) type else null,
                    if (isFromHome) version else null,
                    initialPage, 1, pageSize, lastVersion)
        }
    }

    private fun setupList() {
        val adapter = LectureCourseAdapter()
        // Clicks on rows whose item is not a CoursePackDetail are ignored by the safe cast.
        adapter.setOnItemClickListener { baseAdapter, _, position ->
            (baseAdapter.getItem(position) as? CoursePackDetail)?.let {
                UmengEvent.onEvent(context, "course_kczy_kc_click")
                // Passes the pack id together with useV3 and subjectName, so the detail screen
                // receives the same search mode and subject label that this list used.
                ARouter.i().c("/career/famous/activity/LectureCourseDetailActivity")
                        .withString("key_course_id", it.get_id())
                        .withBoolean("key_use_v3", useV3)
                        .withString("key_subject_name", subjectName)
                        .navigation()
            }
        }
        // courseAdapter is inherited, and showCoursePacks relies on it being set here before any
        // response comes in.
        courseAdapter = adapter
        recyclerView.adapter = courseAdapter
        swipeRefreshLayout.E(object : OnRefreshLoadMoreListener {
            // Asks for pageNumber rather than 1, so the request continues from the last full page.
            // If no full page has arrived, pageNumber is still 1.
            override fun h(layout: RefreshLayout) {
                if (useV3) {
                    presenter.searchCoursePacksV3(timestamp = System.currentTimeMillis().toString(), keyword = keyword,
                            grade = if (isFromHome) grade else null,
                            subject = if (isFromHome) subject else null,
                            type = if (isFromHome) type else null,
                            version = if (isFromHome) version else null,
                            initialPage = initialPage, page = pageNumber, pageSize = pageSize, lastVersion = lastVersion)
                } else {
                    presenter.searchCoursePacks(System.currentTimeMillis().toString(), keyword,
                            if (isFromHome) grade else null,
                            if (isFromHome) subject else null,
                            if (isFromHome) type else null,
                            if (isFromHome) version else null,
                            initialPage, pageNumber, pageSize, lastVersion)
                }
            }

            // Repeats the first-page request with the current filter fields, so a page-1 response
            // resets the list.
            override fun j(layout: RefreshLayout) {
                if (useV3) {
                    presenter.searchCoursePacksV3(timestamp = System.currentTimeMillis().toString(), keyword = keyword,
                            grade = if (isFromHome) grade else null,
                            subject = if (isFromHome) subject else null,
                            type = if (isFromHome) type else null,
                            version = if (isFromHome) version else null,
                            initialPage = initialPage, page = 1, pageSize = pageSize, lastVersion = lastVersion)
                } else {
                    presenter.searchCoursePacks(System.currentTimeMillis().toString(), keyword,
                            if (isFromHome) grade else null,
                            if (isFromHome) subject else null,
                            if (isFromHome) type else null,
                            if (isFromHome) version else null,
                            initialPage, 1, pageSize, lastVersion)
                }
            }
        })
    }

    /**
     * Stores the new filters before searching so that later h and j callbacks reuse them. The
     * keyword sent here is "" and the keyword field is left unchanged.
     */
    fun applySearch(lastVersion: String, grade: Int, subject: Int, type: Int, version: Int) {
        this.grade = grade
        this.subject = subject
        this.type = type
        this.version = version
        this.lastVersion = lastVersion

        // The filters just stored are still sent only when isFromHome is true, the same rule that
        // onActivityCreated follows.
        if (useV3) {
            presenter.searchCoursePacksV3(timestamp = System.currentTimeMillis().toString(), keyword = "",
                    grade = if (isFromHome) this.grade else null,
                    subject = if (isFromHome) this.subject else null,
                    type = if (isFromHome) this.type else null,
                    version = if (isFromHome) this.version else null,
                    initialPage = initialPage, page = 1, pageSize = pageSize, lastVersion = this.lastVersion)
        } else {
            presenter.searchCoursePacks(System.currentTimeMillis().toString(), "",
                    if (isFromHome) this.grade else null,
                    if (isFromHome) this.subject else null,
                    if (isFromHome) this.type else null,
                    if (isFromHome) this.version else null,
                    initialPage, 1, pageSize, this.lastVersion)
        }
    }

    override fun showCoursePacks(page: Int, list: List<CoursePackDetail>) {
        // Responses arrive from the presenter, possibly after the view is gone; without this check
        // the view!! getters below would throw.
        if (view == null) return
        // A page-1 response replaces the list and resets paging. For example, with pageSize 20, a
        // first page of 20 items sets pageNumber to 2 and T(true). A later page of 7 items is
        // appended, leaves pageNumber at 2 and calls T(false).
        if (page == 1) {
            swipeRefreshLayout.a()
            pageNumber = 1
            if (!ListUtils.isEmpty(list)) {
                courseAdapter!!.setNewData(list)
                // A page exactly pageSize long is taken to mean more may follow; a shorter page
                // means the end.
                if (list.size == pageSize) {
                    pageNumber++
                    swipeRefreshLayout.T(true)
                } else swipeRefreshLayout.T(false)
                emptyView.visibility = View.GONE
            } else {
                // An empty first page shows the empty view instead of rows.
                swipeRefreshLayout.T(false)
                emptyView.visibility = View.VISIBLE
            }
        } else {
            // Any page after the first hides the empty view, even when that page has no items.
            swipeRefreshLayout.v()
            emptyView.visibility = View.GONE

            if (!ListUtils.isEmpty(list)) {
                courseAdapter!!.addData(list)
                if (list.size == pageSize) {
                    pageNumber++
                    swipeRefreshLayout.T(true)
                } else swipeRefreshLayout.T(false)
            } else {
                // An empty later page adds nothing and shows a short toast saying there is no
                // more.
                ToastUtils.showShortText(context2, "没有更多了")
                swipeRefreshLayout.T(false)
            }
        }
    }

    /**
     * These two callbacks from LectureSearchView do nothing in this fragment.
     */
    override fun showVideoUrl(videoUrl: String) {

    }

    override fun showSearchResult(result: SearchResult) {

    }

    /**
     * Only shows the empty view; the list's existing rows and paging state stay as they are.
     */
    override fun showEmptyState() {
        emptyView?.visibility = View.VISIBLE
    }

    /**
     * Writes a new Bundle each time, replacing all earlier arguments, and returns this so calls
     * can be chained, as newInstance does.
     */
    fun setFilterArguments(
            isFromHome: Boolean = false,
            keyword: String?,
            grade: Int,
            subject: Int,
            type: Int,
            version: Int,
            lastVersion: String? = "",
            useV3: Boolean = false,
            subjectName: String = ""
    ): LectureCourseFragment {
        val args = Bundle()
        args.putBoolean(KEY_IS_FROM_HOME, isFromHome)
        args.putString(KEY_KEYWORD, keyword)
        args.putInt(KEY_GRADE, grade)
        args.putInt(KEY_SUBJECT, subject)
        args.putInt(KEY_TYPE, type)
        args.putInt(KEY_VERSION, version)
        // A null lastVersion is stored as "", so onActivityCreated reads back a non-null value.
        args.putString(KEY_LAST_VERSION, lastVersion ?: "")
        args.putBoolean(KEY_UDE_V3, useV3)
        args.putString(KEY_SUBJECT_NAME, subjectName)
        arguments = args

        return this
    }
}
