/*
 * Loads study package plans from two remote services, stamps each successful response body with
 * the server's "timestamp" header, and wraps the body as an HfsResult with code -1 and an empty
 * message when there is no body. The detail call then builds a lookup of point snapshots and adds
 * third-party resources to them. It then fills progress and period totals through the books,
 * points, sub-points and leaf tree from that lookup, in an order the code depends on. All
 * enrichment changes the response's data objects in place.
 */
package com.allalix.hfs.fudao.datasource.repositories.impl

import com.allalix.hfs.fudao.datasource.channel.api_v1.PackagePlanService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CardPreAfter
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.ColorNote
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanDetail
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.PackagePlanResult
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.RecordVideo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.VideoPreAfter
import com.allalix.hfs.fudao.datasource.channel.api_v2.PackagePlanV2Service
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.datasource.filterMap
import com.allalix.hfs.fudao.datasource.repositories.PackagePlanDataSource
import io.reactivex.Flowable
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * Both services default to instances resolved from the kodein container at construction, so tests
 * can pass their own services instead.
 */
class PackagePlanRepository(
        private val packagePlanService: PackagePlanService = kodein().direct.instance(),
        private val packagePlanV2Service: PackagePlanV2Service = kodein().direct.instance()
) : PackagePlanDataSource {

    /**
     * The plan list comes from the v2 service.
     */
    override fun getPackagePlanList(): Flowable<HfsResult<PackagePlanResult>> {
        return packagePlanV2Service.getPackagePlans().map { response ->
            if (response.isSuccessful) {
                // A missing header leaves serviceTime at 0; failed responses are not stamped at
                // all.
                response.body()?.data?.serviceTime = response.headers()["timestamp"]?.toLong() ?: 0
            }
            response.body().let { HfsResult(it?.code ?: -1, it?.msg ?: "", it?.data) }
        }.filterMap { }
    }

    /**
     * The detail comes from the v1 service, unlike the list.
     */
    override fun getPackagePlanDetail(planId: String, packageId: String): Flowable<HfsResult<PackagePlanDetail>> {
        return packagePlanService.getPackagePlanDetail(planId, packageId).map { response ->
            if (response.isSuccessful) {
                // Same header rule as the list, but stored in serviceMills.
                response.body()?.data?.serviceMills = response.headers()["timestamp"]?.toLong() ?: 0
            }
            response.body().let { HfsResult(it?.code ?: -1, it?.msg ?: "", it?.data) }
        }.filterMap(true) {
            // The whole block assumes data is non-null, and throws through the `!!` if it is not.
            it.data!!.run {
                // The key is the id text followed by the level, so id 12 with level "point" gives
                // "12point"; a later snapshot with the same key replaces an earlier one.
                pointSnapshots.forEach { pointSnapshot ->
                    pointMap[pointSnapshot.id.toString() + pointSnapshot.level] = pointSnapshot
                    // In modes "同步" and "冲刺" only "point"-level snapshots get resources, in mode
                    // "" only "chapter"-level ones, and in any other mode none; a null thirdInfo
                    // or info list is skipped.
                    if (mode == "同步" || mode == "冲刺") {
                        if (pointSnapshot.level == "point") {
                            pointSnapshot.thirdInfo?.forEach { thirdResource ->
                                thirdResource.info?.let {
                                    // Types other than the four listed here are ignored.
                                    when (thirdResource.type) {
                                        "record" -> {
                                            it.forEach {
                                                // Duration is multiplied by 1000 and converted to
                                                // Long, so 90 becomes 90000.
                                                pointSnapshot.recordVideos.add(RecordVideo(it.id, it.url, it.name, it.knowledgeId, (it.duration * 1000).toLong(), it.icon))
                                            }
                                        }
                                        "learningVideos" -> {
                                            it.forEach {
                                                // An item whose scenes contain both "预习" and "复习" is
                                                // added to both viewPres and viewAfters.
                                                if (it.scenes.contains("预习")) {
                                                    pointSnapshot.viewPres.add(VideoPreAfter(it.id, it.name, it.url, (it.duration * 1000).toLong(), it.icon))
                                                }
                                                if (it.scenes.contains("复习")) {
                                                    pointSnapshot.viewAfters.add(VideoPreAfter(it.id, it.name, it.url, (it.duration * 1000).toLong(), it.icon))
                                                }
                                            }
                                        }
                                        "card" -> {
                                            it.forEach {
                                                // Cards follow the same scene rule as videos, going
                                                // to cardPres, cardAfters or both.
                                                if (it.scenes.contains("预习")) {
                                                    pointSnapshot.cardPres.add(CardPreAfter(it.name, it.content, it.image))
                                                }
                                                if (it.scenes.contains("复习")) {
                                                    pointSnapshot.cardAfters.add(CardPreAfter(it.name, it.content, it.image))
                                                }
                                            }
                                        }
                                        "note" -> {
                                            it.forEach {
                                                // Notes are added whatever their scenes.
                                                pointSnapshot.colorNotes.add(ColorNote(it.id, it.url, it.name))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else if (mode == "") {
                        // The "" mode branch repeats the resource mapping above, but for
                        // chapter-level snapshots.
                        if (pointSnapshot.level == "chapter") {
                            pointSnapshot.thirdInfo?.forEach { thirdResource ->
                                thirdResource.info?.let { thirdInfos ->
                                    when (thirdResource.type) {
                                        "record" -> {
                                            thirdInfos.forEach { info ->
                                                pointSnapshot.recordVideos.add(RecordVideo(info.id, info.url, info.name, info.knowledgeId, (info.duration * 1000).toLong(), info.icon))
                                            }
                                        }
                                        "learningVideos" -> {
                                            thirdInfos.forEach { info ->
                                                if (info.scenes.contains("预习")) {
                                                    pointSnapshot.viewPres.add(VideoPreAfter(info.id, info.name, info.url, (info.duration * 1000).toLong(), info.icon))
                                                }
                                                if (info.scenes.contains("复习")) {
                                                    pointSnapshot.viewAfters.add(VideoPreAfter(info.id, info.name, info.url, (info.duration * 1000).toLong(), info.icon))
                                                }
                                            }
                                        }
                                        "card" -> {
                                            thirdInfos.forEach { info ->
                                                if (info.scenes.contains("预习")) {
                                                    pointSnapshot.cardPres.add(CardPreAfter(info.name, info.content, info.image))
                                                }
                                                if (info.scenes.contains("复习")) {
                                                    pointSnapshot.cardAfters.add(CardPreAfter(info.name, info.content, info.image))
                                                }
                                            }
                                        }
                                        "note" -> {
                                            thirdInfos.forEach { info ->
                                                pointSnapshot.colorNotes.add(ColorNote(info.id, info.url, info.name))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // This pass reads pointMap, so it must run after the snapshot loop has filled it.
                if (mode == "同步" || mode == "冲刺") {
                    books.forEach { book ->
                        book.points.forEach { point ->
                            point.child.forEach { subChild ->
                                subChild.child.forEach { pointItem ->
                                    pointItem.run {
                                        // Leaves are filled first because the totals of their
                                        // parents below are sums over them.
                                        totalPeriod = period
                                        // A leaf with no matching snapshot counts 0 completed
                                        // periods.
                                        totalCompletePeriod = pointMap[id.toString() + level]?.actualPeriod ?: 0
                                        // Progress falls back to "未学习" and examComment to an empty
                                        // string when no snapshot matches.
                                        progress = pointMap[id.toString() + level]?.progress ?: "未学习"
                                        examComment = pointMap[id.toString() + level]?.examComment ?: ""
                                    }
                                }
                                // For leaves with periods 2 and 3 the sub-point gets 5; an empty
                                // child list sums to 0.
                                subChild.totalPeriod = subChild.child.map { it.totalPeriod }.sum()
                                subChild.totalCompletePeriod = subChild.child.map { it.totalCompletePeriod }.sum()
                                // Progress and examComment at each level come from that node's own
                                // snapshot, not from its children.
                                subChild.progress = pointMap[subChild.id.toString() + subChild.level]?.progress
                                        ?: "未学习"
                                subChild.examComment = pointMap[subChild.id.toString() + subChild.level]?.examComment
                                        ?: ""
                            }
                            // Point totals sum the sub-point totals just computed, so sub-points
                            // of 5 and 4 give 9.
                            point.totalPeriod = point.child.map { it.totalPeriod }.sum()
                            point.totalCompletePeriod = point.child.map { it.totalCompletePeriod }.sum()
                            point.progress = pointMap[point.id.toString() + point.level]?.progress ?: "未学习"
                            point.examComment = pointMap[point.id.toString() + point.level]?.examComment ?: ""
                        }
                    }
                } else if (mode == "") {
                    // In mode "" only the top-level points get a completed-period value;
                    // totalPeriod and progress are left as received.
                    books.forEach { book ->
                        book.points.forEach { point ->
                            point.totalCompletePeriod = pointMap[point.id.toString() + point.level]?.actualPeriod ?: 0
                        }
                    }
                }
            }
            // The enriched data is the value the block returns to filterMap.
            it.data
        }
    }
}
