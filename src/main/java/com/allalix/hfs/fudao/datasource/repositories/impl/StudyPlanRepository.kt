/*
 * Turns raw study-plan responses from StudyPlanService into the shapes the screens consume, and
 * each method passes a transform lambda to filterMap or filterMapWithDefault. One method counts
 * point-level snapshots by progress into mastered, not-mastered and not-studied lists. Another
 * sorts third-party material (recorded videos, preview and review videos, cards, notes) onto
 * snapshots and rolls periods and progress from snapshots onto the book tree. Other methods sum or
 * average scores, build a two-level order-record list, or order a plan's modes. The methods share
 * no mutable state beyond one DecimalFormat, and the only call order they need is inside
 * getPlanDetails, where pointMap must be filled before the book tree reads it.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.allalix.hfs.fudao.datasource.channel.api_v1.StudyPlanService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CardPreAfter
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ColorNote
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.DimensionDirection
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LearningGoalDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LiteracyDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LiteracyImproveDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Mode
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PlanDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PointSnapshot
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.RecordVideo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudyPlan
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudyPlanOrderRecordLv0
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudyPlanOrderRecordLv1
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ThirdInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ThirdRealInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.VideoPreAfter
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PackagePlans
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.StudyPlanIds
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.filterMapWithDefault
import com.allalix.hfs.fudao.datasource.repositories.StudyPlanDataSource
import io.reactivex.Flowable
import java.text.DecimalFormat

/**
 * Implements StudyPlanDataSource by delegating each request to the injected service and
 * post-processing the emitted results; getPlanCategoryMap is the only method that returns the
 * service stream unchanged.
 */
class StudyPlanRepository(private val service: StudyPlanService) : StudyPlanDataSource {

    /**
     * Formats a dimension's current score for its title with at most one fraction digit and no
     * trailing zero, so 3.0 prints as "3" and 3.46 as "3.5".
     */
    private val decimalFormat = DecimalFormat("#.#")

    /**
     * Both getLearningGoalDetails and getPlanDetails call service.getPlanDetails, but this method
     * reduces the list to counts instead of enriching it; the empty LearningGoalDetail is the
     * default handed to filterMapWithDefault.
     */
    override fun getLearningGoalDetails(studyPlanIds: StudyPlanIds): Flowable<HfsResult<LearningGoalDetail>> {
        return service.getPlanDetails(studyPlanIds).filterMapWithDefault(LearningGoalDetail()) {
            // The lambda asserts non-null data, so a null list throws here instead of producing
            // zero counts.
            val datas = it.data!!
            val masteredList = arrayListOf<String>()
            val notMasterList = arrayListOf<String>()
            val notStudyList = arrayListOf<String>()
            // The map holds the same three list objects, so adding through map keys fills
            // masteredList, notMasterList and notStudyList, and the map itself is passed on as the
            // per-category name lists.
            val map = hashMapOf(
                "已掌握" to masteredList, "未掌握"
                    to notMasterList, "未学习"
                    to notStudyList
            )

            // Only snapshots whose level is "point" are counted, across every plan detail in the
            // response. "已学完" and "无需学" both go to "已掌握", and "正在学" goes to "未掌握". Any other
            // progress value is dropped and counts toward no total.
            datas.forEach { planDetail ->
                planDetail.pointSnapshots.forEach { snapshot: PointSnapshot ->
                    if (snapshot.level == "point") {
                        when (snapshot.progress) {
                            "已学完" -> map["已掌握"]?.add(snapshot.name)
                            "未学习" -> map["未学习"]?.add(snapshot.name)
                            "无需学" -> map["已掌握"]?.add(snapshot.name)
                            "正在学" -> map["未掌握"]?.add(snapshot.name)
                        }
                    }
                }
            }
            // The counts are read back from the map after grouping, so the total covers only the
            // snapshots that matched one of the four progress values.
            val masteredCount = map["已掌握"]!!.size
            val notMasterCount = map["未掌握"]!!.size
            val notStudyCount = map["未学习"]!!.size
            val totalSize = masteredCount + notMasterCount + notStudyCount
            // The third argument is the mastered share in whole percent, truncated. For example, 3
            // mastered, 1 not mastered and 2 not studied give a total of 6 and (3 / 6.0 *
            // 100).toInt() = 50. With no matching snapshots, 0 / 0f is NaN and NaN.toInt() is 0.
            LearningGoalDetail(
                totalSize,
                map["已掌握"]!!.size,
                (map["已掌握"]!!.size / totalSize.toFloat() * 100).toInt(),
                map
            )
        }
    }

