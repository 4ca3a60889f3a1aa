/*
 * Implements CommonView for a given Context: progress calls go to the shared LoadingHelper dialog,
 * errors and plain messages become short toasts, and work is scheduled on the Android main thread.
 * When the user cancels the progress dialog, the CompositeDisposable from getDisposables is
 * cleared, so subscriptions added there end at that point.
 */
package com.allalix.base

import android.content.Context
import android.widget.ImageView
import android.widget.Toast
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class CommonViewImpl(private val context: Context, val loadingImageInitializer: (ImageView) -> Unit = {}) : CommonView {
    override fun showProgress(message: String) {
        showProgressWithCancel(message, true)
    }

    override fun hideProgress() {
        LoadingHelper.dismissDialog()
    }

    // Shows the resolved string in the cancellable progress dialog rather than as a toast.
    override fun showMessageRes(resId: Int) {
        showProgress(context.resources.getString(resId))
    }

    override fun showErrorRes(resId: Int) {
        Toast.makeText(context.applicationContext, resId, Toast.LENGTH_SHORT).show()
    }

    override fun showToast(msg: String) {
        Toast.makeText(context.applicationContext, msg, Toast.LENGTH_SHORT).show()
    }

    override fun hideLoading() {
        hideProgress()
    }

    override fun showProgressWithCancel(message: String, isCancelable: Boolean) {
        LoadingHelper.showDialog(context, message, loadingImageInitializer, { compositeDisposable.clear() }, isCancelable = isCancelable)
    }

    override fun getScheduler(): Scheduler {
        return AndroidSchedulers.mainThread()
    }

    override fun getContext2(): Context {
        return context
    }

    override fun getDisposables(): CompositeDisposable {
        return compositeDisposable
    }

    // Created on first use, by either getDisposables or the cancel callback; clear() leaves it
    // usable for later additions.
    private val compositeDisposable by lazy { CompositeDisposable() }
}
