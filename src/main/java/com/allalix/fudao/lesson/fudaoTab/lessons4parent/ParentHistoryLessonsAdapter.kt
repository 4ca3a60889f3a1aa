/*
 * Binds each history lesson into one list row and makes the row open the replay list. convert
 * parses lessonType once, fills the subject, name and teacher texts, then hands that parsed type
 * and the lessonId to the router on click.
 */
package com.allalix.fudao.lesson.fudaoTab.lessons4parent

import android.annotation.SuppressLint
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.lesson.R
import com.allalix.fudaoutil.extensions.domain.formatDate
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.StudentHistoryLessonNew
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.SubjectTypeDef
import java.util.Date

class ParentHistoryLessonsAdapter : BaseQuickAdapter<StudentHistoryLessonNew, BaseViewHolder>(R.layout.item_history_lesson_parent) {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: StudentHistoryLessonNew) {
        val type = LessonTypeDef.parse2LessonTypeDef(item.lessonType)
        val subject = SubjectTypeDef.parseMsg(SubjectTypeDef.parser2TypeDef(item.subject))
        // An empty subject name falls back to a fixed one-character label; otherwise only the
        // first character of the name is shown.
        helper.getView<TextView>(R.id.subjectTv).text = if (subject.isEmpty()) "\u8bed" else subject.first().toString()
        helper.getView<TextView>(R.id.lessonNameTv).text = item.name
        val date = formatDate(Date(item.startTime), "yyyy-MM-dd")
        // Type 1 gets a fixed label, type 2 a label built around item.order, and any other type an
        // empty string, which leaves two separators with nothing between them in the teacher line.
        val lessonOrder = when (type) {
            1 -> "${"\u6d4b\u8bc4\u8bfe"}"
            2 -> "${"\u7b2c" + item.order + "\u8282\u8bfe"}"
            else -> ""
        }
        helper.getView<TextView>(R.id.teacher_nameTv).text = "${item.teacherInfo.familyName}\u8001\u5e08  | $lessonOrder  |  $date"
        helper.itemView.setOnClick {
            // The route receives the parsed type, not the raw lessonType.
            ARouter.getInstance().build("/fd_replay/lessonPlaybackListActivity")
                    .withInt("lessonType", type)
                    .withString("lessonId", item.lessonId)
                    .navigation()
        }
    }
}
