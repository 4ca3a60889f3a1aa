/*
 * Handles a download failure by showing a dialog that points the user to the client's web download
 * page.
 */
package com.allalix.fudao.common.download

import android.content.Intent
import android.net.Uri
import com.allalix.base.YxBaseActivity
import com.allalix.yxdnaui.dialog1a

internal class DownloadErrorHandler(private val activity: YxBaseActivity, private val clientType: DownloadApkUtils.HFSClientType) : Function1<Throwable, Unit> {

    override fun invoke(it: Throwable) {
        activity.dialog1a {
            setDialogTitle("下载${clientType.appName}App失败")
            setContent("请到官网下载")
            // Inside this lambda, it is the dialog rather than the Throwable; the button dismisses
            // the dialog and opens h5Url with a view intent in a new task.
            positiveButton("进官网", false) {
                it.dismiss()
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(clientType.h5Url))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            }
        }.show()
    }
}
