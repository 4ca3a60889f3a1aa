/*
 * Binds the pre-class practice row. Its only job is a click handler on the practice button: the
 * handler logs an event and opens the preview-before-class screen for the row's TimeTableDetail.
 * On phones that screen is a routed activity; elsewhere it is a fragment posted on RxBus in a
 * CommonPageChangeEvent.
 */
package com.allalix.fudao.lesson.detail.adapter

import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.event.CommonPageChangeEvent
import com.allalix.fudao.lesson.R
import com.allalix.fudao.lesson.preview.PreviewBeforeClassFragment
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableDetail
import com.allalix.hfs.fudao.datasource.di.appKodein
import org.kodein.di.direct
import org.kodein.di.generic.instance

class PractiseBefProvider : BaseItemProvider<LessonDetailInfoMultiEntry, BaseViewHolder>() {
    override fun layout() = R.layout.provider_practise_bef

    /**
     * Rows of type 1 come here, and convert casts their entry to TimeTableDetail, which throws for
     * any other entry class.
     */
    override fun viewType(): Int = 1

    override fun convert(
        helper: BaseViewHolder,
        data: LessonDetailInfoMultiEntry,
        position: Int
    ) {
        val timeTable = data.entry as TimeTableDetail
        helper.getView<TextView>(R.id.tvPractise).setOnClickListener {
            BossLogCollector.log("kcb_yx_ljlx_click")
            // Both paths pass the same courseware, timetable id and flag 2. On phones these travel
            // as route extras; otherwise they are newInstance arguments, sent with a fixed tag
            // string.
            if (appKodein().direct.instance<AppInfo>().isPhone) {
                ARouter.getInstance()
                    .build("/fd_lesson/previewbeforeclassactivity")
                    .withString("coursewareId", timeTable.courseware)
                    .withString("timeTableId", timeTable.id)
                    .withInt("flag", 2)
                    .navigation()
            } else {
                RxBus.post(
                    CommonPageChangeEvent(
                        PreviewBeforeClassFragment.newInstance(
                            timeTable.courseware,
                            timeTable.id,
                            2
                        ), "PreviewBeforeClassFragmentQZ"
                    )
                )
            }
        }
    }
}
