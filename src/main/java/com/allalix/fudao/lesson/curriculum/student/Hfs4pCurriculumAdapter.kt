/*
 * Binds one timetable lesson to each row of a recycler list. Each convert call looks up the app
 * info and the global config cache from the Kodein container. It then fills in the teacher's
 * avatar, name and online status, a lesson-type badge, the HH:mm time range and the action
 * buttons. The lesson type code sets the badge and whether the row can swipe, the device type sets
 * which buttons show and their label, and the cache sets how early and how late the connect button
 * is enabled. Taps on the buttons and the row are not handled here; they are passed to the host's
 * item-child click listener.
 */
package com.allalix.fudao.lesson.curriculum.student

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.guanaj.easyswipemenulibrary.EasySwipeMenuLayout
import com.allalix.fudao.common.glide.showCircle
import com.allalix.fudao.common.weight.getStateDrawable
import com.allalix.fudao.lesson.R
import com.allalix.fudaoutil.extensions.domain.formatDate
import com.allalix.fudaoutil.extensions.resource.getDrawableCompat
import com.allalix.fudaoutil.extensions.view.setBackgroundCompat
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.DeviceType
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.LessonTypeDef
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherOnlineStatusDef
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableInfo
import com.allalix.hfs.fudao.datasource.channel.cache.GlobleConfigCache
import com.allalix.hfs.fudao.datasource.di.kodein
import org.kodein.di.direct
import org.kodein.di.generic.instance
import java.util.Date

class Hfs4pCurriculumAdapter : BaseQuickAdapter<TimeTableInfo, BaseViewHolder>(R.layout.item_hfs4p_latest_lesson) {


    /**
     * The base adapter calls this for every bound row. Rows are recycled, so every text,
     * visibility and enabled state is set again on each call rather than left at a default.
     */
    override fun convert(helper: BaseViewHolder, item: TimeTableInfo) {
        // Connect is enabled from cache.endTime ms before start until cache.startTime ms
        // after end, e.g. start 10:00 with getEndTime() = 600000 enables it from 9:50.
        val isWithinLessonTime = { startTime: Long, endTime: Long, cache: GlobleConfigCache ->
            System.currentTimeMillis() >= startTime - cache.endTime &&
                    System.currentTimeMillis() <= endTime + cache.startTime
        }
        item.let {
            // Both dependencies are looked up from the container again on every bind, not held in
            // fields.
            val appInfo = kodein().direct.instance<AppInfo>()
            val cache = kodein().direct.instance<GlobleConfigCache>()
            // Type code 4 is the soft-test lesson and 2 the formal lesson; any other code falls
            // through to the trial badge below.
            val lessonType = LessonTypeDef.parse2LessonTypeDef(it.lessonType)
            helper.apply {
                getView<EasySwipeMenuLayout>(R.id.swipeLayout).also {
                    // 软测课不可左滑
                    it.isCanLeftSwipe = lessonType != 4
                }
                getView<ImageView>(R.id.avatarIv).showCircle(item.teacherAvatar, R.drawable.default_avatar)
                setText(R.id.teacherNameTv, "${item.teacherFamilyName}老师")
                // The parsed status sets both the bracketed status text and the status icon
                // drawable.
                val typeDef = TeacherOnlineStatusDef.parser2TypeDef(item.teacherOnlineStatus)
                setText(R.id.statusTv, "[${TeacherOnlineStatusDef.parseMsg(TeacherOnlineStatusDef.parser2TypeDef(typeDef))}]")
                getView<ImageView>(R.id.statusIv).setBackgroundCompat(mContext.getDrawableCompat(getStateDrawable(typeDef)))
                // Each branch sets text, text colour and background together, so a recycled row
                // never keeps another type's badge styling.
                when (lessonType) {
                    4 -> {
                        setText(R.id.typeTv, "软测")
                        setTextColor(R.id.typeTv, mContext.resources.getColor(R.color.b36))
                        getView<TextView>(R.id.typeTv).setBackgroundCompat(mContext.getDrawableCompat(R.drawable.rectangle_b36_2dp))
                    }
                    2 -> {
                        setText(R.id.typeTv, "正式")
                        setTextColor(R.id.typeTv, mContext.resources.getColor(R.color.g01))
                        getView<TextView>(R.id.typeTv).setBackgroundCompat(mContext.getDrawableCompat(R.drawable.rectangle_g05_2dp))
                    }
                    else -> {
                        setText(R.id.typeTv, "试听")
                        setTextColor(R.id.typeTv, mContext.resources.getColor(R.color.p02))
                        getView<TextView>(R.id.typeTv).setBackgroundCompat(mContext.getDrawableCompat(R.drawable.rectangle_p06_2dp))
                    }
                }
                // Only the clock part is shown, for example 09:30~10:15; the dates of start and
                // end are dropped.
                setText(R.id.timeTv, "${Date(it.startTime).formatDate("HH:mm")}~${Date(it.endTime).formatDate("HH:mm")}")
                //如果是P局版 按钮显示 去旁听
                when (appInfo.deviceType) {
                    DeviceType.ANDROID_HFS_P_PHONE -> {

                        // Calling setGone with false removes the send-message button from the
                        // layout (GONE). In the else branch, setVisible with false only hides it
                        // (INVISIBLE) and it keeps its space.
                        setGone(R.id.sendMessageTv, false)
                        setVisible(R.id.connectTv, true)
                        setText(R.id.connectTv, "去旁听")

                    }
                    DeviceType.ANDROID_HFS_PHONE -> {
                        setGone(R.id.sendMessageTv, false)
                        setVisible(R.id.connectTv, true)
                        setText(R.id.connectTv, "去上课")
                    }
                    else -> {
                        //如果不是P局版,两个按钮都显示
                        setVisible(R.id.sendMessageTv, true)
                        setVisible(R.id.connectTv, true)
                        setText(R.id.connectTv, "去上课")
                        //如果是软测就把发消息按钮隐藏
                        if (lessonType == 4) {
                            // This call overrides the setVisible(true) a few lines above, but only
                            // for soft-test lessons.
                            setVisible(R.id.sendMessageTv, false)
                        }
                    }
                }
                // The divider shows on every row except the last one in the adapter.
                setGone(R.id.bottomLine, helper.adapterPosition != itemCount - 1)
                // The time window is checked only at bind time. The button does not enable itself
                // when the window opens; the row has to be bound again.
                getView<TextView>(R.id.connectTv).isEnabled = isWithinLessonTime.invoke(it.startTime, it.endTime, cache)
                // Taps on these four views go to the adapter's item-child click listener, which
                // has to tell them apart by view id.
                addOnClickListener(R.id.sendMessageTv, R.id.connectTv, R.id.deleteTv, R.id.content)
            }
        }
    }

}
