/*
 * Shows one study plan as a three-level expandable list with a summary header on top. onCreateView
 * inflates the layout and clears the cached error page. onActivityCreated then reads the plan id,
 * name, subject and lesson count from the arguments, and either shows the error page (no id) or
 * starts a load. It also installs a fresh header and the adapter. A successful load flattens the
 * plan details into book, point and snapshot items and replaces the adapter's data. The error page
 * is inflated from a ViewStub at most once per view, and its retry button reruns the load.
 */
package com.allalix.fudao.lessonplan.studyPlan.noPlan

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.TextView
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PlanDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PointSnapshot
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.StudyPlanIds
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.StudyPlanDataSource
import com.allalix.hfs.fudao.datasource.repositories.entities.StandardStudyLv0
import com.allalix.hfs.fudao.datasource.repositories.entities.StandardStudyLv1
import com.allalix.hfs.fudao.datasource.repositories.entities.StandardStudyLv2
import com.allalix.page.YxPage2A
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

class StandardStudyFragment : BaseFragment() {

    private val studyPlanDataSource by lazy { kodeinConfig.direct.instance<StudyPlanDataSource>() }

    /**
     * Lives on the fragment rather than the view, so it survives view recreation; that is why
     * headers are removed before one is added in onActivityCreated.
     */
    private val mAdapter by lazy { StandardStudyAdapter(emptyList()) }

    private var planId = ""

    private var planName = ""

    private var planSubject = ""

    private var lessonCount = 0

    /**
     * Holds the inflated error stub for the current view only; onCreateView resets it.
     */
    private var errorPage: YxPage2A? = null

    private fun createHeaderView(subject: String, title: String, count: Int): View {
        val header = LayoutInflater.from(requireContext()).inflate(R.layout.item_standard_study_header, null)
        val subjectTv = header.findViewById<TextView>(R.id.subjectTv)
        subjectTv.text = subject
        val titleTv = header.findViewById<TextView>(R.id.titleTv)
        titleTv.text = title
        val classReadyStudy = header.findViewById<TextView>(R.id.classReadyStudy)
        classReadyStudy.text = "已学课时：${count}课时"
        return header
    }

    /**
     * Books across all plans become top-level items, points become their children, and each point
     * gets exactly one snapshot child.
     */
    private fun buildExpandableItems(list: List<PlanDetail>): List<MultiItemEntity> {
        val items = ArrayList<MultiItemEntity>()
        // Item keys are built from the plan, book and point indices
        list.forEachIndexed { i, planDetail ->
            planDetail.books.forEachIndexed { j, book ->
                val lv0 = StandardStudyLv0(book.name, "$i$j")
                // Keys join indices with no separator: plan 1, book 2, point 3 gives "123", and
                // the ordinal for k = 0 is "01".
                book.points.forEachIndexed { k, point ->
                    val level1 = StandardStudyLv1(point.name, point.totalCompletePeriod, String.format("%02d", k + 1), "$i$j$k")
                    // The lookup key is the id text followed by the level, e.g. id 42 and level 2
                    // give "422". A missing entry falls back to a default snapshot, so the child
                    // is still added.
                    val snapshot = planDetail.pointMap[point.id.toString() + point.level] ?: PointSnapshot()
                    level1.addSubItem(StandardStudyLv2(point.name, snapshot.viewPres, snapshot.viewAfters, snapshot.cardPres, snapshot.cardAfters, snapshot.recordVideos, snapshot.colorNotes, snapshot.relLessonIds, "$i$j$k"))
                    lv0.addSubItem(level1)
                }
                // A book with no points is still added, with no children.
                items.add(lv0)
            }
        }

        return items
    }

    private fun initData() {
        showProgress("正在加载...")
        studyPlanDataSource.getPlanDetails(StudyPlanIds(listOf(planId)))
                .fdUiSubscribeBy(error = {
                    Timber.e(it)
                    showErrorPage()
                }, exception = {
                    toast(it.msg)
                    showErrorPage()
                }, complete = {
                    dismissProgress()
                }, last = {
                    errorPage?.visibility = View.INVISIBLE
                    mAdapter.setNewData(buildExpandableItems(it))
                })
                .addTo(compositeDisposable())
    }

    private fun showErrorPage() {
        if (errorPage == null) {
            // A ViewStub can be inflated only once; the null check guards this for the current
            // view, and view must already exist.
            errorPage = view!!.findViewById<ViewStub>(R.id.errorVs).inflate() as YxPage2A
            errorPage?.apply {
                // With no plan id a reload cannot succeed, so the button leaves the screen instead
                // of retrying.
                if (planId.isEmpty()) {
                    titleView.text = "获取规划Id出错，请回到上级页面刷新重试哦~"
                    btnView.text = "退出"
                    btnView.setOnClick { requireActivity().finish() }
                } else {
                    setOnRefreshClickListener2 { initData() }
                }
            }
        }
        errorPage?.visibility = View.VISIBLE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        arguments?.let {
            planId = it.getString("scpId", "")
            planName = it.getString("scpName", "")
            planSubject = it.getString("scpSubject", "")
            lessonCount = it.getInt("scpCount", 0)
        }

        if (planId.isEmpty()) {
            showErrorPage()
        } else {
            errorPage?.visibility = View.INVISIBLE
            initData()
        }

        mAdapter.removeAllHeaderView()
        // Only the subject's first character is shown, e.g. "Math" shows "M"; an empty subject
        // shows an empty string.
        mAdapter.addHeaderView(createHeaderView(if (planSubject.isNotEmpty()) planSubject[0].toString() else "", planName, lessonCount))
        val standardRecycler = view!!.findViewById<RecyclerView>(R.id.standardRecycler)
        standardRecycler.adapter = mAdapter
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The previous view's stub is gone, so a stale reference would make showErrorPage skip
        // inflating into the new view.
        errorPage = null
        return inflater.inflate(R.layout.fragment_standard_study, container, false)
    }

}
