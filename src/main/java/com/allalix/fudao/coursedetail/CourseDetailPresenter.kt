/*
 * Fetches smart-plan practice for the course detail view and routes the result. An empty id or an
 * empty question list leads to showFollow, and a full result is first saved through HomeworkApi
 * and then shown.
 */
package com.allalix.fudao.coursedetail

import com.alibaba.android.arouter.launcher.ARouter
import com.allalix.fudao.api.homework.HomeworkApi
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.SmartPlanReq
import com.allalix.hfs.fudao.datasource.di.dataSourceKodein
import com.allalix.hfs.fudao.datasource.repositories.api_v2.SmartPlansV2DataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance

class CourseDetailPresenter(override val view: CourseDetailContract.View,
                            private val dataSource: SmartPlansV2DataSource = dataSourceKodein().direct.instance())
    : CourseDetailContract.Presenter {
    /**
     * HomeworkApi is resolved through ARouter once, when the presenter is created.
     */
    private val homeworkApi = ARouter.getInstance().navigation(HomeworkApi::class.java)

    override fun getPlanPractice(id: String, moduleId: Long, chapterId: Long, type: String, level: Int, position: String, smartPlanReq: SmartPlanReq) {
        view.showProgress("正在加载...")
        // onError toasts the thrown exception's message, onFail toasts the response's msg, and
        // onFinally always dismisses the progress.
        dataSource.getSmartPlanPractise(smartPlanReq).uiSubscribeBy(onError = {
            view.toast(it.message.toString())
        }, onFinally = {
            view.dismissProgress()
        }, onFail = {
            view.toast(it.msg)
        }) {
            // A null or empty id means no practice exists, so nothing is saved and the view shows
            // the follow state.
            if (it.id.isNullOrEmpty()) {
                view.showFollow()
            } else {
                homeworkApi.savePractiseInfo(type, it)
                // A practice with an id is saved even when it has no questions, yet only a
                // non-empty list reaches onDataSuccess.
                if (it.questions.isEmpty()) {
                    view.showFollow()
                } else {
                    view.onDataSuccess(it)
                }
            }
        }
    }
}
