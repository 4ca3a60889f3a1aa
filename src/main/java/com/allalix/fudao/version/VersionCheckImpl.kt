/*
 * Serves the version-check route by fetching upgrade info and ignore results from a control
 * server, whose host follows the debug flag. Interactive checks and APK installation are handed to
 * VersionCheck, and a standalone download-and-install dialog is also offered. The remaining
 * overrides are thin setters and getters over two flags persisted by VersionData, so their results
 * survive app restarts. checkUpdateWithCallback is the one path that turns a server reply into an
 * integer outcome for the caller, and it shows the install dialog itself when an upgrade comes
 * with a download URL.
 */
package com.allalix.fudao.version

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import com.alibaba.android.arouter.facade.annotation.Route
import com.zalnenia.checkupdate.UpdateHelper
import com.allalix.base.YxBaseActivity
import com.allalix.base.asyncResultDisposable
import com.allalix.fudao.api.setting.VersionCheckApi
import com.allalix.fudao.common.check.Permission
import com.allalix.fudao.common.check.checkAll
import com.allalix.fudao.common.download.Downloader
import com.allalix.fudao.common.download.UIThreadDownloadCallback
import com.allalix.fudao.common.download.UIThreadDownloadingListener
import com.allalix.fudao.common.exception.BaseException
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudaoagora.corev3.FDClientLogApiImpl
import com.allalix.fudaobase.mvp.helper.ActivityContainer
import com.allalix.fudaoutil.extensions.versionCode
import com.allalix.fudaoutil.util.UriUtils
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.api.VersionService
import com.allalix.hfs.fudao.datasource.channel.api.entities.UpgradeInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.di.kodein
import com.allalix.yxdnaui.afdDialog
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance
import java.io.File

/**
 * Registered under this route path so callers can obtain the implementation through ARouter
 * lookup.
 */
@Route(path = "/fd_base_class/version")
class VersionCheckImpl : VersionCheckApi {
    /**
     * Resolved from the Kodein container on first use rather than at construction.
     */
    private val versionService: VersionService by lazy {
        kodein.direct.instance<VersionService>()
    }

    /**
     * Both server endpoints below append their paths to this host, and the debug flag is read on
     * every call, so a change applies to the next request.
     */
    private fun baseUrl(): String {
        return if (GlobalConfig.instance.isDebugMode) {
            "https://test-live-control.example"
        } else {
            "https://live-control.example"
        }
    }

    /**
     * Posts the client info to the ignore endpoint, and the reply body is left untyped.
     */
    override fun getCheckUpdateResult(): Flowable<HfsResult<Any>> {
        return versionService.postUrl("${baseUrl()}/v1/client/version/ignore", YxFudao.config.clientInfo())
    }

    override fun init(context: Context?) {
        // The check URL is keyed by the checkVersionId of the injected AppInfo.
        val checkVersionUrl = "https://appvm.example/version/" + kodein.direct.instance<AppInfo>().checkVersionId
        // The non-null assertion throws NullPointerException for a null context before
        // UpdateHelper is configured.
        val versionCode = context!!.versionCode()
        UpdateHelper.initConfig(checkVersionUrl, versionCode, null)
    }

    /**
     * Only sets the persisted checked flag, which isUpdateAvailable then reports as true.
     */
    override fun dismissUpdateDialog() {
        VersionData.markVersionChecked()
    }

    /**
     * Returns the flag set by dismissUpdateDialog and cleared by startUpdateDownload.
     */
    override fun isUpdateAvailable(): Boolean {
        return VersionData.hasCheckedVersion()
    }

    override fun getUpgradeInfo(): Flowable<HfsResult<UpgradeInfo>> {
        return versionService
                .fetchUpgradeInfo("${baseUrl()}/v1/client/version", YxFudao.config.clientInfo())
    }

    /**
     * Reads the need-update flag that showUpdateDialog sets.
     */
    override fun isForceUpdate(): Boolean {
        return VersionData.isNeedUpdate()
    }

    override fun showUpdateDialog() {
        VersionData.markNeedUpdate()
    }

    /**
     * Clears both persisted flags, so isUpdateAvailable and isForceUpdate return false until they
     * are set again.
     */
    override fun startUpdateDownload() {
        VersionData.reset()
    }

    /**
     * Flowable.create defers the block, so each subscription builds a fresh VersionCheck and runs
     * a new check that emits through that subscriber's emitter. With DROP, values the downstream
     * has not requested are discarded.
     */
    override fun checkUpdateAsync(context: Activity, compositeDisposable: CompositeDisposable): Flowable<Boolean> {
        return Flowable.create<Boolean>({
            VersionCheck(compositeDisposable).checkUpdateWithHome(context, it)
        }, BackpressureStrategy.DROP)
    }

    /**
     * A null emitter is passed on unchanged to VersionCheck.
     */
    override fun checkUpdate(context: Context, compositeDisposable: CompositeDisposable, forceCheck: Boolean, silent: Boolean, emitter: FlowableEmitter<Boolean>?) {
        VersionCheck(compositeDisposable).checkUpdate(context, forceCheck, silent, emitter)
    }

