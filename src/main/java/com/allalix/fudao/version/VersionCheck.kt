/*
 * Decides whether the app needs an upgrade and runs the upgrade prompt. checkUpdateWithHome asks
 * FdClassApi for a version-control record. For an upgrade that may be ignored, checkAppVmVersion
 * asks VersionService whether it is really forced. Then either installApk shows a dialog that
 * downloads and opens the APK, or the check falls back to checkUpdate2, which hands off to
 * UpdateHelper. Callers hear about outcomes through an optional FlowableEmitter<Boolean>, and
 * subscriptions are tied to the caller's CompositeDisposable. Cancelling a non-ignorable or forced
 * upgrade finishes every activity and ends the process.
 */
package com.allalix.fudao.version

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Build
import com.alibaba.android.arouter.launcher.ARouter
import com.zalnenia.checkupdate.UpdateHelper
import com.zalnenia.checkupdate.callback.ForceUpdateListener
import com.zalnenia.checkupdate.callback.OnCancelListener
import com.zalnenia.checkupdate.callback.OnNeedUpdateListener
import com.zalnenia.checkupdate.callback.RequestCheckUpdateFailListener
import com.zalnenia.checkupdate.callback.RequestNoUpdateListener
import com.allalix.base.subscribeSafe
import com.allalix.fudao.api.fudao.FdClassApi
import com.allalix.fudao.api.fudao.VersionControlInfo
import com.allalix.fudao.common.check.Permission
import com.allalix.fudao.common.check.checkAll
import com.allalix.fudao.common.download.Downloader
import com.allalix.fudao.common.download.UIThreadDownloadCallback
import com.allalix.fudao.common.download.UIThreadDownloadingListener
import com.allalix.fudao.common.exception.BaseException
import com.allalix.fudao.util.ToastUtil
import com.allalix.fudao.v3.YxFudao
import com.allalix.fudaobase.mvp.helper.ActivityContainer
import com.allalix.fudaoutil.util.UriUtils
import com.allalix.hfs.fudao.datasource.AppInfo
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.api.VersionService
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import com.allalix.hfs.fudao.datasource.di.appKodein
import com.allalix.yxdnaui.dialog1a
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import org.kodein.di.direct
import org.kodein.di.generic.instance
import java.io.File
import kotlin.system.exitProcess

/**
 * 版本更新检查
 */
class VersionCheck(private val compositeDisposable: CompositeDisposable,private val appInfo: AppInfo = appKodein().direct.instance()) {

    /**
     * Resolved from Kodein the first time it is used, then reused by checkIgnoreVersion and
     * checkAppVmVersion.
     */
    private val versionService: VersionService by lazy {
        appKodein().direct.instance<VersionService>()
    }
    /**
     * Obtained through ARouter on first access; only checkUpdateWithHome reads from it.
     */
    private val fudaoClassApi by lazy {
        ARouter.getInstance().navigation(FdClassApi::class.java)
    }

    /**
     * Sends the client info to the ignore endpoint on the host chosen by getBaseUrl. The only
     * caller is the cancel button of an ignorable, non-forced upgrade, and that caller discards
     * the result.
     */
    private fun checkIgnoreVersion(): Flowable<HfsResult<Any>> {
        return versionService.postUrl("${getBaseUrl()}/v1/client/version/ignore",
            YxFudao.config.clientInfo())

    }

    private fun getBaseUrl(): String {
        return if (GlobalConfig.isDebugMode) {
            "https://test-live-control.example"
        } else {
            "https://live-control.example"
        }
    }

    /**
     * Same call as checkUpdate except that it passes 0 instead of 1 as the second argument. Its
     * onNeedUpdate is empty, so on that path the emitter gets no value and does not complete.
     */
    fun checkUpdate2(context: Context, isReturnUpgrade: Boolean, isShowTopText: Boolean, promise: FlowableEmitter<Boolean>? = null) {
        UpdateHelper.checkUpdateWithCallbacks(context, 0, isReturnUpgrade, isShowTopText, object : ForceUpdateListener {
            override fun onForceUpdate() {
                // A forced update closes every tracked activity without signalling the emitter.
                ActivityContainer.getInstance().finishAll()
            }
        },object :OnNeedUpdateListener{
            override fun onNeedUpdate() {}
        }, object : OnCancelListener {
            override fun onCancel() {
                promise?.onNext(false)
                promise?.onComplete()
            }
        },object :RequestCheckUpdateFailListener{
            override fun onCheckFail() {
                promise?.onNext(false)
                promise?.onComplete()
            }
        },object :RequestNoUpdateListener{
            override fun onNoUpdate() {
                promise?.onNext(false)
                promise?.onComplete()
            }
        })
    }

    /**
     * The variant that reports true when an update is needed. Cancel, check failure and no-update
     * each report false; each of these reports then completes the emitter.
     */
    fun checkUpdate(context: Context, isReturnUpgrade: Boolean, isShowTopText: Boolean, promise: FlowableEmitter<Boolean>?=null) {
        UpdateHelper.checkUpdateWithCallbacks(context, 1, isReturnUpgrade, isShowTopText, object : ForceUpdateListener {
            override fun onForceUpdate() {
                ActivityContainer.getInstance().finishAll()
            }
        },object : OnNeedUpdateListener {
            override fun onNeedUpdate() {
                promise?.onNext(true)
                promise?.onComplete()
            }
        }, object : OnCancelListener {
            override fun onCancel() {
                promise?.onNext(false)
                promise?.onComplete()
            }
        }, object :RequestCheckUpdateFailListener{
            override fun onCheckFail() {
                promise?.onNext(false)
                promise?.onComplete()
            }
        } ,object :RequestNoUpdateListener{
            override fun onNoUpdate() {
                promise?.onNext(false)
                promise?.onComplete()
            }
        })
    }


