/*
 * Shows a paged list of course packs for one grade, subject, type and press version, with
 * pull-to-refresh and load-more. newInstance or putArguments packs the query into the arguments
 * Bundle, and onActivityCreated reads it back, builds the list and starts the first load.
 * loadCourses asks LectureSearchPresenter for page 1 or for pageIndex, and the presenter answers
 * through showCoursePacks, which replaces or appends rows and turns load-more on or off. When the
 * fragment becomes visible again, dispatchVisible compares the stored press version with the
 * current one and reloads if it changed. Tapping the version label opens a settings screen for a
 * result.
 */
package com.allalix.hfs.sy

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.core.LogisticsCenter
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.allalix.hfs.R
import com.allalix.hfs.preference.StudentInfoSPCache
import com.allalix.hfs.sy.contract.LectureSearchView
import com.allalix.hfs.sy.presenter.LectureSearchPresenter
import com.allalix.hfs.utils.UmengEvent
import com.allalix.page.YxPage1A
import com.allalix.utils.ListUtils
import com.allalix.utils.ToastUtils
import com.allalix.utils.extensions.onClick
import com.allalix.yxrequest.career.famous.entity.CoursePackDetail
import com.allalix.yxrequest.career.famous.entity.SearchResult
import com.allalix.yxrequest.career.famous.entity.Subjects
import com.allalix.yxrequest.career.famous.entity.Types

class LectureCourseFragmentV2 : BaseCourseFragment(), LectureSearchView {

    /**
     * A reply holding exactly this many items counts as a full page, so more may follow. With 20
     * items load-more is turned on; with 13 it is turned off.
     */
    private val pageSize: Int = 20
    /**
     * Next page to request when appending. A full first page sets it to 2, and each later full
     * page advances it by one.
     */
    private var pageIndex: Int = 1

    /**
     * Each finder dereferences the fragment view with !!, so it throws if the view is gone;
     * callers must make sure the view exists first.
     */
    private fun findEmptyView(): YxPage1A = view!!.findViewById(R.id.empty)
    private fun findRecyclerView(): RecyclerView = view!!.findViewById(R.id.recyclerView)
    private fun findSwipeRefreshLayout(): SmartRefreshLayout = view!!.findViewById(R.id.swipeRefreshLayout)
    fun findVersionView(): TextView = view!!.findViewById(R.id.tvVersion)

    override fun showSearchResult(result: SearchResult) {
    }

    /**
     * Page 1 finishes the refresh and replaces the adapter data, while any other page finishes
     * load-more and appends. A full page advances pageIndex, so after a full first page the next
     * load-more asks for page 2.
     */
    override fun showCoursePacks(page: Int, coursePacks: List<CoursePackDetail>) {
        // A reply can arrive after the view is destroyed, and the finders below would then throw.
        if (view == null) return
        val swipeRefreshLayout = findSwipeRefreshLayout()
        if (page == 1) {
            swipeRefreshLayout.finishRefresh()
            courseAdapter.setNewData(coursePacks)
            if (!ListUtils.isEmpty(coursePacks)) {
                // If a first page holds fewer than pageSize items, pageIndex is left as it was and
                // load-more is turned off.
                if (coursePacks.size == pageSize) {
                    pageIndex = 2
                    swipeRefreshLayout.setEnableLoadMore(true)
                } else {
                    swipeRefreshLayout.setEnableLoadMore(false)
                }
                findEmptyView().visibility = View.GONE
            } else {
                swipeRefreshLayout.setEnableLoadMore(false)
                findEmptyView().visibility = View.VISIBLE
            }
        } else {
            swipeRefreshLayout.finishLoadMore()
            // Once rows from page 1 are showing, an appended page never brings back the empty
            // view.
            findEmptyView().visibility = View.GONE
            if (!ListUtils.isEmpty(coursePacks)) {
                courseAdapter.addData(coursePacks)
                if (coursePacks.size == pageSize) {
                    pageIndex++
                    swipeRefreshLayout.setEnableLoadMore(true)
                } else {
                    swipeRefreshLayout.setEnableLoadMore(false)
                }
            } else {
                // An empty later page shows a short toast and stops further load-more attempts.
                ToastUtils.showShortText(getViewContext(), "没有更多了")
                swipeRefreshLayout.setEnableLoadMore(false)
            }
        }
    }

    override fun showVideoUrl(url: String) {

    }

    override fun showEmptyState() {
        findEmptyView()?.visibility = View.VISIBLE
    }

    override val layoutId: Int
        get() = R.layout.fragment_lecture_course

    /**
     * Created in onActivityCreated; loadCourses also creates one on demand if this is still null.
     */
    private var presenter : LectureSearchPresenter? = null

    /**
     * These query fields come from the arguments, except category and sortType, which keep their
     * defaults of 0 and 1.
     */
    var grade = 0
    var subject = 0
    var type = 0
    var category = 0
    var keyword: String = ""
    var subjectName: String = ""
    var version: String = ""
    var sortType = 1
    var gradeName: String = ""