    /**
     * With emptyIsError = false, a null payload does not become an error; it is replaced by a
     * fresh LiteracyImproveDetail and returned.
     */
    override fun getLiteracyImproveDetail(studyPlanId: String): Flowable<HfsResult<LiteracyImproveDetail>> {
        return service.getLiteracyImproveDetail(studyPlanId).filterMap(emptyIsError = false) {
            if (it.data != null) {
                val details = it.data!!
                var totalScore: Float = 0f
                // First pass: each record's recordScore becomes the sum of its dimensions' scores,
                // so a record with dimension scores 2 and 3 gets 5. The recordScore fields are
                // written on the response objects themselves.
                details.records.forEach { record ->
                    var scoreItem = 0f
                    record.dimensions.forEach { dimension ->
                        scoreItem += dimension.score
                    }
                    record.recordScore = scoreItem
                }
                // Second pass runs after every recordScore is set. Records scoring 5 and 4 give a
                // totalScore of 9, and no records give 0.
                details.records.forEach {
                    totalScore += it.recordScore
                }
                details.totalScore = totalScore
            } else {
                it.data = LiteracyImproveDetail()
            }
            // The last expression is the lambda's result. It is the same object whose fields were
            // filled above, or the empty replacement.
            it.data
        }
    }

    override fun getPlanCategoryMap(): Flowable<HfsResult<Map<String, Map<String, List<String>>>>> {
        return service.getStudyPlanFilters()
    }

    /**
     * Fills the radar series and summary scores for one plan. This relies on radarData already
     * holding at least four lists, because indexes 0 to 3 are used without a size check.
     */
    override fun getLiteracyDetail(studyPlanId: String): Flowable<HfsResult<LiteracyDetail>> {
        return service.getLiteracyDetail(studyPlanId).filterMap {
            // Non-null data is asserted, so a null payload throws inside the transform.
            val data = it.data!!
            // Each dimension adds one value to each series in the same order: initial, current,
            // average and goal. The four lists therefore stay index-aligned with the dimension
            // list.
            data.dimension.forEach {
                (data.radarData[0]).add(it.initScore)
                (data.radarData[1]).add(it.curScore)
                (data.radarData[2]).add(it.avgScore)
                (data.radarData[3]).add(it.goalsScore)
            }
            // The summary scores are plain means of their series, and an empty series gives 0
            // instead of the NaN that average() returns on an empty list. The average series at
            // index 2 feeds no summary value.
            data.initScore = if (data.radarData[0].size == 0) 0f else data.radarData[0].average().toFloat()
            data.curScore = if (data.radarData[1].size == 0) 0f else data.radarData[1].average().toFloat()
            data.goalScore = if (data.radarData[3].size == 0) 0f else data.radarData[3].average().toFloat()
            // Progress is the share of the initial-to-goal gap already covered. With initial 40,
            // current 55 and goal 70, (15 / 30 * 100).toInt() = 50.
            val progressDepend = data.curScore - data.initScore
            val progressAll = data.goalScore - data.initScore
            // When the score has not risen, or the goal is not above the start, the result is 0.
            // The result is not capped, so current 80 against goal 70 gives 133.
            data.progress = if (progressDepend <= 0 || progressAll <= 0) 0
            else (progressDepend / progressAll * 100).toInt()
            // The titles and descriptions are appended in dimension order, matching the radar
            // series. A dimension named X at current score 4.25 gets a title like "X(4.2)" or
            // "X(4.3)", depending on the DecimalFormat rounding.
            data.dimension.forEach {
                data.dimensionTitle.add(it.name+"(" + decimalFormat.format(it.curScore) + ")")
                data.dimensionDescription.add(DimensionDirection(it.name, it.desc))
            }
            data
        }
    }