    fun checkUpdateWithHome(activity: Activity, emitter: FlowableEmitter<Boolean>?=null) {
        fudaoClassApi.observeVersion()
            .flatMap(io.reactivex.functions.Function<VersionControlInfo,Flowable<VersionControlInfo>>{
                // checkAppVmVersion runs only when code is 0, upgrade is 1 and ignore is 1. Every
                // other record passes through unchanged, so an ignorable upgrade can still be made
                // forced by the second service.
                if (it.code == 0) {
                   return@Function  if (it.upgrade == 1)
                        if (it.ignore == 1)
                            checkAppVmVersion(appInfo.checkVersionId, appInfo.versionCode, it)
                        else Flowable.just(it)
                    else Flowable.just(it)
                } else Flowable.just(it)
            })
            .subscribeSafe({
                // This first handler of subscribeSafe does not get the record; it only reports
                // false and completes the emitter.
                emitter?.onNext(false)
                emitter?.onComplete()
            }) {
                if (it.code == 0) {
                    if (it.upgrade == 1) {
                        // The label is "取消" only for an ignorable, non-forced upgrade. Otherwise
                        // it is "退出", which matches the exit behaviour of the cancel button. For
                        // example, ignore=1 with isForce=true gives "退出".
                        val cancelButton=if (it.ignore == 1 && !it.isForce) "取消" else "退出"
                        // The cancel lambda runs only when the user dismisses an ignorable,
                        // non-forced upgrade. Downloading or exiting never signals the emitter.
                        installApk(activity, it.downloadUrl, "更新提醒", it.upgradeDesc, it.ignore, "下载", cancelButton,it.isForce) {
                            emitter?.onNext(false)
                            emitter?.onComplete()
                        }
                    } else checkUpdate2(activity, false, false, emitter)
                } else checkUpdate2(activity, false, false, emitter)
            }.addTo(compositeDisposable)
    }

    /**
     * Changes the passed info in place and returns that same object. isForce becomes true only
     * when needUpdate and forceUpgrade are both true. A non-zero code or null data leaves isForce
     * as it was.
     */
    private fun checkAppVmVersion(appId: String, versionCode: Int, info: VersionControlInfo): Flowable<VersionControlInfo> {
        return versionService.getVersionInfo(appId, versionCode, Build.VERSION.SDK_INT, 0).map {
            if (it.code == 0) {
                it.data?.run {
                    info.isForce = this.needUpdate && this.forceUpgrade
                }
            }
            info
        }
    }

    fun installApk(activity: Activity, url: String, title: String, description: String, ignore: Int, okButton: String, cancelButton: String,isForce:Boolean=false, cancel: () -> Unit) {
        // An empty description is replaced by a default upgrade message.
        val msg = if (description.isEmpty()) "当前版本过低，升级到最新版本可以享受更流畅的上课体验。" else description
        val dialog= activity.dialog1a {
            setDialogTitle(title)
            setContent(msg)
            okButton(okButton, true) {
                // The download starts only after checkAll has run for the external storage write
                // permission.
                checkAll(listOf(Permission(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)))) {
                    val progressDialog = ProgressDialog(context)
                    progressDialog.setCancelable(false)
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
                    progressDialog.isIndeterminate = false
                    progressDialog.setTitle("正在下载软件，请稍等...")
                    // Progress runs from 0 to 100, which is the percentage computed in onProgress.
                    progressDialog.progress = 0
                    progressDialog.max = 100
                    progressDialog.show()
                    Downloader.Builder(url).setForceDownload(true)
                            .setDownloadingListener(UIThreadDownloadingListener(object : Downloader.OnDownloadingListener {
                                override fun onProgress(downloadBytes: Long, totalBytes: Long) {
                                    // The percentage comes from the byte ratio times 100,
                                    // truncated. For example, 512 of 2048 bytes gives 0.25 × 100 =
                                    // 25.
                                    progressDialog.progress = (downloadBytes.toDouble() * 1.0 / totalBytes.toDouble() * 100).toInt()
                                }
                            }))
                            .build().enqueue(UIThreadDownloadCallback(object : Downloader.Callback {
                                // On failure the progress dialog closes and a toast appears. There
                                // is no retry, and neither the cancel lambda nor any emitter is
                                // called.
                                override fun onError(ex: BaseException?) {
                                    progressDialog.dismiss()
                                    ToastUtil.showToast(context, "下载失败")
                                }

                                override fun onSuccess(filePath: String) {
                                    progressDialog.dismiss()
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    // The new-task flag lets the context start the installer. The
                                    // read-grant flag gives the installer permission to read the
                                    // file URI that UriUtils builds.
                                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    intent.setDataAndType(UriUtils.getUriForFile(context, File(filePath)), "application/vnd.android.package-archive")
                                    context.startActivity(intent)

                                }
                            }))


                }

            }
            // Only the ignorable, non-forced branch calls cancel and reports the ignore to the
            // server. That subscription ignores both success and error and is not added to
            // compositeDisposable.
            setCancelButton(cancelButton){
                // 不可忽略或强制更新时直接退出应用
                if (ignore != 1) {
                    ActivityContainer.getInstance().finishAll();
                    exitProcess(0);
                }else{
                    if (isForce){
                        ActivityContainer.getInstance().finishAll();
                        exitProcess(0);
                    }
                    else{
                        cancel.invoke()
                        checkIgnoreVersion().subscribe({}, {})
                    }
                }
            }
            // Back-press or outside-touch dismissal is allowed only when the upgrade is ignorable
            // and not forced. A forced prompt can therefore be left only through its buttons.
            setCancelable(ignore == 1 && !isForce)
        }
        dialog.show()
    }

}
