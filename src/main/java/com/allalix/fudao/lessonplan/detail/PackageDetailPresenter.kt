/*
 * Turns a fetched package plan detail into the flat list of typed rows that the detail view shows.
 * requestPackageDetail loads the detail and passes it to initView. It then picks a builder by
 * type: the full plan list or the shorter standard list. Either builder runs on a worker thread
 * through doAsync and hands the result to setList on the UI thread. In the plan path,
 * buildCurriculumItems must run before buildProgressEntries, because it refills the shared points
 * list and totalPeriod that the progress chart reads. Types other than "scp" and "tcp" get no
 * list.
 */
package com.allalix.fudao.lessonplan.detail

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.github.mikephil.charting.data.Entry
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.DimensionDirection
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LiteracyDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanLoadMoreContainer
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Point
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PointSnapshot
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.PackagePlanDataSource
import com.allalix.hfs.fudao.datasource.repositories.entities.LessonPlanContainer
import com.allalix.hfs.fudao.datasource.repositories.entities.LessonPlanLv0
import com.allalix.hfs.fudao.datasource.repositories.entities.LessonPlanLv1
import com.allalix.hfs.fudao.datasource.repositories.entities.LessonPlanLv2
import com.allalix.hfs.fudao.datasource.repositories.entities.PackageDetailItemType
import com.allalix.hfs.fudao.datasource.repositories.entities.PackageDetailMultipleEntity
import com.allalix.hfs.fudao.datasource.repositories.entities.PlanPackageDetailAnalysisInfo
import com.allalix.hfs.fudao.datasource.repositories.entities.PlanPackageDetailGoalInfo
import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber
import java.text.DecimalFormat
import kotlin.math.ceil