    /** action(code, version): 失败时 code 为服务端返回码或 -1,
     *  需要更新但没有下载地址时为 -2, 可以继续时为 0
     */
    override fun checkUpdateWithCallback(activity: YxBaseActivity, action: (Int, Int) -> Unit) {
        val checkUpdate = getUpgradeInfo()
        // The first lambda handles stream errors: it logs the message, hides progress and reports
        // -1 with the placeholder version -9999.
        checkUpdate.asyncResultDisposable({
            FDClientLogApiImpl.logRtmCallTextPair("-1", it.message ?: "")
            activity.hideProgress()
            action(-1, -9999)
        }, onNext = {
            if (it.code == 0 && it.data != null) {
                val data = it.data!!
                FDClientLogApiImpl.logSessionMessageTriple(data.version.toString(), data.upgrade.toString(), data.appVersion.toString())
                // An upgrade value of 1 means an upgrade is offered, and the progress indicator is
                // hidden before any dialog appears.
                if (data.upgrade == 1) {
                    activity.hideProgress()
                    // An ignore value of 0 labels the second button as exit, and any other value
                    // labels it as cancel; ignore is also passed on to the installer dialog.
                    val tips = if (data.ignore == 0) "退出" else "取消"
                    if (data.downloadUrl.isNotEmpty()) {
                        // Continuation is reported only when the dialog is dismissed, so for
                        // version 120 the caller gets action(0, 120) at dismissal, not now.
                        checkUpdate(activity, data.downloadUrl, "更新提醒", data.upgradeDesc, data.ignore, "下载", tips) {
                            action(0, data.version)
                        }
                    } else {
                        // An upgrade with an empty download URL cannot be installed, so -2 is
                        // reported at once.
                        action(-2, data.version)
                    }
                } else if (data.upgrade == 0) {
                    // With no upgrade the caller continues immediately with the server's version.
                    action(0, data.version)
                }
            } else {
                // For a non-zero code or missing data, the server code and message are logged, and
                // the code is returned with version -9999.
                FDClientLogApiImpl.logRtmCallTextPair(it.code.toString(), it.msg ?: "")
                activity.hideProgress()
                action(it.code, -9999)
            }
        }).addTo(activity.disposables)
    }

    override fun openDownloadPage(ctx: Context, url: String, description: String) {
        // The dialog attaches to the current top activity rather than ctx, and nothing is shown
        // when there is no top activity.
        ActivityContainer.getInstance().topActivity?.let { activity ->
            activity.afdDialog {
                setDialogTitle("软件下载")
                setContent(description)
                setCancelable(false)
                positiveButton("点击体验", false) {
                    // The download starts only inside the callback that checkAll runs for the
                    // storage write permission.
                    checkAll(listOf(Permission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)))) {
                        val progress = ProgressDialog(activity)
                        progress.setCancelable(false)
                        progress.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                        progress.isIndeterminate = false
                        progress.setTitle("正在下载软件，请稍等...")
                        progress.progress = 0
                        progress.max = 100
                        progress.show()
                        // The progress dialog cannot be cancelled and is capped at 100, so it
                        // stays until success or error dismisses it.
                        Downloader.Builder(url)
                                .setForceDownload(true)
                                .setDownloadingListener(UIThreadDownloadingListener(object : Downloader.OnDownloadingListener {
                                    override fun onProgress(downloaded: Long, total: Long) {
                                        // Gives the percent of bytes received: 512 of 2048 is 0.25
                                        // * 100 = 25.
                                        progress.progress = (downloaded * 1.0 / total * 100).toInt()
                                    }
                                }))
                                .build()
                                .enqueue(UIThreadDownloadCallback(object : Downloader.Callback {
                                    override fun onSuccess(filePath: String) {
                                        progress.dismiss()
                                        val intent = Intent(Intent.ACTION_VIEW)
                                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                        // The read grant lets the receiving installer open the
                                        // file through the URI from UriUtils.
                                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                        intent.setDataAndType(UriUtils.getUriForFile(activity, File(filePath)), "application/vnd.android.package-archive")
                                        activity.startActivity(intent)
                                    }

                                    // Any download error only closes the progress dialog and shows
                                    // a short failure toast.
                                    override fun onError(e: BaseException?) {
                                        progress.dismiss()
                                        ToastUtil.showShortToast(activity, "下载失败")
                                    }
                                }))
                    }
                }
                negativeButton("放弃机会") {}
            }.display()
        }
    }

    /**
     * Forwards to VersionCheck.installApk with the activity's disposables; checkUpdateWithCallback
     * relies on onDismiss to report continuation.
     */
    private fun checkUpdate(
        activity: YxBaseActivity,
        downloadUrl: String,
        title: String,
        description: String,
        ignore: Int,
        confirmText: String,
        cancelText: String,
        onDismiss: () -> Unit
    ) {
        VersionCheck(activity.disposables).installApk(activity,
            downloadUrl,
            title,
            description,
            ignore,
            confirmText,
            cancelText,
            false,
            onDismiss)
    }
}