    /**
     * setupList has to run before loadCourses, because showCoursePacks writes into the
     * courseAdapter that setupList creates.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            gradeName = it.getString(KEY_GRADE_NAME, "")
            keyword = it.getString(KEY_KEYWORD, "")
            grade = it.getInt(KEY_GRADE)
            subject = it.getInt(KEY_SUBJECT)
            subjectName = it.getString(KEY_SUBJECT_NAME, "")
            type = it.getInt(KEY_TYPE)
            // getString without a default returns null for a missing key, so the value falls back
            // to an empty string.
            version = it.getString(KEY_LAST_VERSION) ?: ""
        }
        setupList()
        findVersionView().text = "当前版本：${version}"
        findVersionView().onClick { openSettings(it) }
        presenter = LectureSearchPresenter(this)
        loadCourses()
    }

    /**
     * With resetPage true this requests page 1 and refreshes the version label; with false it
     * requests pageIndex. The current time in milliseconds is passed as a string argument.
     */
    private fun loadCourses(resetPage: Boolean = true) {
        val p = presenter ?: LectureSearchPresenter(this).apply {
            presenter = this
        }
        p.searchByVersion(gradeName, subjectName, System.currentTimeMillis().toString(), keyword,
                grade, subject, type, category, sortType,
                if (resetPage) 1 else pageIndex, pageSize, version)
        if (resetPage) {
            findVersionView().text = "当前版本：${version}"
        }
        // The label is hidden whenever version is empty.
        findVersionView().isVisible = !TextUtils.isEmpty(version)
    }

    private fun setupList() {
        courseAdapter = LectureCourseAdapter()
        courseAdapter.setOnItemClickListener { adapter, view, position ->
            openCourseDetail(adapter, view, position)
        }
        findRecyclerView().adapter = courseAdapter
        // Pull-to-refresh reloads from page 1, and load-more continues from pageIndex.
        findSwipeRefreshLayout().setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                loadCourses()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadCourses(false)
            }

        })
    }


    /**
     * Re-reads the press version stored for subjectName and reloads from page 1 only when that
     * value is non-empty and differs from the current one, for example after the settings screen
     * changed it.
     */
    override fun dispatchVisible() {
        super.dispatchVisible()
        val version = StudentInfoSPCache.getPressVersion(subjectName)
        if (version?.isNotEmpty() == true && this.version != version) {
            this.version = version
            loadCourses()
        }
    }

    companion object {
        const val REQUEST_CODE_SETTINGS = 1100
        const val KEY_KEYWORD = "key_keyword"
        const val KEY_GRADE = "key_grade"
        const val KEY_GRADE_NAME = "key_grade_name"
        const val KEY_SUBJECT = "key_subject"
        const val KEY_TYPE = "key_type"
        const val KEY_LAST_VERSION = "key_last_version"
        const val KEY_SUBJECT_NAME = "KEY_SUBJECT_NAME"

        /**
         * Keyword is always empty here, and lastVersion is the press version already stored for
         * the subject.
         */
        fun newInstance(types: Types, subjects: Subjects): LectureCourseFragmentV2 {
            return LectureCourseFragmentV2().putArguments( types.gradeName, "", types.grade,
                    subjects.subject,
                    types.type, StudentInfoSPCache.getPressVersion(subjects.subjectName), subjects.subjectName ?: "")
        }
    }

    /**
     * Null gradeName and lastVersion are stored as empty strings, and keyword is stored as given.
     * Returns the same fragment so calls can be chained.
     */
    fun putArguments(gradeName: String? = "", keyword: String?, grade: Int, subject: Int, type: Int, lastVersion: String? = "",
                     subjectName: String = ""): LectureCourseFragmentV2 {
        val arguments = Bundle().apply {
            putString(KEY_GRADE_NAME, gradeName ?: "")
            putString(KEY_KEYWORD, keyword)
            putInt(KEY_GRADE, grade)
            putInt(KEY_SUBJECT, subject)
            putInt(KEY_TYPE, type)
            putString(KEY_LAST_VERSION, lastVersion ?: "")
            putString(KEY_SUBJECT_NAME, subjectName)
        }
        setArguments(arguments)
        return this
    }

    private fun openCourseDetail(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Clicks on rows that are not CoursePackDetail are ignored.
        val item = (adapter.getItem(position) as? CoursePackDetail) ?: return
        UmengEvent.onEvent(context, "course_kczy_kc_click")
        ARouter.getInstance().build("/career/famous/activity/LectureCourseDetailActivity")
                .withString("key_course_id", item._id)
                .withBoolean("key_use_v3", true)
                .withString("key_subject_name", subjectName)
                .navigation()
    }

    /**
     * Resolves the route to its destination class and builds the Intent by hand, so the fragment's
     * own startActivityForResult can be used with REQUEST_CODE_SETTINGS. The subject name goes
     * along as an extra.
     */
    fun openSettings(view: View) {
        val postcard = ARouter.getInstance().build("/user/activity/RGVSettingActivity")
        // Resolve the route so the destination class is known
        LogisticsCenter.completion(postcard)
        startActivityForResult(Intent(activity, postcard.destination)
                        .putExtra("key_course_subject", subjectName), REQUEST_CODE_SETTINGS)
    }
}