class PackageDetailPresenter(override val view: PackageDetailContract.View,
                             private val packagePlanDataSource: PackagePlanDataSource = kodeinConfig().direct.instance()) : PackageDetailContract.Presenter {

    /**
     * Leaf (third-level) points in the order the last buildCurriculumItems call walked them;
     * buildProgressEntries indexes into this list by position.
     */
    private var points = mutableListOf<Point>()
    /**
     * Sum of period over every entry in points, kept in step with that list.
     */
    private var totalPeriod = 0f
    /**
     * Formats current scores with at most one decimal place for the dimension titles.
     */
    private val decimalFormat = DecimalFormat("#.#")

    /**
     * Progress is shown before the request and dismissed in onFinally. Both errors and failures
     * swap in the error view, and failures also toast the returned message.
     */
    override fun requestPackageDetail(planId: String, packageId: String) {
        view.showProgress("正在加载...")
        packagePlanDataSource.getPackagePlanDetail(planId, packageId).uiSubscribeBy(onError = {
            Timber.d(it)
            view.showErrorView()
        }, onFinally = {
            view.dismissProgress()
        }, onFail = {
            view.toast(it.msg)
            view.showErrorView()
        }) {
            view.initView(it)
            // Any other type leaves the list untouched after initView.
            when (it.type) {
                "scp" -> assembleStandardPackageList(it)
                "tcp" -> assemblePlanPackageList(it)
            }
        }
    }

    /**
     * Sections are appended in display order: goal, curriculum, progress analysis, feedback, then
     * lesson pictures.
     */
    private fun assemblePlanPackageList(planPackageDetail: PackagePlanDetail) {
        val temp = ArrayList<PackageDetailMultipleEntity>()
        temp.doAsync {
            // 教学目标
            val item = PackageDetailMultipleEntity(PackageDetailItemType.COACHING_GOAL, PlanPackageDetailGoalInfo(planPackageDetail.studyGoalsName, planPackageDetail.studyGoalsDesc, createLiteracyDetail(planPackageDetail)))
            temp.add(item)
            // 课时规划
            val curriculumItems = buildCurriculumItems(planPackageDetail)
            // Only the first five top-level curriculum items are shown inline. The LOAD_MORE row
            // carries the mode, books and pointMap, which are the inputs needed to rebuild the
            // full curriculum. With five or fewer items, everything goes into one container and no
            // LOAD_MORE row is added.
            if (curriculumItems.size > 5) {
                val subList = curriculumItems.take(5)
                val lessonPlanContainer = PackageDetailMultipleEntity(PackageDetailItemType.CURRICULUM_PLANNING, LessonPlanContainer(subList))
                temp.add(lessonPlanContainer)

                val loadMore = PackageDetailMultipleEntity(PackageDetailItemType.LOAD_MORE, PackageDetailMultipleEntity(PackageDetailItemType.CURRICULUM_PLANNING, PackagePlanLoadMoreContainer(planPackageDetail.mode, planPackageDetail.books, planPackageDetail.pointMap)))
                temp.add(loadMore)
            } else {
                temp.add(PackageDetailMultipleEntity(PackageDetailItemType.CURRICULUM_PLANNING, LessonPlanContainer(curriculumItems)))
            }
            // 课程规划进度分析
            temp.add(PackageDetailMultipleEntity(PackageDetailItemType.ANALYSIS, PlanPackageDetailAnalysisInfo(buildProgressEntries())))

            // 课程反馈
            when (planPackageDetail.feedbacks.size) {
                // Zero feedbacks give an empty-state row, and one gives just that row. More than
                // one gives the first feedback plus a LOAD_MORE row wrapping the whole list.
                0 -> temp.add(PackageDetailMultipleEntity(PackageDetailItemType.LESSON_FEEDBACK_EMPTY))
                1 -> temp.add(PackageDetailMultipleEntity(PackageDetailItemType.LESSON_FEEDBACK, planPackageDetail.feedbacks[0]))
                else -> {
                    temp.add(PackageDetailMultipleEntity(PackageDetailItemType.LESSON_FEEDBACK, planPackageDetail.feedbacks[0]))
                    temp.add(PackageDetailMultipleEntity(PackageDetailItemType.LOAD_MORE, PackageDetailMultipleEntity(PackageDetailItemType.LESSON_FEEDBACK, planPackageDetail.feedbacks)))
                }
            }

            // 课堂详情
            temp.add(PackageDetailMultipleEntity(PackageDetailItemType.LESSON_DETAIL_TITLE))
            // With no bottom pictures an empty-state row follows the title; otherwise each picture
            // URL gets its own row.
            if (planPackageDetail.picture.bottomPictures.isEmpty()) {
                temp.add(PackageDetailMultipleEntity(PackageDetailItemType.LESSON_DETAIL_EMPTY))
            } else {
                planPackageDetail.picture.bottomPictures.forEach { item ->
                    temp.add(PackageDetailMultipleEntity(PackageDetailItemType.LESSON_DETAIL, item.url))
                }
            }

            // The list is built off the UI thread, and only the handoff to the view runs on it.
            uiThread {
                view.setList(temp)
            }
        }
    }

    /**
     * Produces cumulative-period chart points, where x is a count of leaf points and y is the sum
     * of their periods. It samples ratios 0, 0.2, 0.4, 0.6, 0.8 and 1 of points.size. Example with
     * 3 points: ratio 0 gives (0,0), and ceil(0.6)=1 gives (1,p0). Next, ceil(1.2)=2 gives
     * (2,p0+p1). Then ceil(1.8)=2 is not past the last x, so it becomes 3, which reaches the end,
     * adds (3,totalPeriod) and returns early.
     */
    private fun buildProgressEntries(): MutableList<Entry> {
        val entries = mutableListOf<Entry>()
            (0..10 step 2).forEach { index ->
                val ratio = index / 10f
                // The two ends are scaled directly instead of summed, giving (0,0) and
                // (size,totalPeriod).
                when (ratio) {
                    0f, 1f -> entries.add(Entry(points.size * ratio, totalPeriod * ratio))
                    else -> {
                        val temp = ceil(points.size * ratio)
                        // Bumping by one keeps x strictly increasing when few points make two
                        // ratios round to the same index. entries.last() always has an element
                        // here, because ratio 0 adds the first entry before any other branch runs.
                        val itemIndex = if (temp <= entries.last().x) temp + 1 else temp
                        // Reaching the end adds the final point and stops the loop, so ratio 1 is
                        // not added a second time. With no points this happens at ratio 0.2,
                        // giving (0,0) followed by (0,0).
                        if (itemIndex >= points.size) {
                            entries.add(Entry(points.size.toFloat(), totalPeriod))
                            return entries
                        } else {
                            var accPeriod = 0f
                            // Accumulates the periods of the first itemIndex leaf points.
                            for (i in 0 until itemIndex.toInt()) {
                                accPeriod += points[i].period
                            }
                            entries.add(Entry(itemIndex, accPeriod))
                        }
                    }
                }
            }
        return entries
    }

    /**
     * Rebuilds the three-level expandable curriculum and, as a side effect, points and
     * totalPeriod. Mode "同步" makes one top-level item per first-level point, and mode "冲刺" makes
     * one per second-level point. Any other mode returns an empty list and leaves points empty.
     */
    private fun buildCurriculumItems(planPackageDetail: PackagePlanDetail): MutableList<MultiItemEntity> {
        val lessonLevel0s = mutableListOf<MultiItemEntity>()
        // 重置数据
        points.clear()
        totalPeriod = 0f

        // courseOffset numbers top-level items across all books as two-digit labels, so the third
        // item is "03". pointOffset counts leaf points across the whole plan, and only the first
        // two leaves get true for the flag passed as pointOffset <= 2.
        var courseOffset = 0
        var pointOffset = 0

        if (planPackageDetail.mode == "同步") {
            planPackageDetail.books.forEachIndexed { bookO, book ->
                book.points.forEachIndexed { pointO, firstLevel ->
                    courseOffset++
                    val parent = LessonPlanLv0(firstLevel.name, firstLevel.totalPeriod, firstLevel.examComment, String.format("%02d", courseOffset), "$bookO$pointO")

                    // Each leaf under any second-level child becomes its own second-level row
                    // holding exactly one third-level sub-row. All of these rows go under this
                    // first-level parent.
                    firstLevel.child.forEachIndexed { secLevelO, secondLevel ->
                        secondLevel.child.forEachIndexed { thirdLevelO, thirdLevel ->
                            totalPeriod += thirdLevel.period
                            points.add(thirdLevel)
                            pointOffset++
                            val secLevel = LessonPlanLv1(thirdLevel.name, thirdLevel.totalPeriod, thirdLevel.examComment, pointOffset <= 2, "$bookO$pointO$secLevelO$thirdLevelO")
                            // The snapshot key is the leaf id followed by its level; a missing
                            // entry falls back to a default PointSnapshot.
                            val pointSnapshot = planPackageDetail.pointMap["${thirdLevel.id}${thirdLevel.level}"] ?: PointSnapshot()
                            val subItem = LessonPlanLv2(thirdLevel.name, pointSnapshot.viewPres, pointSnapshot.viewAfters, pointSnapshot.cardPres, pointSnapshot.cardAfters, pointSnapshot.recordVideos, pointSnapshot.colorNotes, pointOffset <= 2, "$bookO$pointO$secLevelO$thirdLevelO")

                            secLevel.addSubItem(subItem)
                            parent.addSubItem(secLevel)
                        }
                    }
                    lessonLevel0s.add(parent)
                }
            }
        }

        // Leaves are handled as above but grouped one level deeper, so parents come from
        // second-level points and continue the same courseOffset numbering.
        if (planPackageDetail.mode == "冲刺") {
            planPackageDetail.books.forEachIndexed { bookO, book ->
                book.points.forEachIndexed { pointO, firstLevel ->
                    firstLevel.child.forEachIndexed { secLevelO, secondLevel ->
                        courseOffset++
                        val parent = LessonPlanLv0(secondLevel.name, secondLevel.totalPeriod, secondLevel.examComment, String.format("%02d", courseOffset), "$bookO$pointO$secLevelO")
                        secondLevel.child.forEachIndexed { thirdLevelO, thirdLevel ->
                            totalPeriod += thirdLevel.period
                            points.add(thirdLevel)
                            pointOffset++
                            val secLevel = LessonPlanLv1(thirdLevel.name, thirdLevel.totalPeriod, thirdLevel.examComment, pointOffset <= 2, "$bookO$pointO$secLevelO$thirdLevelO")
                            val pointSnapshot = planPackageDetail.pointMap["${thirdLevel.id}${thirdLevel.level}"] ?: PointSnapshot()
                            val subItem = LessonPlanLv2(thirdLevel.name, pointSnapshot.viewPres, pointSnapshot.viewAfters, pointSnapshot.cardPres, pointSnapshot.cardAfters, pointSnapshot.recordVideos, pointSnapshot.colorNotes, pointOffset <= 2, "$bookO$pointO$secLevelO$thirdLevelO")

                            secLevel.addSubItem(subItem)
                            parent.addSubItem(secLevel)
                        }
                        lessonLevel0s.add(parent)
                    }
                }
            }
        }
        return lessonLevel0s
    }

    /**
     * Builds the radar data for the goal section. Series 0 to 3 hold the initial, current, average
     * and goal scores of each dimension, in dimension order; the average series is the only one
     * not summed.
     */
    private fun createLiteracyDetail(planPackageDetail: PackagePlanDetail): LiteracyDetail {
        val literacyDetail = LiteracyDetail(planPackageDetail.subjectGoalsName, planPackageDetail.subjectGoalsDesc, planPackageDetail.dimension)
        literacyDetail.dimension.forEach {
            literacyDetail.radarData[0].add(it.initScore)
            literacyDetail.radarData[1].add(it.curScore)
            literacyDetail.radarData[2].add(it.avgScore)
            literacyDetail.radarData[3].add(it.goalsScore)
        }
        literacyDetail.initScore = literacyDetail.radarData[0].sum()
        literacyDetail.curScore = literacyDetail.radarData[1].sum()
        literacyDetail.goalScore = literacyDetail.radarData[3].sum()

        // Progress is the truncated percentage of the way from the initial total to the goal
        // total: init 10, cur 16 and goal 20 give 600/10 = 60. It is 0 when there was no gain or
        // the goal is not above the start. It is not capped, so cur 25 gives 150.
        val feed = (literacyDetail.curScore - literacyDetail.initScore) * 100
        val total = literacyDetail.goalScore - literacyDetail.initScore
        literacyDetail.progress = if (feed <= 0f || total <= 0f) 0 else (feed / total).toInt()

        literacyDetail.dimension.forEach {
            // A current score that formats as "0", such as 0.04, leaves the bare name as the
            // title. Otherwise the formatted score is appended, so 3.46 gives "name(3.5)".
            if (decimalFormat.format(it.curScore) == "0") {
                literacyDetail.dimensionTitle.add(it.name)
            } else {
                literacyDetail.dimensionTitle.add("${it.name}(${decimalFormat.format(it.curScore)})")
            }

            literacyDetail.dimensionDescription.add(DimensionDirection(it.name, it.desc))
        }
        return literacyDetail
    }

    /**
     * Standard packages show only the feedback and lesson-picture sections, built with the same
     * rules as in the plan list.
     */
    private fun assembleStandardPackageList(planPackageDetail: PackagePlanDetail) {
        val temp = ArrayList<PackageDetailMultipleEntity>()
        temp.doAsync {
            // 课程反馈
            when (planPackageDetail.feedbacks.size) {
                0 -> temp.add(PackageDetailMultipleEntity(PackageDetailItemType.LESSON_FEEDBACK_EMPTY))
                1 -> temp.add(PackageDetailMultipleEntity(PackageDetailItemType.LESSON_FEEDBACK, planPackageDetail.feedbacks[0]))
                else -> {
                    temp.add(PackageDetailMultipleEntity(PackageDetailItemType.LESSON_FEEDBACK, planPackageDetail.feedbacks[0]))
                    temp.add(PackageDetailMultipleEntity(PackageDetailItemType.LOAD_MORE, PackageDetailMultipleEntity(PackageDetailItemType.LESSON_FEEDBACK, planPackageDetail.feedbacks)))
                }
            }

            // 课堂详情
            temp.add(PackageDetailMultipleEntity(PackageDetailItemType.LESSON_DETAIL_TITLE))
            if (planPackageDetail.picture.bottomPictures.isEmpty()) {
                temp.add(PackageDetailMultipleEntity(PackageDetailItemType.LESSON_DETAIL_EMPTY))
            } else {
                planPackageDetail.picture.bottomPictures.forEach { item ->
                    temp.add(PackageDetailMultipleEntity(PackageDetailItemType.LESSON_DETAIL, item.url))
                }
            }

            uiThread {
                view.setList(temp)
            }
        }
    }
}
