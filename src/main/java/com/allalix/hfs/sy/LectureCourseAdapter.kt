/*
 * Binds CoursePackDetail items into item_famous_teacher_class rows: rounded cover image, title,
 * optional teacher line, a section count with the number colored y14, and a learner count.
 * showTeacher is read on every bind, so changing it affects rows bound afterwards.
 */
package com.allalix.hfs.sy

import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.hfs.R
import com.allalix.hfs.utils.extensions.SpanExtKt.buildSpan
import com.allalix.hfs.utils.extensions.ResExtKt.resolveColor
import com.allalix.utils.GlideUtil
import com.allalix.yxrequest.career.famous.entity.CoursePackDetail
import com.allalix.yxrequest.career.famous.entity.Teacher

class LectureCourseAdapter(
    var showTeacher: Boolean = true
) : BaseQuickAdapter<CoursePackDetail, BaseViewHolder>(R.layout.item_famous_teacher_class) {
    override fun convert(helper: BaseViewHolder, item: CoursePackDetail) {
        GlideUtil.loadRoundImage(
            mContext, item.pack_imgurl, 6f, 15,
            R.drawable.bg_default_img, helper.getView(R.id.coverIv)
        )
        helper.setText(R.id.titleTv, item.pack_name)

        if (showTeacher) {
            // Visibility is set in both branches because rows are recycled.
            helper.getView<TextView>(R.id.teacherNameTv).visibility = View.VISIBLE
            helper.setText(R.id.teacherNameTv, joinTeacherNames(item.teachers))
        } else {
            helper.getView<TextView>(R.id.teacherNameTv).visibility = View.GONE
        }
        helper.setText(
            R.id.countNumTv, buildSpan { span -> span.run {
            addText("共")
            withForegroundColor(resolveColor(mContext, R.color.y14)) {
                addText(
                    item.section_num.toString()
                )
            }
            addText("节课")
        } })
        helper.setText(R.id.studyNumTv, "${item.visit_count}人已学习")
    }

    /**
     * Example: names A, B, C give 讲师：A、B、C; an empty list gives just 讲师：.
     */
    fun joinTeacherNames(list: List<Teacher>): String {
        var teacher = "讲师："
        for (i in 0 until list.size) {
            teacher += (if (i < list.size - 1) list.get(i).teacher_name + "、"
            else list.get(i).teacher_name)
        }
        return teacher
    }
}
