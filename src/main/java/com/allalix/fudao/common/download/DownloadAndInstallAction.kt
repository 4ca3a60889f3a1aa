package com.allalix.fudao.common.download

import android.app.ProgressDialog
import android.content.Intent
import com.allalix.base.YxBaseActivity
import com.allalix.fudaoutil.util.UriUtils
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import java.io.File

/**
 * What DownloadApkUtils.downloadAndInstall runs once storage may be written: downloads [clientType]'s apk (the debug
 * or release address) under a progress dialog and opens the installer with it; a failed download offers the app's
 * web page ([DownloadErrorHandler]).
 */
internal class DownloadAndInstallAction(private val activity: YxBaseActivity,
                                        private val clientType: DownloadApkUtils.HFSClientType,
                                        private val debug: Boolean) : Function0<Unit> {

    override fun invoke() {
        val dialog = ProgressDialog(activity)
        dialog.setCancelable(false)
        dialog.setMessage("正在下载${clientType.appName}App，请稍等...")
        dialog.show()
        Flowable.create<String>({ emitter ->
            Downloader.Builder(if (debug) clientType.debugUrl else clientType.releaseUrl).setForceDownload(true)
                    .build().enqueue(DownloadEmitterCallback(emitter))
        }, BackpressureStrategy.LATEST)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(DismissProgressAction(dialog))
                .subscribeBy(onError = DownloadErrorHandler(activity, clientType), onNext = { filePath ->
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.setDataAndType(UriUtils.getUriForFile(activity, File(filePath)), "application/vnd.android.package-archive")
                    activity.startActivity(intent)
                })
                .addTo(activity.disposables)
    }
}
