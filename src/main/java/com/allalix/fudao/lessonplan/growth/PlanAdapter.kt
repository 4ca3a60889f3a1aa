/*
 * Binds a list of Mode items into two card layouts chosen by itemType: 1 for a standard study
 * record card and 2 for a study plan card. Type 1 cards take subject and grade from adapter fields
 * set by setSubjectAndGrade, while type 2 cards read them from the item itself. Each card's button
 * and its surrounding layout share one click handler that logs events and opens StudyPlanActivity,
 * with a "type" extra of "scp" or "tcp". The record button opens PurchaseRecordActivity with plan
 * ids gathered by collectStudentPlans.
 */
package com.allalix.fudao.lessonplan.growth

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lessonplan.record.PurchaseRecordActivity
import com.allalix.fudao.lessonplan.studyPlan.StudyPlanActivity
import com.allalix.fudaoutil.extensions.resource.getDrawable
import com.allalix.fudaoutil.extensions.view.setDrawable
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.Mode

import java.util.ArrayList

class PlanAdapter(val context: Context) : BaseMultiItemQuickAdapter<Mode, BaseViewHolder>(emptyList()) {

    init {
        addItemType(1, R.layout.item_growth_standard_package)
        addItemType(2, R.layout.item_growth_planning_package)
    }

    /**
     * These fields are also read inside the click lambdas when a tap happens, so a later
     * setSubjectAndGrade changes the launched extras at once but changes shown text only after a
     * rebind.
     */
    var subject = ""
    var grade = ""

    /**
     * Does not notify the adapter, so cards already on screen keep their old text until they are
     * bound again.
     */
    fun setSubjectAndGrade(subject:String,grade:String){
        this.subject = subject
        this.grade = grade
    }

    /**
     * Keeps list order and duplicates and drops only empty plan strings, so packages "a", "", "a"
     * give ["a", "a"]; a java.util.ArrayList is returned so it can be passed to putExtra.
     */
    fun collectStudentPlans(mode: Mode): ArrayList<String> {
        val arrayList = arrayListOf<String>()
        for (pack in mode.packages) {
            if (pack.studentPackagePlan.isNotEmpty()) {
                arrayList.add(pack.studentPackagePlan)
            }
        }
        return arrayList
    }

    override fun convert(helper: BaseViewHolder, item: Mode) {
        when (item.itemType) {
            1 -> {
                //标准学习记录
                val subjectTv = helper.getView<TextView>(R.id.subjectTv)
                if (subject.isNotEmpty()) {
                    // Only the first character is shown, so "数学" becomes "数".
                    subjectTv.text = subject.first().toString()
                }
                val nameTv = helper.getView<TextView>(R.id.nameTv)
                // The text puts a dash between subject and grade, so "数学" and "三年级" give
                // "数学-三年级学习记录内容", while scpName below joins them with no dash.
                nameTv.text = "$subject-$grade学习记录内容"
                val classCountTv = helper.getView<TextView>(R.id.classCountTv)
                classCountTv.text = "已学课时：${item.biaozhunClassProgress}课时"

                val detailBtn = helper.getView<View>(R.id.detailBtn)
                // This handler and the standardLayout one below log the same event and send the
                // same extras, so either tap opens the same screen.
                detailBtn.setOnClick {
                    //to stan detail
                    EventCollector.trackEvent("kf_cz_Bxxjl")
                    context.startActivity(Intent(context, StudyPlanActivity::class.java).apply {
                        putExtra("type", "scp")
                        putExtra("scpName", subject + grade + "学习记录内容")
                        putExtra("scpSubject", subject)
                        putExtra("scpCount", item.biaozhunClassProgress)
                        putExtra("scpId", item.biaozhunId)
                    })
                }
                val standardLayout = helper.getView<View>(R.id.standardLayout)
                standardLayout.setOnClick {
                    //to stan detail
                    EventCollector.trackEvent("kf_cz_Bxxjl")
                    context.startActivity(Intent(context, StudyPlanActivity::class.java).apply {
                        putExtra("type", "scp")
                        putExtra("scpName", subject + grade + "学习记录内容")
                        putExtra("scpSubject", subject)
                        putExtra("scpCount", item.biaozhunClassProgress)
                        putExtra("scpId", item.biaozhunId)
                    })
                }

            }
            2 -> {
                //学习规划（同步、冲刺等）
                val typeIv = helper.getView<ImageView>(R.id.typeIv)

                // Only a mode of exactly "同步" gets the progress_img_tb image; any other value,
                // null included, falls to the progress_img_label_cc image.
                val drawable = when (item.mode) {
                    "同步" -> typeIv.getDrawable(R.drawable.progress_img_tb)

                    else -> typeIv.getDrawable(R.drawable.progress_img_label_cc)
                }
                typeIv.setDrawable(drawable)
                val iv = helper.getView<TextView>(R.id.nameTv)
                iv.text = item.grade + item.subject + "学习规划成长路径"
                val grade = helper.getView<TextView>(R.id.gradeTv)
                grade.text = item.grade
                val semester = helper.getView<TextView>(R.id.semesterTv)
                semester.text = item.semester
                val classCount = helper.getView<TextView>(R.id.classCountTv)
                // Counts every package, including those with an empty studentPackagePlan, so this
                // number can be larger than the id list sent from the record button.
                classCount.text = "共购买规划课时包：${item.packages.size}个"
                val subjectTv = helper.getView<TextView>(R.id.subjectTv)
                // The null-or-empty check keeps first() from throwing on a blank subject.
                if (!item.subject.isNullOrEmpty()) {
                    subjectTv.text = item.subject.first().toString()
                }
                val recordBtn = helper.getView<View>(R.id.recordBtn)
                recordBtn.setOnClick {
                    BossLogCollector.collect("xxgh_cz_gmjll_click")
                    context.startActivity(Intent(context, PurchaseRecordActivity::class.java).apply {
                        // The ids are collected from the item at tap time, not at bind time.
                        putExtra("ids", collectStudentPlans(item))
                    })
                }

                val detailBtn = helper.getView<View>(R.id.detailBtn)
                detailBtn.setOnClick {
                    //to tcp detail
                    BossLogCollector.collect("xxgh_cz_ghxq_click")

                    EventCollector.trackEvent("kf_cz_Bczgh")
                    context.startActivity(Intent(context, StudyPlanActivity::class.java).apply {
                        putExtra("type", "tcp")
                        // The whole Mode is put in the Intent, so Mode has to be a type that
                        // putExtra accepts, such as Serializable or Parcelable.
                        putExtra("tcpMode", item)
                    })
                }
                val teachingLayout = helper.getView<View>(R.id.teachingLayout)
                teachingLayout.setOnClick {
                    //to tcp detail
                    BossLogCollector.collect("xxgh_cz_ghxq_click")

                    EventCollector.trackEvent("kf_cz_Bczgh")
                    context.startActivity(Intent(context, StudyPlanActivity::class.java).apply {
                        putExtra("type", "tcp")
                        putExtra("tcpMode", item)
                    })
                }
            }
        }
    }
}
