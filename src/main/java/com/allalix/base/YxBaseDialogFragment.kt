/*
 * Base dialog fragment that implements CommonView by forwarding calls to a lazily built
 * CommonViewImpl and caches views by id from its current view. onDestroyView clears disposables,
 * hides progress and empties the cache.
 */
package com.allalix.base

import android.content.Context
import android.view.View
import androidx.fragment.app.DialogFragment
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

open class YxBaseDialogFragment : DialogFragment(),CommonView {

    private var viewCache: HashMap<Int, View>? = null

    internal val mBaseView: CommonViewImpl by lazy {
        // Built on first access with requireContext(), so that first access must happen while the
        // fragment is attached.
        CommonViewImpl(requireContext()){ image(it) }
    }


    open fun clearViewCache() {
        viewCache?.clear()
    }

    override fun showToast(message: String) {
        mBaseView.showToast(message)
    }

    override fun showErrorRes(resId: Int) {
        mBaseView.showErrorRes(resId)
    }



    override fun hideLoading() {
        mBaseView.hideLoading()
    }

    override fun getDisposables(): CompositeDisposable {
        return mBaseView.getDisposables()
    }

    open fun findCachedViewById(id: Int): View? {
        val hashMap = viewCache ?: HashMap<Int, View>().apply {
            viewCache = this
        }
        // Returns null without caching while there is no view or the id is not found.
        return hashMap[id]?.run {
            this
        } ?: view?.findViewById<View>(id)?.apply {
            hashMap[id] = this
        }

    }

    override fun hideProgress() {
        mBaseView.hideProgress()
    }


    override fun getScheduler(): Scheduler {
        return mBaseView.getScheduler()
    }

    fun destroyBaseView() {
        mBaseView.hideProgress()
    }

    override fun onDestroyView() {
        // Subscriptions are dropped before the view goes away; the cache is emptied after super so
        // views from the old hierarchy are not returned for a new one.
        mBaseView.getDisposables().clear()
        destroyBaseView()
        super.onDestroyView()
        clearViewCache()
    }

    override fun showProgressWithCancel(message: String, cancelable: Boolean) {
        mBaseView.showProgressWithCancel(message, cancelable)
    }

    override fun getContext2(): Context {
        return requireContext()
    }

    override fun showMessageRes(resId: Int) {
        mBaseView.showMessageRes(resId)
    }

    override fun showProgress(message: String) {
        mBaseView.showProgress(message)
    }

}
