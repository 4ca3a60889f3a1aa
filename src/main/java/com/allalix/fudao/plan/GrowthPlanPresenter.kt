/*
 * Builds the growth plan screen's data: it turns data-source results into two mission cards and a
 * list of capsule rows with styled span text, and hands them to the view. getGrowthMissions emits
 * two zero-valued placeholder cards on the io scheduler. savePlan stores the plan id, fetches its
 * detail, fills in the card percentages and text, and only after a successful fetch calls
 * loadPlan. loadPlan queries capsule learns with the stored id, so before any savePlan call it
 * sends an empty id.
 */
package com.allalix.fudao.plan

import android.graphics.Typeface
import androidx.core.content.ContextCompat
import com.allalix.fudao.lesson.R
import com.allalix.fudaoview.weight.span.buildSpan
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GrowthMissionData
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.SmartPlansDataSource
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import org.kodein.di.direct
import org.kodein.di.generic.instance
import java.text.DecimalFormat

class GrowthPlanPresenter(override val view: GrowthPlanContract.View, private val smartPlansDataSource: SmartPlansDataSource = kodeinConfig().direct.instance()) : GrowthPlanContract.Presenter {
    /**
     * Empty until savePlan runs; loadPlan passes it straight to the data source.
     */
    private var currentId = ""
    /**
     * The "00" pattern has no fraction digits, so formatting also rounds to a whole number,
     * half-even, before the toInt at the call sites.
     */
    private val format by lazy { DecimalFormat("00") }
    /**
     * Yields plain prefix text, then num in bold at the T06 size and the suffix in bold at the
     * smaller T02 size, such as "任务进度：" + "3" + "/5".
     */
    private fun makeCapsuleDec(prefix: String, suffix: String, num: Int): CharSequence {
        return buildSpan {
            addText(prefix)
            style(Typeface.BOLD) {
                absoluteSize(view.context2.resources.getDimension(R.dimen.T06)) {
                    addText(num.toString())
                }
                absoluteSize(view.context2.resources.getDimension(R.dimen.T02)) {
                    addText(suffix)
                }
            }
        }
    }

    /**
     * The count is bold; the "/个" unit follows in color c24 at the T04 size.
     */
    private fun makeCardDec(count: Int): CharSequence {
        return buildSpan {
            style(Typeface.BOLD) {
                addText(count.toString())
            }
            foregroundColor(ContextCompat.getColor(view.context2, R.color.c24)) {
                absoluteSize(view.context2.resources.getDimension(R.dimen.T04)) {
                    addText("/个")
                }
            }
        }
    }


    override fun getGrowthMissions(): Flowable<List<GrowthMissionData>> {
        // The empty string only triggers a single map on the io scheduler, so the list is built
        // off the calling thread.
        return Flowable.just("").subscribeOn(Schedulers.io())
                .map {
                    ArrayList<GrowthMissionData>().apply {
                        add(GrowthMissionData("任务目标", 0, 0).apply {
                            progress = 0
                            doneDec = makeCardDec(doneCount)
                            targetDec = makeCardDec(targetCount)
                        })
                        add(GrowthMissionData("学习知识点目标", 0, 0).apply {
                            progress = 0
                            doneDec = makeCardDec(doneCount)
                            targetDec = makeCardDec(targetCount)
                        })
                    }
                }
    }

    override fun savePlan(id: String, fetchStatus: String) {
        // Stored so later loadPlan calls, such as a status change, query this same id.
        currentId = id
        view.showRefresh()
        val flowable = smartPlansDataSource.getGrowingDetail(id)
        flowable.map { result ->
            result.data?.run {
                ArrayList<GrowthMissionData>().apply {
                    add(GrowthMissionData("任务目标", missionFinish, missionCount).apply {
                        // A zero target would divide by zero, so it is pinned to 0. Example: 3
                        // done of 7 gives 42.857…, formatted as "43", so progress is 43.
                        progress = if (targetCount == 0) {
                            0
                        } else {
                            format.format(doneCount.toFloat() / targetCount * 100).toInt()
                        }
                        doneDec = makeCardDec(doneCount)
                        targetDec = makeCardDec(targetCount)
                    })
                    add(GrowthMissionData("学习知识点目标", knowledgeFinish, knowledgeCount).apply {
                        progress = if (targetCount == 0) {
                            0
                        } else {
                            format.format(this.doneCount.toFloat() / targetCount * 100).toInt()
                        }
                        doneDec = makeCardDec(doneCount)
                        targetDec = makeCardDec(targetCount)
                    })
                }
            }.run { HfsResult(result.code, result.msg, Pair(result, this ?: emptyList())) }
        }.uiSubscribeBy({
            // Both handlers before the success block reset the same way: stop refreshing, clear
            // the capsules and show the fake header card.
            view.finishRefresh()
            view.setCapsuleInfo(null)
            view.showFakeHeaderCard()
        }, onFail = {
            view.finishRefresh()
            view.setCapsuleInfo(null)
            view.showFakeHeaderCard()
        }) {
            // Capsules load only after the detail succeeds, so currentId is already set.
            loadPlan(fetchStatus)
            if (it.second.isNotEmpty()) view.setHeaderCardData(it.second)
        }
    }

    override fun loadPlan(status: String) {
        smartPlansDataSource.getGrowthCapsuleLearns(currentId, status).map {
            it.data?.run {
                forEach { learn ->
                    learn.missionDec = makeCapsuleDec("任务进度：", "/${learn.missionCount}", learn.missionFinish)
                    // Scales the rate to a percentage and truncates it, so 0.876 shows as 87.
                    learn.correctRateDec = makeCapsuleDec("正确率：", "%", (learn.correctRate * 100).toInt())
                    learn.knowledgeDec = makeCapsuleDec("知识点：", "个", learn.knowledgeCount)
                }
            }
            it
        }.uiSubscribeBy({
            // Clears the capsule list on either callback; the refresh indicator is stopped in
            // onFinally whatever the outcome.
            view.setCapsuleInfo(null)
        }, onFinally = {
            view.finishRefresh()
        }, onFail = {
            view.setCapsuleInfo(null)
        }) { view.setCapsuleInfo(it) }
    }


}
