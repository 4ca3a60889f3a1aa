/*
 * Renders the preview action button for a lesson-detail list row of view type 2 and routes its
 * click to a preview screen. The row's entry is read as a TimeTableInfoExt: its preEver flag picks
 * the button label, and its timetable's course category picks the destination. On phones the click
 * navigates to an activity by ARouter path. On other devices it posts a CommonPageChangeEvent
 * carrying a fragment on RxBus, so some subscriber must swap that page in.
 */
package com.allalix.fudao.lesson.detail.adapter

import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.event.CommonPageChangeEvent
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lesson.preview.KnowledgeCollusionFragment
import com.allalix.fudao.lesson.preview.PreviewBeforeClassFragment
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableInfoExt
import com.allalix.hfs.fudao.datasource.di.di
import org.kodein.di.direct
import org.kodein.di.generic.instance

class PreviewEverProvider : BaseItemProvider<LessonDetailInfoMultiEntry, BaseViewHolder>() {
    override fun layout(): Int = R.layout.provider_practise_ever

    /**
     * This number must match the type the multi-item adapter gives entries meant for this
     * provider, because convert casts the entry to TimeTableInfoExt without checking and throws
     * ClassCastException on any other type.
     */
    override fun viewType() = 2

    override fun convert(helper: BaseViewHolder, data: LessonDetailInfoMultiEntry, position: Int) {
        val info = data.entry as TimeTableInfoExt
        helper.getView<TextView>(R.id.tvPractiseAgain).apply {
            text = if (info.preEver) "再次预习"
            else "立即预习"
            setOnClickListener {
                BossLogCollector.log("kcb_yx_ljlx_click")
                // Only an exact match on "精准同步课" opens the before-class preview; any other
                // category falls through to the knowledge screen.
                if (info.timeTableInfo.courceClassfiy == "精准同步课") {
                    if (di().direct.instance<AppInfo>().isPhone) {
                        // Sends flag 2 here, while PreviewProvider sends 0 or 1 to the same route,
                        // so the receiving screen can tell these entry points apart.
                        ARouter.getInstance()
                                .build("/fd_lesson/previewbeforeclassactivity")
                                .withString("coursewareId", info.timeTableInfo.courseware)
                                .withString("timeTableId", info.timeTableInfo.id)
                                .withInt("flag", 2)
                                .navigation()
                    } else {
                        // The fragment tag "PreviewBeforeClassFragmentQZ" is the same one
                        // PreviewProvider uses for its flag-0 card, even though this fragment gets
                        // flag 2.
                        RxBus.post(CommonPageChangeEvent(PreviewBeforeClassFragment.newInstance(info.timeTableInfo.courseware, info.timeTableInfo.id, 2), "PreviewBeforeClassFragmentQZ"))
                    }
                } else {

                    if (di().direct.instance<AppInfo>().isPhone) {
                        ARouter.getInstance().build("/fd_lesson/knowledgeCollusionActivity")
                                .withString("coursewareId", info.timeTableInfo.courseware)
                                .withString("timeTableId", info.timeTableInfo.id)
                                .navigation()
                    } else {
                        // The tablet fragment receives only the courseware id, while the phone
                        // route above also passes timeTableId.
                        RxBus.post(CommonPageChangeEvent(KnowledgeCollusionFragment.newInstance(info.timeTableInfo.courseware), "KnowledgeCollusionFragment"))
                    }
                }
            }
        }
    }

}
