/*
 * A test double for BaseView, with a concrete subclass supplying the rest. Toasts are appended to
 * seen with a "toast:" prefix. loading goes up for each progress dialog shown and down for each
 * hide, so 0 after a request means every opened dialog was closed again.
 */
package com.allalix.app_tools

import android.content.Context
import com.allalix.hfs.base.BaseView
import com.allalix.networkmodule.rx.RxManager
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** A BaseView that records what a presenter shows (toasts into [seen]) and counts open progress dialogs in [loading]. */
abstract class RecordingView(private val context: Context) : BaseView {
    val seen = mutableListOf<String>()
    var loading = 0
    private val disposables = CompositeDisposable()
    /**
     * Each call builds a new RxManager, so no instance is shared between callers.
     */
    override fun getRxManager() = RxManager()
    override fun addDisposable(disposable: Disposable) { disposables.add(disposable) }
    override fun getContext() = context
    override fun showMessageRes(resId: Int) {}
    override fun getDisposables() = disposables
    /**
     * Work is observed on the main looper, which Robolectric tests advance by idling it.
     */
    override fun getScheduler(): Scheduler = AndroidSchedulers.mainThread()
    override fun showErrorRes(resId: Int) {}
    override fun showToast(message: String) { seen += "toast:$message" }
    override fun showProgress(message: String) { loading++ }
    override fun showProgressWithCancel(message: String, cancel: Boolean) { loading++ }
    override fun hideProgress() { loading-- }
    override fun getContext2() = context
}
