/*
 * Wires the class-report button for a lesson-detail row of view type 5. A click logs two analytics
 * events and then checks whether the review info marks the report ready. If it is ready, the
 * report page opens as a web view: phones start an activity through WebViewLauncher, and other
 * devices post a WebViewFragment on RxBus. Otherwise a short toast appears.
 */
package com.allalix.fudao.lesson.detail.adapter

import android.widget.TextView
import android.widget.Toast
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.common.event.CommonPageChangeEvent
import com.allalix.fudao.common.log.EventCollector
import com.allalix.fudao.lesson.R
import com.allalix.fudao.web.WebViewFragment
import com.allalix.fudao.web.WebViewLauncher
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.di.di
import org.kodein.di.direct
import org.kodein.di.generic.instance

class ReportProvider : BaseItemProvider<LessonDetailInfoMultiEntry, BaseViewHolder>() {

    override fun layout() = R.layout.provider_report

    override fun viewType() = 5

    override fun convert(helper: BaseViewHolder, data: LessonDetailInfoMultiEntry, position: Int) {
        // The cast is unchecked, so an entry of any other type under view type 5 throws
        // ClassCastException.
        val reportInfo = data.entry as ReviewDeatilInfoExt
        helper.getView<TextView>(R.id.tvWatch).apply {
            setOnClickListener {
                BossLogCollector.logWithModule("fx_kcxq_skbg_click", "kcxq", reportInfo.detailReviewInfo.lessonId)
                EventCollector.trackEvent("kf_cz_kcxq_Bskbg")
                // Inside apply, isFdReportReady, lessonId and lessonType all resolve on
                // detailReviewInfo.
                reportInfo.detailReviewInfo.apply {
                    if (isFdReportReady) {
                        if (di().direct.instance<AppInfo>().isPhone) {
                            // The report path carries lessonId, lessonType and mobile=true and is
                            // joined to GlobalConfig's baseUrl; the tablet branch builds the same
                            // path. mContext is the context held by BaseItemProvider.
                            val intent = WebViewLauncher.createIntent(mContext, GlobalConfig.instance.baseUrl, "上课报告",
                                    "/classReport.html?lessonId=$lessonId&lessonType=$lessonType&mobile=true")
                            mContext.startActivity(intent)
                        } else {
                            RxBus.post(CommonPageChangeEvent(WebViewFragment.newInstance("上课报告",
                                    GlobalConfig.instance.baseUrl,
                                    "/classReport.html?lessonId=$lessonId&lessonType=$lessonType&mobile=true",
                                    true) as BaseFragment, "WebViewFragment"))
                        }

                    } else {
                        // When the report isn't ready, the button still responds by showing a
                        // short toast instead of opening anything.
                        Toast.makeText(mContext, "暂无报告", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
