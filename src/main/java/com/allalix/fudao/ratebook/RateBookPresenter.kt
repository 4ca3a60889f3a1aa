/*
 * Loads weak knowledge points for a listener and maps the result onto the view's refresh, empty,
 * failure and data states.
 */
package com.allalix.fudao.ratebook

import com.allalix.base.YxBaseView
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.KbpDataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance

class RateBookPresenter(
    val view: RateBookContract.View,
    private val kbpDataSource: KbpDataSource = kodeinConfig.direct.instance()
) : RateBookContract.Presenter {
    override fun getBaseView(): YxBaseView {
        return view
    }

    override fun getWeakKnowledges(listener: String?) {
        view.showRefresh()
        // Both onError and onFail show the failure view, and finishRefresh runs in onFinally
        // whichever way the call ends.
        kbpDataSource.getWeakKnowledges(listener).uiSubscribeBy(onError = {
            view.showFailView()
        }, onFail = {
            view.showFailView()
        }, onFinally = {
            view.finishRefresh()
        }, onNext = {
            if (it.isEmpty()) {
                view.showEmptyView()
            } else {
                view.onGetData(it)
            }
        })
    }

}
