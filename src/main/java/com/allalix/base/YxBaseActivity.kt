/*
 * Base activity that implements CommonView by forwarding each call to a lazily built
 * CommonViewImpl, and adds a per-activity cache of views looked up by id. When destroyed it clears
 * the shared disposables and hides any progress, and it overrides resource lookup so the
 * configuration is reset to defaults.
 */
package com.allalix.base

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

open class YxBaseActivity : AppCompatActivity(),CommonView{

    private var viewCache:HashMap<Int, View>? = null

    internal val commonView: CommonViewImpl by lazy {
        CommonViewImpl(this){ image(it) }
    }

    open fun findCachedViewById(id: Int): View? {
        // The cache map is created on first lookup; a miss falls back to findViewById and stores
        // whatever it returns under that id.
        val hashMap = viewCache?.run { this } ?: HashMap<Int, View>().apply { viewCache = this }
        return hashMap[id]?.run { this } ?: findViewById<View>(id).apply {
            hashMap[id] = this
        }

    }

    open fun clearViewCache(){
        viewCache?.clear()
    }


    override fun getContext2(): Context {
        return this
    }



    override fun onDestroy() {
        super.onDestroy()
        // clear() disposes every tracked subscription but leaves the composite usable.
        commonView.getDisposables().clear()
        hideProgress()
    }

    override fun showMessageRes(resId: Int) {
        commonView.showMessageRes(resId)
    }

    override fun showToast(message: String) {
        // Skipped once the activity is finishing.
        if (!isFinishing){
            commonView.showToast(message)
        }
    }

    override fun showProgress(message: String) {
        commonView.showProgress(message)
    }

    override fun showProgressWithCancel(message: String, cancelable: Boolean) {
        commonView.showProgressWithCancel(message, cancelable)
    }

    override fun hideProgress() {
       commonView.hideProgress()
    }

    override fun showErrorRes(resId: Int) {
        if (!isFinishing){
            commonView.showErrorRes(resId)
        }
    }

    override fun hideLoading() {
        commonView.hideLoading()
    }


    override fun getDisposables(): CompositeDisposable = commonView.getDisposables()

    override fun getScheduler(): Scheduler = commonView.getScheduler()

    override fun getResources(): Resources {
        val resources = super.getResources()
        // Each call resets the configuration to defaults, so settings such as font scale do not
        // follow the device's.
        val configuration = Configuration()
        configuration.setToDefaults()
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }
}
