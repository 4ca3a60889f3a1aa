/*
 * Binds each CapsuleLesson to an item_capsule_course row: a lesson number taken from the row
 * position, the lesson name, whether the prepare and tips views show, and a line in notDoTv that
 * lists unfinished tasks. convert chooses one of two helpers by capsuleType. Each helper hides the
 * line when both of its tasks are done; otherwise it builds a span that names the tasks still
 * undone.
 */
package com.allalix.fudao.adapter

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.lesson.R
import com.allalix.fudaoview.weight.span.buildSpan
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CapsuleLesson

/**
 * <p>
 * Description: 课程胶囊详情列表adapter
 * <p>
 */
class CapsuleDetailAdapter : BaseQuickAdapter<CapsuleLesson, BaseViewHolder>(R.layout.item_capsule_course) {
    /**
     * Exam-type capsules use the isBeforeExam and isMistake flags. The line is hidden only when
     * both flags are true; otherwise it names each task whose flag is false.
     */
    private fun showExamTypeInfo(holder: BaseViewHolder, lesson: CapsuleLesson) {
        val view = holder.getView<TextView>(R.id.notDoTv)
        if (lesson.isBeforeExam && lesson.isMistake) {
            view.visibility = View.GONE
        } else {
            // The row's view holder may be reused, so visibility is set back to VISIBLE here in
            // case an earlier row left it GONE.
            view.visibility = View.VISIBLE
            view.text = buildSpan {
                when {
                    // When both tasks are undone, both labels are shown, joined by a " | "
                    // separator tinted with color c03.
                    !lesson.isBeforeExam && !lesson.isMistake -> {
                        addText("考前冲刺卷未做")
                        foregroundColor(ContextCompat.getColor(mContext, com.allalix.fudao.lesson.R.color.c03)) {
                            addText(" | ")
                        }
                        addText("错题精练未做")
                    }
                    else -> {
                        if (!lesson.isBeforeExam) {
                            addText("考前冲刺卷未做")
                        }
                        if (!lesson.isMistake) {
                            addText("错题精练未做")
                        }
                    }
                }
            }
        }
    }

    /**
     * Same logic as showExamTypeInfo, but it uses isBeforeClass and isSmartPractice and the
     * matching practice labels.
     */
    private fun showNotExamTypeInfo(holder: BaseViewHolder, lesson: CapsuleLesson) {
        val view = holder.getView<TextView>(R.id.notDoTv)
        if (lesson.isBeforeClass && lesson.isSmartPractice) {
            view.visibility = View.GONE
        } else {
            view.visibility = View.VISIBLE
            view.text = buildSpan {
                when {
                    !lesson.isBeforeClass && !lesson.isSmartPractice -> {
                        addText("课前小练未做")
                        foregroundColor(ContextCompat.getColor(mContext, com.allalix.fudao.lesson.R.color.c03)) {
                            addText(" | ")
                        }
                        addText("智能练习未做")
                    }
                    else -> {
                        if (!lesson.isBeforeClass) {
                            addText("课前小练未做")
                        }
                        if (!lesson.isSmartPractice) {
                            addText("智能练习未做")
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: CapsuleLesson) {
        // adapterPosition is zero-based, so the row at position 0 shows the number 1 and the row
        // at position 4 shows 5.
        helper.getView<TextView>(R.id.orderNumTv).text = "第${helper.adapterPosition + 1}节课"
        helper.getView<TextView>(R.id.courseNameTv).text = item.lessonName
        // Each branch sets both views, so a reused row never keeps the prepare or tips visibility
        // from the item it showed before.
        if (item.isPrepared) {
            helper.getView<TextView>(R.id.prepareTv).visibility = View.VISIBLE
            helper.getView<TextView>(R.id.tipsTv).visibility = View.VISIBLE
        } else {
            helper.getView<TextView>(R.id.prepareTv).visibility = View.GONE
            helper.getView<TextView>(R.id.tipsTv).visibility = View.GONE
        }
        // Only these two exact capsuleType strings choose the exam labels. Any other value,
        // including null, falls through to the practice labels.
        if (item.capsuleType == "考试爆破胶囊" || item.capsuleType == "累计考试胶囊") {
            showExamTypeInfo(helper, item)
        } else {
            showNotExamTypeInfo(helper, item)
        }
    }
}
