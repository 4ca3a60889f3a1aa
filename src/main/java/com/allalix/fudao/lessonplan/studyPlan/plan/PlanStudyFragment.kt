/*
 * Shows a study plan as an expandable list built from a Mode passed in the fragment arguments
 * under "tcpMode". onActivityCreated reads the Mode, fills the header views and calls initData.
 * initData requests plan details for the Mode's package ids, caches them in planDetails and hands
 * the tree from buildItems to the adapter. The progress picker only changes selectedProgress and
 * rebuilds the tree from that cache, so filtering never sends a new request. Failures show
 * errorPage, which is inflated once per view and then reused.
 */
package com.allalix.fudao.lessonplan.studyPlan.plan

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Mode
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PlanDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PointSnapshot
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.StudyPlanIds
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.StudyPlanDataSource
import com.allalix.hfs.fudao.datasource.repositories.entities.PlanStudyLv0
import com.allalix.hfs.fudao.datasource.repositories.entities.PlanStudyLv1
import com.allalix.hfs.fudao.datasource.repositories.entities.PlanStudyLv2
import com.allalix.hfs.fudao.datasource.repositories.entities.PlanStudyLv3
import com.allalix.page.YxPage2A
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.fragment_plan_study.*
import kotlinx.android.synthetic.main.fragment_plan_study.view.*
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

class PlanStudyFragment : BaseFragment() {

    /**
     * Null when the argument is missing or is not a Mode; this also decides which error page text
     * showErrorPage uses.
     */
    private var mode: Mode? = null
    private var errorPage: YxPage2A? = null
    private val planDetails = mutableListOf<PlanDetail>()
    /**
     * Null means no filter (shown as "全部"); otherwise buildItems keeps only the deepest entries
     * whose progress equals this string.
     */
    private var selectedProgress: String? = null
    private var progressPicker: StudyPlanProgressPicker? = null

    @SuppressLint("SetTextI18n")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The safe cast turns both a missing argument and a wrong type into null, so the error
        // page is shown instead of a crash.
        mode = (arguments?.getSerializable("tcpMode") as? Mode)
        if (mode == null) {
            showErrorPage()
        } else {
            // errorPage is only non-null if it was inflated earlier, so this hides a page left
            // over from a previous failure.
            errorPage?.setVisibility(View.INVISIBLE)
            initData()
        }
        // subjectTv shows only the first character of the subject, so "数学" shows "数"; an empty
        // subject shows nothing.
        mode?.let {
            subjectTv.text =
                if (it.subject.isNotEmpty()) {
                    it.subject[0].toString()
                } else {
                    ""
                }
            titleTv.text = it.grade + it.subject + "学习规划成长路径"
            gradeTv.text = it.grade
            schoolTermTv.text = it.semester
            buyPackageCount.text = "共购买规划课时包：" + it.packages.size + "个"
        }

        // The picker is built on the first click and reused after that. Its callback ignores a
        // pick equal to the current filter, and a null pick clears the filter.
        scheduleTv.setOnClick {
            if (progressPicker == null) {
                progressPicker = StudyPlanProgressPicker(
                    requireContext(),
                    requireActivity().window.decorView.findViewById(android.R.id.content)
                ) { selectedStr ->
                    if (selectedStr == selectedProgress) {
                        return@StudyPlanProgressPicker
                    }
                    if (selectedStr == null) {
                        scheduleTv.text = "全部"
                        selectedProgress = null
                    } else {
                        scheduleTv.text = selectedStr
                        selectedProgress = selectedStr
                    }
                    // Rebuilds from the cached planDetails with the new filter; if nothing has
                    // loaded yet, the cache is empty and the list becomes empty.
                    mAdapter.setNewData(buildItems(planDetails))
                }
            }
            progressPicker?.dismiss()
        }

