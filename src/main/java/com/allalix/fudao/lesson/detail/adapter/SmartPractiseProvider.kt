/*
 * Binds one list row of view type 6 by attaching a click handler to its toPractise view. The
 * handler logs a click event, then opens a practice destination through ARouter, passing the row's
 * TimeTableDetail id along with fixed practice-type and name extras. On phones the destination is
 * launched as an activity. Otherwise it is obtained as a fragment and posted on RxBus as a page
 * change for a host to show.
 */
package com.allalix.fudao.lesson.detail.adapter

import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.event.CommonPageChangeEvent
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudao.lesson.R
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.channel.api_v2.entities.TimeTableDetail
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import org.kodein.di.direct
import org.kodein.di.generic.instance

class SmartPractiseProvider : BaseItemProvider<LessonDetailInfoMultiEntry, BaseViewHolder>() {
    /**
     * Must equal the type value of the entries meant for this row, because the adapter chooses a
     * provider by comparing against getViewType.
     */
    override fun viewType(): Int = 6

    override fun layout(): Int = R.layout.provider_smart_practise

    override fun convert(helper: BaseViewHolder, data: LessonDetailInfoMultiEntry, position: Int) {
        // Entries of this view type must carry a TimeTableDetail, or this cast throws
        // ClassCastException when the row is bound.
        val info = data.entry as TimeTableDetail
        helper.getView<TextView>(R.id.toPractise).setOnClickListener {
            BossLogCollector.log("kcb_znlx_qlx_click")
            if (kodeinConfig.direct.instance<AppInfo>().isPhone) {
                ARouter.getInstance().build("/fd_homework/MiddleEntranceSmartPraticeActivty")
                        .withString("timeTableId", info.id)
                        .withString("key_of_practice_ype", "capacity")
                        .withString("name", "智能练习")
                        .navigation()
            } else {
                val fragment = ARouter.getInstance().build("/fd_homework/MiddleEntranceSmartPracticeFragment")
                        .withString("timeTableId", info.id)
                        .withString("key_of_practice_ype", "capacity")
                        .withString("name", "智能练习")
                        .navigation() as BaseFragment
                RxBus.post(CommonPageChangeEvent(fragment, "PaperPracticeFragment"))
            }
        }

    }
}
