/*
 * Loads weak knowledge points for the view. It shows a refresh state, requests the list from
 * KbpDataSource, and then shows the fail view, the empty view or the data. The data source comes
 * from the Kodein container unless one is passed in.
 */
package com.allalix.fudao.raisebook

import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.KbpDataSource
import org.kodein.di.direct
import org.kodein.di.generic.instance

class RaiseBookPresenter(override val view: RaiseBookContract.View,
                         private val kbpDataSource: KbpDataSource = kodeinConfig().direct.instance()) : RaiseBookContract.Presenter {

    override fun loadWeakKnowledges(subject: String?) {
        view.showRefresh()
        val flowable = kbpDataSource.getWeakKnowledgeList(subject)
        // Both onError and onFail lead to the fail view. finishRefresh is passed as the onFinally
        // callback.
        flowable.uiSubscribeBy(onError = {
            view.showFailView()
        }, onFinally = {
            view.finishRefresh()
        }, onFail = {
            view.showFailView()
        }) { result ->
            if (result.isEmpty()) {
                view.showEmptyView()
            } else {
                view.onGetData(result)
            }
        }
    }

}
