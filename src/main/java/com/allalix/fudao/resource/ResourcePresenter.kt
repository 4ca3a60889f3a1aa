/*
 * Uploads a local file and then registers what the upload returns as a resource, while keeping the
 * view informed. The chain starts on the IO scheduler. It sends the file through the cloud data
 * source with a fixed ".png" suffix. Whatever the upload emits is then passed, with the file's
 * name, to addResource.
 */
package com.allalix.fudao.resource

import com.github.salomonbrys.kodein.instance
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.hfs.fudao.datasource.repositories.KSCloudDataSource
import com.allalix.hfs.fudao.datasource.repositories.ResourceDataSource
import com.allalix.hfs.fudao.extensions.errorMessage
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.io.File

class ResourcePresenter(private val view: ResourceContract.View,
                        private val resourceDataSource: ResourceDataSource = kodein().instance(),
                        private val ksCloudDataSource: KSCloudDataSource = kodein().instance()) : ResourceContract.Presenter {

    override fun getBaseView(): ResourceContract.View = view

    override fun uploadResource(file: File) {
        view.showProgress("正在上传")
        val flowable = Flowable.fromCallable { file }
                .subscribeOn(Schedulers.io())
                .flatMap { ksCloudDataSource.uploadFileForKeYanGeneral(file, fileSuffix = ".png") }
                .flatMap { resourceDataSource.addResource(it,file.name) }
        // Errors and failure results both end in a toast, onFinally dismisses the progress shown
        // above, and a success reloads the view's resource list.
        flowable.subscribeResults(
                onError = { view.toast(it.errorMessage()) },
                onFinally = { view.dismissProgress() },
                onFail = { view.toast(it.msg)},
                onNext = {
                    view.toast("上传资源成功")
                    view.refreshAllResources()
                })
    }
}