    /**
     * Enriches each plan detail in place: it indexes snapshots, attaches their third-party
     * content, then derives periods and progress on the book tree. emptyIsError = false plus the
     * null check below makes a missing list an empty one.
     */
    override fun getPlanDetails(studyPlanIds: StudyPlanIds): Flowable<HfsResult<List<PlanDetail>>> {
        return service.getPlanDetails(studyPlanIds).filterMap(emptyIsError = false) {
            if (it.data == null) {
                it.data = listOf()
            }
            // All work happens per plan detail. Its snapshot loop fills pointMap before the book
            // pass below reads it, so reordering these two loops would leave every lookup empty.
            it.data?.let { planDetails ->
                planDetails.forEach { planDetail ->
                    planDetail.pointSnapshots.forEach { snapshot ->
                        planDetail.pointMap[snapshot.id.toString() + snapshot.level] = snapshot
                        // Which snapshots get content depends on the plan mode. "同步" and "冲刺"
                        // attach to point-level snapshots, an empty mode attaches to chapter-level
                        // snapshots, and any other mode attaches nothing.
                        if (planDetail.mode == "同步" || planDetail.mode == "冲刺") {
                            if (snapshot.level == "point") {
                                // A null thirdInfo list or null info list is skipped silently.
                                // Unknown type strings fall through the when without effect.
                                snapshot.thirdInfo?.forEach { thirdInfo: ThirdInfo ->
                                    thirdInfo.info?.let { thirdRealInfoList: List<ThirdRealInfo> ->
                                        when (thirdInfo.type) {
                                            "record" -> {
                                                // Every "record" entry becomes a RecordVideo
                                                // regardless of its scenes. The duration is
                                                // multiplied by 1000 and truncated to Long, so 2.5
                                                // becomes 2500.
                                                thirdRealInfoList.forEach { thirdRealInfo: ThirdRealInfo ->
                                                    val recordVideo = RecordVideo(
                                                        thirdRealInfo.id,
                                                        thirdRealInfo.url,
                                                        thirdRealInfo.name,
                                                        thirdRealInfo.knowledgeId,
                                                        (thirdRealInfo.duration * 1000).toLong(),
                                                        thirdRealInfo.icon
                                                    )
                                                    snapshot.recordVideos.add(recordVideo)
                                                }
                                            }
                                            "learningVideos" -> {
                                                // One entry can land in both lists. An entry whose
                                                // scenes contain both "预习" and "复习" yields two
                                                // separate VideoPreAfter objects, one in viewPres
                                                // and one in viewAfters.
                                                thirdRealInfoList.forEach { thirdRealInfo: ThirdRealInfo ->
                                                    if (thirdRealInfo.scenes.contains("预习")) {
                                                        val videoPre = VideoPreAfter(
                                                            thirdRealInfo.id,
                                                            thirdRealInfo.name,
                                                            thirdRealInfo.url,
                                                            (thirdRealInfo.duration * 1000).toLong(),
                                                            thirdRealInfo.icon
                                                        )
                                                        snapshot.viewPres.add(videoPre)
                                                    }
                                                    if (thirdRealInfo.scenes.contains("复习")) {
                                                        val videoAfter = VideoPreAfter(
                                                            thirdRealInfo.id,
                                                            thirdRealInfo.name,
                                                            thirdRealInfo.url,
                                                            (thirdRealInfo.duration * 1000).toLong(),
                                                            thirdRealInfo.icon
                                                        )
                                                        snapshot.viewAfters.add(videoAfter)
                                                    }
                                                }
                                            }
                                            "card" -> {
                                                // Cards follow the same scene rule as videos but
                                                // keep only name, content and image.
                                                thirdRealInfoList.forEach { thirdRealInfo: ThirdRealInfo ->
                                                    if (thirdRealInfo.scenes.contains("预习")) {
                                                        val cardPre = CardPreAfter(
                                                            thirdRealInfo.name,
                                                            thirdRealInfo.content,
                                                            thirdRealInfo.image
                                                        )
                                                        snapshot.cardPres.add(cardPre)
                                                    }
                                                    if (thirdRealInfo.scenes.contains("复习")) {
                                                        val cardAfter = CardPreAfter(
                                                            thirdRealInfo.name,
                                                            thirdRealInfo.content,
                                                            thirdRealInfo.image
                                                        )
                                                        snapshot.cardAfters.add(cardAfter)
                                                    }
                                                }
                                            }
                                            "note" -> {
                                                // Every note entry becomes a ColorNote with no scene
                                                // filter.
                                                thirdRealInfoList.forEach { thirdRealInfo: ThirdRealInfo ->
                                                    val colorNote = ColorNote(
                                                        thirdRealInfo.id,
                                                        thirdRealInfo.url,
                                                        thirdRealInfo.name
                                                    )
                                                    snapshot.colorNotes.add(colorNote)
                                                }
                                            }
                                        }
                                    }

                                }
                            }

                        } else {
                            // This branch repeats the four content rules above, but for
                            // chapter-level snapshots of plans with an empty mode string.
                            if (planDetail.mode == "") {
                                if (snapshot.level == "chapter") {
                                    snapshot.thirdInfo?.let { thirdInfoList: List<ThirdInfo> ->
                                        thirdInfoList.forEach { thirdInfo: ThirdInfo ->
                                            thirdInfo.info?.let { thirdRealInfoList: List<ThirdRealInfo> ->
                                                when (thirdInfo.type) {
                                                    "record" -> {
                                                        thirdRealInfoList.forEach { thirdRealInfo: ThirdRealInfo ->
                                                            val recordVideo = RecordVideo(
                                                                thirdRealInfo.id,
                                                                thirdRealInfo.url,
                                                                thirdRealInfo.name,
                                                                thirdRealInfo.knowledgeId,
                                                                (thirdRealInfo.duration * 1000).toLong(),
                                                                thirdRealInfo.icon
                                                            )
                                                            snapshot.recordVideos.add(recordVideo)
                                                        }
                                                    }
                                                    "learningVideos" -> {
                                                        thirdRealInfoList.forEach { thirdRealInfo: ThirdRealInfo ->
                                                            if (thirdRealInfo.scenes.contains("预习")) {
                                                                val videoPre = VideoPreAfter(
                                                                    thirdRealInfo.id,
                                                                    thirdRealInfo.name,
                                                                    thirdRealInfo.url,
                                                                    (thirdRealInfo.duration * 1000).toLong(),
                                                                    thirdRealInfo.icon
                                                                )
                                                                snapshot.viewPres.add(videoPre)
                                                            }
                                                            if (thirdRealInfo.scenes.contains("复习")) {
                                                                val videoPost = VideoPreAfter(
                                                                    thirdRealInfo.id,
                                                                    thirdRealInfo.name,
                                                                    thirdRealInfo.url,
                                                                    (thirdRealInfo.duration * 1000).toLong(),
                                                                    thirdRealInfo.icon
                                                                )
                                                                snapshot.viewAfters.add(videoPost)
                                                            }
                                                        }
                                                    }
                                                    "card" -> {
                                                        thirdRealInfoList.forEach { thirdRealInfo: ThirdRealInfo ->
                                                            if (thirdRealInfo.scenes.contains("预习")) {
                                                                val cardPres = CardPreAfter(
                                                                    thirdRealInfo.name,
                                                                    thirdRealInfo.content,
                                                                    thirdRealInfo.image
                                                                )
                                                                snapshot.cardPres.add(cardPres)
                                                            }
                                                            if (thirdRealInfo.scenes.contains("复习")) {
                                                                val cardAfters = CardPreAfter(
                                                                    thirdRealInfo.name,
                                                                    thirdRealInfo.content,
                                                                    thirdRealInfo.image
                                                                )
                                                                snapshot.cardAfters.add(cardAfters)
                                                            }
                                                        }
                                                    }
                                                    "note" -> {
                                                        thirdRealInfoList.forEach { thirdRealInfo: ThirdRealInfo ->
                                                            val colorNote = ColorNote(
                                                                thirdRealInfo.id,
                                                                thirdRealInfo.url,
                                                                thirdRealInfo.name
                                                            )
                                                            snapshot.colorNotes.add(colorNote)
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }


                    // Rolls data up a book → chapter → lesson → section tree for the two named
                    // modes. Sections take their values from the matching snapshot, and lessons
                    // and chapters sum their children, so the loops must stay innermost-first.
                    if (planDetail.mode == "同步" || planDetail.mode == "冲刺") {
                        planDetail.books.forEach { book ->
                            book.points.forEach { chapter ->
                                chapter.child.forEach { lesson ->
                                    lesson.child.forEach { section ->
                                        section.totalPeriod = section.period
                                        // The lookup key is id plus level, the same as the key
                                        // pointMap was filled with, so id 42 at level "section"
                                        // looks up "42section". A missing snapshot gives 0
                                        // completed periods, progress "未学习" and an empty comment.
                                        val sectionSql = planDetail.pointMap[section.id.toString() + section.level]
                                        section.totalCompletePeriod = sectionSql?.actualPeriod ?: 0
                                        section.progress = sectionSql?.progress ?: "未学习"
                                        section.examComment = sectionSql?.examComment ?: ""
                                    }
                                    // These sums rely on the section loop having just finished.
                                    // Sections with periods 3 and 2 and completed periods 1 and 0
                                    // give the lesson 5 and 1.
                                    lesson.totalPeriod = lesson.child.sumBy { it.totalPeriod }
                                    lesson.totalCompletePeriod = lesson.child.sumBy { it.totalCompletePeriod }
                                    val lessonSql = planDetail.pointMap[lesson.id.toString() + lesson.level]
                                    lesson.progress = lessonSql?.progress ?: "未学习"
                                    lesson.examComment = lessonSql?.examComment ?: ""
                                }
                                // Chapter totals sum the lesson totals computed above. A chapter's
                                // progress and comment come from its own snapshot, not from its
                                // children.
                                chapter.totalPeriod = chapter.child.sumBy { it.totalPeriod }
                                chapter.totalCompletePeriod = chapter.child.sumBy { it.totalCompletePeriod }
                                val sql = planDetail.pointMap[chapter.id.toString() + chapter.level]
                                chapter.progress = sql?.progress ?: "未学习"
                                chapter.examComment =sql?.examComment ?: ""
                            }
                        }
                    } else {
                        // For an empty mode only the top-level points are touched, and only their
                        // completed periods. Their totals and progress keep the values the
                        // response carried.
                        if (planDetail.mode == "") {
                            planDetail.books.forEach { Book ->
                                Book.points.forEach { Point ->
                                    val sql = planDetail.pointMap[Point.id.toString() + Point.level]
                                    Point.totalCompletePeriod = sql?.actualPeriod ?: 0
                                }
                            }
                        }
                    }

                }
            }
            // The same list instance, now mutated, is the transform's result, and it is empty if
            // the payload was null.
            it.data
        }
    }

    /**
     * Builds a two-level expandable list: one StudyPlanOrderRecordLv0 per order record, with one
     * StudyPlanOrderRecordLv1 per related info beneath it.
     */
    override fun getPackagePlans(studyPlanIds: PackagePlans): Flowable<HfsResult<List<MultiItemEntity>>> {
        return service.getOrderRecords(studyPlanIds).filterMapWithDefault(listOf()) {
            val entityList = arrayListOf<MultiItemEntity>()
            // A null payload leaves entityList empty. The order of entries follows the response
            // order.
            it.data?.forEachIndexed { index, record ->
                val orderRecord = StudyPlanOrderRecordLv0(
                    record.name,
                    record.totalPeriod,
                    record.time,
                    record.relInfos.isNotEmpty(),
                    "parent$index"
                )
                // Children take their parent's index in their tag, so every child of "parent2" is
                // tagged "child2". Children are attached through addSubItem, not added to
                // entityList, so the returned list holds parents only.
                record.relInfos.forEach {
                    orderRecord.addSubItem(
                        StudyPlanOrderRecordLv1(
                            it.name,
                            it.totalPeriod,
                            "child$index"
                        )
                    )
                }
                entityList.add(orderRecord)
            }
            entityList
        }
    }

    /**
     * Gives each study plan an allPackages list built from its modes. Plans are mutated in place
     * and a null payload is left untouched.
     */
    override fun getStudyPlans(userId: String?, packageName: String?, pkgType: String?): Flowable<HfsResult<List<StudyPlan>>> {
        return service.getStudyPlans(userId, packageName, pkgType).filterMap {
            it.data?.forEach {  studyPlan ->
                val corrections = arrayListOf<Mode>()
                val similars = arrayListOf<Mode>()
                val others = arrayListOf<Mode>()
                val allPackages = arrayListOf<Mode>()
                val modes = studyPlan.modes
                // A plan with no modes, whether null or empty, gets one synthetic Mode of
                // packageType "scp" built from the plan's id and classProgress.
                if (modes.isNullOrEmpty()) {
                    allPackages.add(
                        Mode(
                            packageType = "scp",
                            biaozhunId = studyPlan.id,
                            biaozhunClassProgress = studyPlan.classProgress
                        )
                    )
                } else {
                    // Otherwise every mode is tagged "tcp" on the original object and put into one
                    // of three buckets by its mode text.
                    modes.forEach {
                        it.packageType = "tcp"
                        when (it.mode) {
                            "冲刺" -> corrections.add(it)
                            "同步" -> similars.add(it)
                            else -> others.add(it)
                        }
                    }
                    // allPackages lists "冲刺" modes first, then "同步", then all others, and each
                    // bucket keeps the order it had in modes. Modes [other, 同步, 冲刺] therefore
                    // become [冲刺, 同步, other].
                    allPackages.addAll(corrections)
                    allPackages.addAll(similars)
                    allPackages.addAll(others)
                }
                // This replaces any allPackages value the plan already had.
                studyPlan.allPackages = allPackages
            }
        }
    }

}