        planRecycler.adapter = mAdapter
    }

    /**
     * Does nothing when mode is null. Collects every package id into one request, shows a progress
     * dialog until onFinal, and shows the error page on either a network error or a business
     * error.
     */
    private fun initData() {
        mode?.let { mode ->
            val ids = mutableListOf<String>()
            for (m in mode.packages) {
                ids.add(m.id)
            }
            showProgress("正在加载...")
            studyPlanDataSource.getPlanDetails(StudyPlanIds(ids))
                .fdUiSubscribeBy(onError = {
                    Timber.d(it)
                    showErrorPage()
                }, onBusinessError = {
                    toast(it.msg)
                    showErrorPage()
                }, onFinal = {
                    dismissProgress()
                }) { list ->
                    errorPage?.setVisibility(View.INVISIBLE)
                    // The cache is replaced before the build so that later filter changes work on
                    // the same data that is on screen.
                    planDetails.clear()
                    planDetails.addAll(list)
                    mAdapter.setNewData(buildItems(list))
                }.addTo(compositeDisposable())
        }
    }

    /**
     * The page is inflated from errorVs only once, and view must exist at that point. Its text and
     * button are fixed at inflation: exit the activity when there is no Mode, otherwise retry
     * through initData.
     */
    private fun showErrorPage() {
        if (null == errorPage) {
            errorPage = view!!.errorVs.inflate() as YxPage2A
            if (mode == null) {
                errorPage?.run {
                    titleView.text = "获取规划Id出错，请回到上级页面刷新重试哦~"
                    btnView.text = "退出"
                    btnView.setOnClick {
                        requireActivity().finish()
                    }
                }
            } else {
                errorPage?.run {
                    titleView.text = "哎呀~信号可能跑到外星球了"
                    btnView.text = "重新加载"
                    btnView.setOnClick {
                        initData()
                    }
                }

            }
        }
        errorPage?.setVisibility(View.VISIBLE)
    }

    /**
     * Resolved from the Kodein container on first use.
     */
    private val studyPlanDataSource: StudyPlanDataSource by lazy {
        kodeinConfig.direct.instance<StudyPlanDataSource>()
    }

    /**
     * Returns an empty list for empty data. The mode of the first detail picks the layout for all
     * details, and only "同步" and "冲刺" produce items; any other value gives an empty list.
     */
    private fun buildItems(data: List<PlanDetail>) = mutableListOf<MultiItemEntity>().also { list ->
        if (data.isEmpty()) {
            return@also
        }

        val caseId = data[0].mode

        // Counts deepest entries across the whole build, after filtering, so only the first two
        // kept entries get a true flag.
        var cardPointCount = 0

        // 同步练习
        if (caseId == "同步") {
            data.forEachIndexed { caseIndex, detail ->
                detail.books.forEachIndexed { pressIndex, book ->

                    val bookItem = PlanStudyLv0(book.name, "$caseIndex$pressIndex")
                    // Counts only the points that are kept. If the second point loses all its
                    // children, the third point is labelled "02".
                    var progress = 1
                    book.points.forEachIndexed { bookIndex, point ->
                        val pointItem = PlanStudyLv1(
                            point.name,
                            point.totalCompletePeriod,
                            point.totalPeriod,
                            point.examComment,
                            String.format("%02d", progress),
                            point.progress,
                            "$caseIndex$pressIndex$bookIndex"
                        )
                        // In this branch the middle level is flattened: each child's own children
                        // become entries directly under the point, and the child itself is not
                        // shown.
                        point.child.forEachIndexed { childIndex, child ->
                            child.child.forEachIndexed level2@{ childIndex2, grand ->
                                if (null != selectedProgress && selectedProgress != grand.progress) {
                                    // Skips only this entry; its siblings are still checked.
                                    return@level2
                                }
                                val grandItem =
                                    PlanStudyLv2(
                                        grand.name,
                                        grand.totalCompletePeriod,
                                        grand.totalPeriod,
                                        grand.examComment,
                                        grand.progress,
                                        "$caseIndex$pressIndex$bookIndex$childIndex$childIndex2"
                                    )

                                // The lookup key is the id text followed by the level. A missing
                                // snapshot becomes an empty PointSnapshot, so the deepest item is
                                // still added.
                                var lv3Data: PointSnapshot? = detail.pointMap[grand.id.toString() + grand.level]
                                if (lv3Data == null) {
                                    lv3Data = PointSnapshot()
                                }
                                grandItem.addSubItem(
                                    PlanStudyLv3(
                                        grand.name,
                                        cardPointCount < 2,
                                        lv3Data.viewPres,
                                        lv3Data.viewAfters,
                                        lv3Data.cardPres,
                                        lv3Data.cardAfters,
                                        lv3Data.recordVideos,
                                        lv3Data.colorNotes,
                                        lv3Data.relLessonIds,
                                        "$caseIndex$pressIndex$bookIndex$childIndex$childIndex2"
                                    )
                                )
                                cardPointCount++
                                pointItem.addSubItem(grandItem)
                            }
                        }

                        // Points with no entries left after filtering are dropped, and the label
                        // counter is not advanced.
                        if (!pointItem.subItems.isNullOrEmpty()) {
                            bookItem.addSubItem(pointItem)
                            progress++
                        }

                    }

                    // Books with no points left are dropped from the result.
                    if (!bookItem.subItems.isNullOrEmpty()) {
                        list.add(bookItem)
                    }
                }
            }
        }

        // 冲刺练习
        if (caseId == "冲刺") {
            // In this branch the point level is not shown. Each child becomes a first-level item,
            // and the children of that child are its entries.
            data.forEachIndexed { caseIndex, detail ->
                detail.books.forEachIndexed { pressIndex, book ->

                    val bookItem = PlanStudyLv0(book.name, "$caseIndex$pressIndex")
                    book.points.forEachIndexed { bookIndex, point ->
                        point.child.forEachIndexed { childIndex, child ->
                            val pointItem = PlanStudyLv1(
                                child.name,
                                child.totalCompletePeriod,
                                child.totalPeriod,
                                child.examComment,
                                String.format("%02d", childIndex + 1),
                                child.progress,
                                "$caseIndex$pressIndex$bookIndex$childIndex"
                            )
                            child.child.forEachIndexed level2@{ childIndex2, grand ->
                                if (null != selectedProgress && selectedProgress != grand.progress) {
                                    return@level2
                                }
                                val grandItem = PlanStudyLv2(
                                    grand.name,
                                    grand.totalCompletePeriod,
                                    grand.totalPeriod,
                                    grand.examComment,
                                    grand.progress,
                                    "$caseIndex$pressIndex$bookIndex$childIndex$childIndex2"
                                )

                                var lv3Data: PointSnapshot? = detail.pointMap[grand.id.toString() + grand.level]
                                if (lv3Data == null) {
                                    lv3Data = PointSnapshot()
                                }

                                grandItem.addSubItem(
                                    PlanStudyLv3(
                                        grand.name,
                                        cardPointCount < 2,
                                        lv3Data.viewPres,
                                        lv3Data.viewAfters,
                                        lv3Data.cardPres,
                                        lv3Data.cardAfters,
                                        lv3Data.recordVideos,
                                        lv3Data.colorNotes,
                                        lv3Data.relLessonIds,
                                        id = "$caseIndex$pressIndex$bookIndex$childIndex$childIndex2"
                                    )
                                )
                                cardPointCount++
                                pointItem.addSubItem(grandItem)
                            }

                            // Children with no matching entries are dropped, but the labels of the
                            // remaining children stay the same.
                            if (!pointItem.subItems.isNullOrEmpty()) {
                                bookItem.addSubItem(pointItem)
                            }
                        }

                    }

                    if (!bookItem.subItems.isNullOrEmpty()) {
                        list.add(bookItem)
                    }
                }
            }
        }
    }

    /**
     * Created empty; content arrives only through setNewData.
     */
    private val mAdapter: PlanStudyAdapter by lazy {
        PlanStudyAdapter(emptyList())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A new view inflates a new layout, so the old page reference must not be reused;
        // showErrorPage will inflate it again from the new view.
        errorPage = null
        return inflater.inflate(R.layout.fragment_plan_study, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
