/*
 * Binds each TimeTableInfo lesson to one row of the teacher's lesson list, and the isPhone flag
 * switches between a compact layout and a fuller one. convert fills the avatar, student name,
 * lesson type tag and time range. On the non-phone layout it also sets the grade, the connect
 * button's enabled window and a class-length label built by buildClassLengthLabel. It then picks
 * up to two follower contacts to show, styles their phone numbers, and registers child click
 * listeners that the owning screen handles.
 */
package com.allalix.fudao.lesson.curriculum.teacher

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.common.glide.showCircle
import com.allalix.fudao.lesson.R
import com.allalix.fudaoutil.extensions.domain.formatDate
import com.allalix.fudaoutil.extensions.resource.getDrawableCompat
import com.allalix.fudaoutil.extensions.view.setBackgroundCompat
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.FollowerTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.GradeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.FollowerInfo
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableInfo
import com.allalix.hfs.fudao.datasource.channel.cache.GlobleConfigCache
import com.allalix.hfs.fudao.datasource.di.appKodein
import java.util.Date
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * isPhone is fixed for the adapter's lifetime and is read on every bind, so one instance cannot
 * mix the two layouts.
 */
class TeacherCurriculumAdapter(private val isPhone: Boolean) : BaseQuickAdapter<TimeTableInfo, BaseViewHolder>(R.layout.item_teacher_my_lesson) {
    override fun convert(helper: BaseViewHolder, item: TimeTableInfo) {
        // The config cache is resolved from the DI container on every bind rather than held in a
        // field; only its startTime and endTime margins are used, in the connect-button check.
        val globleConfig: GlobleConfigCache = appKodein().direct.instance()
        helper.getView<ImageView>(R.id.avatarIv).showCircle(item.avatar, R.drawable.default_avatar)
        helper.setText(R.id.studentNameTv, item.studentName)
        // Only a parsed lesson type of exactly 2 gets the 正式 tag and the g01 background; every
        // other value, including unparsable ones, falls back to 试听 with the p01 background.
        if (LessonTypeDef.parse2LessonTypeDef(item.lessonType) == 2) {
            helper.setText(R.id.typeTv, "正式")
            helper.getView<TextView>(R.id.typeTv).setBackgroundCompat(mContext.getDrawableCompat(R.drawable.rectangle_g01_1dp))
        } else {
            helper.setText(R.id.typeTv, "试听")
            helper.getView<TextView>(R.id.typeTv).setBackgroundCompat(mContext.getDrawableCompat(R.drawable.rectangle_p01_1dp))
        }

        // Both branches format the start and showEndTime() as HH:mm; the non-phone row only adds
        // the 上课时间 prefix.
        if (!isPhone) {
            helper.setText(R.id.timeTv, "上课时间:  ${formatDate(Date(item.startTime), "HH:mm")}~${formatDate(Date(item.showEndTime()), "HH:mm")}")
        } else {
            helper.setText(R.id.timeTv, "${formatDate(Date(item.startTime), "HH:mm")}~${formatDate(Date(item.showEndTime()), "HH:mm")}")
        }

        // Grade, connect button and length label are only set on the non-phone layout, so the
        // phone item layout is assumed not to depend on them.
        if (!isPhone) {
            //年级
            if (item.grade == -1) {
                helper.getView<TextView>(R.id.tv_grade).apply { visibility = View.GONE }
            } else {
                helper.getView<TextView>(R.id.tv_grade).apply { visibility = View.VISIBLE }
                // grade holds the Unit returned by setText when parsing succeeds, or null when
                // parse2GradeDef returns null, so it works only as a success flag.
                val grade = GradeDef.parse2GradeDef(item.grade)?.let {
                    val msg = GradeDef.parseMsg(it)
                    helper.getView<TextView>(R.id.tv_grade).setText(msg)
                }

                // A grade value that is not -1 but cannot be parsed is hidden as well, so the view
                // is never left showing a previous row's text.
                if (grade == null) {
                    helper.getView<TextView>(R.id.tv_grade).apply { visibility = View.GONE }
                }
            }

            //连接按钮
            helper.getView<TextView>(R.id.connectTv).apply {

                // Enabled only while now lies between item.startTime minus globleConfig.endTime
                // and item.endTime plus globleConfig.startTime; for example, a 10:00 start with a
                // 10-minute endTime margin enables it from 09:50.
                isEnabled = System.currentTimeMillis() >= (item.startTime - globleConfig.endTime) && System.currentTimeMillis() <= (item.endTime + globleConfig.startTime)
            }

            // An empty label, meaning every class-length count is zero, hides the view instead of
            // leaving a blank chip.
            val label = buildClassLengthLabel(item)
            if (TextUtils.isEmpty(label)) {
                helper.getView<TextView>(R.id.tvLabel).apply { visibility = View.GONE }
            } else {
                helper.getView<TextView>(R.id.tvLabel).apply { visibility = View.VISIBLE }
                helper.getView<TextView>(R.id.tvLabel).text = label
            }
        }
        //设置老师姓名和电话
        val followers = item.followers
        // In BaseViewHolder.setGone the second argument means visible, so this branch shows only
        // noTeacherTv.
        if (followers.isEmpty()) {
            helper.setGone(R.id.teacherInfoGroup1, false)
            helper.setGone(R.id.teacherInfoGroup2, false)
            helper.setGone(R.id.noTeacherTv, true)
        } else {
            // Both contact groups are hidden first and then re-shown by the branch below, because
            // recycled rows may still show the previous lesson's contacts.
            helper.setGone(R.id.teacherInfoGroup1, false)
            helper.setGone(R.id.teacherInfoGroup2, false)
            helper.setGone(R.id.noTeacherTv, false)
            /* tv 绑定老师
                    5 班长
                    2 老师
                    4 规划 */
            var teacher: FollowerInfo? = null
            var stuManager: FollowerInfo? = null //班长
            var planner: FollowerInfo? = null //规划
            // If several followers share a type, the last one in the list wins; types other than
            // 2, 4 and 5 are ignored.
            for (f in followers) {
                when (f.type) {
                    2 -> teacher = f
                    4 -> planner = f
                    5 -> stuManager = f
                    else -> {
                    }
                }
            }
            // Planner and class monitor take priority, and the plain teacher is shown only when
            // neither exists; group 2 is used only when both exist, with the planner always placed
            // in group 1.
            if (planner != null && stuManager != null) {
                helper.setGone(R.id.teacherInfoGroup1, true)
                helper.setGone(R.id.teacherInfoGroup2, true)
                helper.setText(R.id.teacherName1, FollowerTypeDef.followerTypeText(planner.type) + ":" + planner.name)
                helper.setText(R.id.phoneNumTv1, planner.phone)

                helper.setText(R.id.teacherName2, FollowerTypeDef.followerTypeText(stuManager.type) + ":" + stuManager.name)
                helper.setText(R.id.phoneNumTv2, stuManager.phone)
            } else if (planner != null && stuManager == null) {
                helper.setGone(R.id.teacherInfoGroup1, true)
                helper.setText(R.id.teacherName1, FollowerTypeDef.followerTypeText(planner.type) + ":" + planner.name)
                helper.setText(R.id.phoneNumTv1, planner.phone)
            } else if (planner == null && stuManager != null) {
                helper.setGone(R.id.teacherInfoGroup1, true)
                helper.setText(R.id.teacherName1, FollowerTypeDef.followerTypeText(stuManager.type) + ":" + stuManager.name)
                helper.setText(R.id.phoneNumTv1, stuManager.phone)
            } else if (teacher != null) {
                helper.setGone(R.id.teacherInfoGroup1, true)
                helper.setText(R.id.teacherName1, FollowerTypeDef.followerTypeText(teacher.type) + ":" + teacher.name)
                helper.setText(R.id.phoneNumTv1, teacher.phone)
            } else {
                // Reached when followers exist but none has type 2, 4 or 5, so the row shows the
                // no-teacher text.
                helper.setGone(R.id.noTeacherTv, true)
            }
            //没有的不展示
            if (helper.getView<TextView>(R.id.phoneNumTv1).text.toString().trim().isNotEmpty()) {
                // The phone icon depends on the text currently in the view after binding; a blank
                // number swaps in a transparent color resource so the icon's space stays but
                // nothing is drawn.
                helper.setImageResource(R.id.phoneIv1, if (isPhone) R.drawable.tutor_icon_phone else R.drawable.schedule_icon_phone)
            } else {
                helper.setImageResource(R.id.phoneIv1, R.color.transparent)
            }

            if (helper.getView<TextView>(R.id.phoneNumTv2).text.toString().trim().isNotEmpty()) {
                helper.setImageResource(R.id.phoneIv2, if (isPhone) R.drawable.tutor_icon_phone else R.drawable.schedule_icon_phone)
            } else {
                helper.setImageResource(R.id.phoneIv2, R.color.transparent)
            }

            //电话号码高亮
            val phone1TV = helper.getView<TextView>(R.id.phoneNumTv1)
            // Highlighting runs after the icon check and re-reads the view's text, so it applies
            // to whichever follower's number was just bound.
            val phoneString1 = phone1TV.text.toString().trim()
            if (phoneString1.isNotEmpty()) {
                // On phones the trimmed number is drawn in blue and underlined over its full
                // length, and the view is registered as a child click target so the screen can
                // react to a tap on the number.
                if (isPhone) {
                    val phoneSpan1 = SpannableString(phoneString1)
                    val colorSpan1 = ForegroundColorSpan(Color.parseColor("#1DAEF8"))
                    val styleSpan1 = UnderlineSpan()
                    phoneSpan1.setSpan(colorSpan1, 0, phoneSpan1.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    phoneSpan1.setSpan(styleSpan1, 0, phoneSpan1.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    phone1TV.text = phoneSpan1
                    helper.addOnClickListener(R.id.phoneNumTv1)
                } else {
                    // On non-phone layouts the untrimmed text is recoloured grey and no click
                    // listener is added.
                    val phoneSpan1 = SpannableString(phone1TV.text.toString())
                    val colorSpan1 = ForegroundColorSpan(Color.parseColor("#666666"))
                    phoneSpan1.setSpan(colorSpan1, 0, phoneSpan1.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    phone1TV.text = phoneSpan1
                }
            }

            val phone2TV = helper.getView<TextView>(R.id.phoneNumTv2)
            val phoneString2 = phone2TV.text.toString().trim()
            if (phoneString2.isNotEmpty()) {
                if (isPhone) {
                    val phoneSpan2 = SpannableString(phoneString2)
                    val colorSpan2 = ForegroundColorSpan(Color.parseColor("#1DAEF8"))
                    val styleSpan2 = UnderlineSpan()
                    phoneSpan2.setSpan(colorSpan2, 0, phoneSpan2.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    phoneSpan2.setSpan(styleSpan2, 0, phoneSpan2.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    phone2TV.text = phoneSpan2
                    helper.addOnClickListener(R.id.phoneNumTv2)
                } else {
                    val phoneSpan1 = SpannableString(phone2TV.text.toString())
                    val colorSpan1 = ForegroundColorSpan(Color.parseColor("#666666"))
                    phoneSpan1.setSpan(colorSpan1, 0, phoneSpan1.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    phone2TV.text = phoneSpan1
                }
            }

        }
        // These two child clicks are registered for every row, whatever the followers are; whether
        // connectTv reacts also depends on its enabled state set above.
        helper.addOnClickListener(R.id.sendMessageTv, R.id.connectTv)
    }

    /**
     * Appends "40min+" once for each count in the six classLength fields, then drops the trailing
     * plus; for example, scp45=1 and bound40=2 give "40min+40min+40min". When all counts are zero
     * it returns an empty string.
     */
    private fun buildClassLengthLabel(item: TimeTableInfo): CharSequence {
        val classLength = item.classLength
        var label = ""
        for (i in 0 until classLength.scp45) {
            label += "40min+"
        }
        for (i in 0 until classLength.bound45) {
            label += "40min+"
        }
        for (i in 0 until classLength.boundScp45) {
            label += "40min+"
        }

        for (i in 0 until classLength.scp40) {
            label += "40min+"
        }
        for (i in 0 until classLength.bound40) {
            label += "40min+"
        }
        for (i in 0 until classLength.boundScp40) {
            label += "40min+"
        }
        // Checking length > 1 makes the trim safe on an empty label, where substring would
        // otherwise get a negative end index.
        if (label.length > 1) {
            label = label.substring(0, label.length - 1)
        }
        return label
    }
}
