/*
 * Builds a fresh download pipeline each time it is invoked. The dialog is shown first, and the
 * Downloader result is moved to the main thread. The installer is started with the saved file's
 * path, and the dialog is dismissed when the stream ends by success, error or cancel.
 */
package com.allalix.fudao.common.download

import android.app.ProgressDialog
import android.content.Intent
import com.allalix.base.YxBaseActivity
import com.allalix.fudaoutil.util.UriUtils
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File

/**
 * Run once the storage permission is granted: downloads the client's APK (the debug or release
 * url) behind a progress dialog and opens the installer; a failure offers the client's web page
 * (DownloadErrorHandler).
 */
internal class DownloadAndInstallAction(private val activity: YxBaseActivity,
                                        private val clientType: DownloadApkUtils.HFSClientType,
                                        private val debug: Boolean) : Function0<Unit> {

    override fun invoke() {
        val progress = ProgressDialog(activity)
        // Not cancelable, so the user cannot close the dialog while the download runs; only the
        // finally action below dismisses it.
        progress.setCancelable(false)
        progress.setTitle("正在下载${clientType.appName}App，请稍等...")
        progress.show()
        val url = if (debug) clientType.debugUrl else clientType.releaseUrl
        // The debug flag picks the url. With LATEST backpressure only the newest path is kept if
        // the main thread lags. observeOn moves results to the main thread, so the dialog and
        // startActivity run on the UI thread.
        Flowable.create<String>({ emitter ->
            Downloader.Builder(url).setForceDownload(true).build().enqueue(DownloadEmitterCallback(emitter))
        }, BackpressureStrategy.LATEST)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally(DismissProgressAction(progress))
            .subscribe({ filePath ->
                val intent = Intent(Intent.ACTION_VIEW)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // Grants the installer read access to the file's uri; without it the package
                // installer could not open a content uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndType(UriUtils.getUriForFile(activity, File(filePath)), "application/vnd.android.package-archive")
                activity.startActivity(intent)
            }, DownloadErrorHandler(activity, clientType))
    }
}
