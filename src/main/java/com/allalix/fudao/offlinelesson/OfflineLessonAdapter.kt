/*
 * Shows stored lesson history records as list rows, each with a subject initial, the lesson name,
 * a teacher/type/date line, an optional checkbox and a play button. Checkbox state lives on each
 * item's isChecked field rather than in the view, so it survives view recycling. setSelectable
 * shows or hides every checkbox and rebinds all rows. Each check change calls onItemCheck so the
 * owner can read getCheckedCount.
 */
package com.allalix.fudao.offlinelesson

import android.annotation.SuppressLint
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.lesson.R
import com.allalix.fudaoutil.extensions.domain.formatDate
import com.allalix.utils.extensions.setOnClick
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.db.entities.HistoryLessonInfo
import java.util.Date

class OfflineLessonAdapter(val onItemCheck: () -> Unit) :
        BaseQuickAdapter<HistoryLessonInfo, BaseViewHolder>(R.layout.item_offline_lesson) {
    private var selectable = false
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: HistoryLessonInfo) {
        // Shows only the first character of subject; an empty subject makes first() throw.
        helper.getView<TextView>(R.id.subjectTv).text = item.subject.first().toString()
        helper.getView<TextView>(R.id.lessonNameTv).text = item.name
        // Date(Long) reads startTime as epoch milliseconds.
        val time = formatDate(Date(item.startTime), "yyyy-MM-dd")
        val type = when (item.lessonType) {
            2 -> "第${item.order}节课"
            1 -> "测评课"
            else -> ""
        }
        helper.getView<TextView>(R.id.teacher_nameTv).text = "${item.teacherFamilyName}老师  |  $type  |  $time"
        helper.getView<CheckBox>(R.id.offlineCb).visibility = if (selectable) View.VISIBLE else View.GONE
        // The listener is replaced before isChecked is set on the next line. A recycled checkbox
        // therefore writes back to this row's item and not to the item it showed before. Setting
        // the state may still fire onItemCheck during binding.
        helper.getView<CheckBox>(R.id.offlineCb).setOnCheckedChangeListener { buttonView, isChecked ->
            item.isChecked = isChecked
            onItemCheck()
        }
        helper.getView<CheckBox>(R.id.offlineCb).isChecked = item.isChecked
        helper.getView<ImageView>(R.id.playIv).setOnClick {
            ARouter.getInstance()
                    .build("/fd_replay/lessonPlaybackListActivity")
                    .withInt("lessonType", LessonTypeDef.parse2LessonTypeDef(item.lessonType))
                    .withString("lessonId", item.lessonId)
                    .navigation()
        }
    }

    fun setSelectable(selectable: Boolean) {
        this.selectable = selectable
        notifyDataSetChanged()
    }

    /**
     * Counts items whose isChecked is true and returns 0 for empty data.
     */
    fun getCheckedCount(): Int {
        val checkes = mutableListOf<HistoryLessonInfo>()
        for (item in data) {
            if (item.isChecked) {
                checkes.add(item)
            }
        }
        return checkes.size
    }

    fun setAllChecked(checked: Boolean) {
        for (item in data) {
            item.isChecked = checked
        }
        // Rows are rebound first, then the owner is notified once, not once per item.
        notifyDataSetChanged()
        onItemCheck()
    }
}
