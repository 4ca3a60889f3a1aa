/*
 * Sends mark changes to the resource data source and reflects the outcome on the view. changeMark
 * shows progress first. The result callbacks then toast an error or failure message, or update the
 * mark button. onFinally dismisses progress in either case.
 */
package com.allalix.fudao.resource.preview

import com.github.salomonbrys.kodein.instance
import com.allalix.base.YxBaseView
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.datasource.repositories.ResourceDataSource
import com.allalix.hfs.fudao.extensions.errorMessage

class ResourcePreviewPresenter(
        val view: ResourcePreviewContract.View,
        private val resourceDataSource: ResourceDataSource = kodein().instance()
) : ResourcePreviewContract.Presenter {

    override fun getYxBaseView(): YxBaseView = view

    override fun changeMark(id: String, isMark: Boolean) {
        view.showProgress()
        resourceDataSource.changeMark(id, isMark)
                .subscribeResult(
                        onError = { view.toast(it.errorMessage()) },
                        onFail = { view.toast(it.msg) },
                        onNext = {
                            view.showMarkBtn(isMark)
                        },
                        onFinally = { view.dismissProgress() }
                )
    }
}
