/*
 * Base fragment with the same forwarding of CommonView calls to a private, lazily built
 * CommonViewImpl, plus an id-keyed view cache over the fragment's current view. Teardown happens
 * in onDestroyView rather than onDestroy.
 */
package com.allalix.base

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

open class YxBaseFragment : Fragment(),CommonView{

    private var viewCache:HashMap<Int, View>? = null

    open fun clearViewCache(){
        viewCache?.clear()
    }

    override fun showToast(message: String) {
        commonView.showToast(message)
    }

    override fun showErrorRes(resId: Int) {
        commonView.showErrorRes(resId)
    }

    override fun showProgress(message: String) {
        commonView.showProgress(message)
    }

    override fun hideProgress() {
        commonView.hideProgress()
    }

    override fun hideLoading() {
        commonView.hideLoading()
    }

    override fun getDisposables(): CompositeDisposable {
        return commonView.getDisposables()
    }

    override fun getScheduler(): Scheduler {
        return commonView.getScheduler()
    }

    override fun showProgressWithCancel(message: String, cancelable: Boolean) {
        commonView.showProgressWithCancel(message, cancelable)
    }

    override fun getContext2(): Context {
        return requireContext()
    }

    override fun showMessageRes(resId: Int) {
        commonView.showMessageRes(resId)
    }

    private fun destroyBaseView(){
        commonView.hideProgress()
    }


    // 私有
    private val commonView:CommonViewImpl by lazy {
        // requireContext() throws if the fragment is detached, so the first use of commonView must
        // come while attached.
        CommonViewImpl(requireContext()){ image(it) }
    }

    open fun findCachedViewById(id: Int): View? {
        val hashMap = viewCache?.run { this } ?: HashMap<Int, View>().apply { viewCache = this }
        // Nothing is cached when view is null or has no such id, so those lookups return null and
        // are retried next time.
        return hashMap[id]?.run { this } ?: view?.findViewById<View>(id)?.apply {
            hashMap[id] = this
        }
    }

    override fun onDestroyView() {
        // Disposables are cleared and progress hidden before super; the cache is cleared last so a
        // recreated view starts with fresh lookups.
        commonView.getDisposables().clear()
        destroyBaseView()
        super.onDestroyView()
        clearViewCache()
    }
}
