/*
 * ARouter provider contract for app update checks. Callers can start a check in several ways: with
 * an optional emitter, with a callback taking two ints, or as a Flowable of Boolean. They can also
 * fetch upgrade info, ask whether an update exists or is forced, and control the update dialog and
 * download.
 */
package com.allalix.fudao.api.setting

import android.app.Activity
import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.allalix.base.YxBaseActivity
import com.allalix.hfs.fudao.datasource.channel.api.entities.UpgradeInfo
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.HfsResult
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.disposables.CompositeDisposable

interface VersionCheckApi : IProvider {
    /**
     * The caller passes its own CompositeDisposable, and the emitter defaults to null, so callers
     * that need no Boolean result can leave it out.
     */
    fun checkUpdate(context: Context, disposable: CompositeDisposable,showUpdateDialog: Boolean, dialog: Boolean, emitter: FlowableEmitter<Boolean>? = null)
    fun openDownloadPage(context: Context, url: String, appName: String)
    fun getCheckUpdateResult(): Flowable<HfsResult<Any>>
    fun checkUpdateWithCallback(activity: YxBaseActivity, callback: (Int, Int) -> Unit)
    fun checkUpdateAsync(activity: Activity,disposable: CompositeDisposable): Flowable<Boolean>

    fun getUpgradeInfo():Flowable<HfsResult<UpgradeInfo>>
    fun isUpdateAvailable():Boolean
    fun isForceUpdate():Boolean
    fun showUpdateDialog()
    fun startUpdateDownload()
    fun dismissUpdateDialog()
}
