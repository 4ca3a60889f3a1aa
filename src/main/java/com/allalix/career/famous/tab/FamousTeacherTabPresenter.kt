/*
 * Loads recommendations and pack options through one FamousTeacherTask and hands the results to
 * the view. Each load first shows progress. It then builds a request chain from
 * YxSchedulers.applySchedulers(), an Action that dismisses progress and a YxSubscriber, and
 * registers that chain with view.addDisposable. The two loads share only the task and the view,
 * and they can be called in any order.
 */
package com.allalix.career.famous.tab

import com.allalix.hfs.sy.FamousTeacherTask
import com.allalix.networkmodule.request.YxHttpResult
import com.allalix.networkmodule.rx.YxSchedulers
import com.allalix.networkmodule.rx.YxSubscriber
import com.allalix.yxrequest.career.famous.entity.PackOptions
import com.allalix.yxrequest.career.famous.entity.RecommendationEntity
import io.reactivex.functions.Action

class FamousTeacherTabPresenter(private val view: FamousTeacherTabContract.View)
    : FamousTeacherTabContract.Presenter {

    private var task: FamousTeacherTask = FamousTeacherTask()
    override fun loadRecommendations() {
        view.showProgress()
        view.addDisposable(task.getRecommendations()
                .a(YxSchedulers.applySchedulers())
                .a(Action { view.dismissProgress() })
                .e(object : YxSubscriber<YxHttpResult<Map<String, RecommendationEntity>>>() {
                    override fun onCallback(result: YxHttpResult<Map<String, RecommendationEntity>>) {
                        if (result.isSuccess) {
                            view.showContent()
                            // The data arrives as a map, and only its values reach the view, in
                            // the map's iteration order; null data becomes an empty list.
                            view.showRecommendations(
                                    result.data?.values?.toList()  ?: listOf()
                            )

                        } else {
                            view.showError()
                        }
                    }
                }))
    }

    override fun loadPackOptions() {
        view.showProgress()
        view.addDisposable(task.getPackOptions()
            .a(YxSchedulers.applySchedulers())
            .a(Action { view.dismissProgress() })
            .e(object : YxSubscriber<YxHttpResult<List<PackOptions>>>() {
                override fun onCallback(result: YxHttpResult<List<PackOptions>>) {
                    // Unlike recommendations, success here does not call showContent, and failure
                    // shows a message rather than calling showError.
                    if (result.isSuccess) {
                        view.showPackOptions(result.data ?: listOf())
                    } else {
                        view.showMessage("获取失败")
                    }
                }
            }))
    }

}
