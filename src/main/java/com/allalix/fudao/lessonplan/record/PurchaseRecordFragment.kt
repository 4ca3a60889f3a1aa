/*
 * Shows the package plans for a list of ids passed in the fragment arguments under "ids".
 * onActivityCreated copies those ids into a shared list and starts the first load. initData asks
 * StudyPlanDataSource for the plans and shows a progress dialog until the request ends. It then
 * either fills the adapter or reveals the error page, whose refresh button reruns the same request
 * with the same ids.
 */
package com.allalix.fudao.lessonplan.record

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.requ.PackagePlans
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.repositories.StudyPlanDataSource
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.fragment_purchase_record.*
import org.kodein.di.direct
import org.kodein.di.generic.instance
import timber.log.Timber

class PurchaseRecordFragment : BaseFragment() {
    private val dataSource by lazy { kodeinConfig.direct.instance<StudyPlanDataSource>() }

    private val mAdapter by lazy { PurchaseRecordAdapter(emptyList()) }

    /**
     * Holds the request keys between calls, so a refresh from the error page sends exactly the ids
     * that were loaded at start.
     */
    private val ids: MutableList<String> by lazy { ArrayList<String>() }

    private fun initData() {
        showProgress("正在加载...")
        dataSource
                .getPackagePlans(PackagePlans(ids))
                .fdUiSubscribeBy(onError = {
                    Timber.d(it)
                    errorPage.visibility = View.VISIBLE
                }, onFinally = {
                    dismissProgress()
                }, onRequFail = {
                    toast(it.msg)
                }) {
                    errorPage.visibility = View.GONE
                    // An empty result only shows a toast and leaves whatever the adapter already
                    // displayed in place.
                    if (it.isEmpty()) toast("暂无数据") else mAdapter.setNewData(it)
                }
                .addTo(compositeDisposable())
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val list: List<String> = arguments?.getStringArrayList("ids") ?: emptyList()
        // Without ids no request is made, so the list stays empty and the error page keeps its
        // layout visibility.
        if (list.isNotEmpty()) {
            ids.clear()
            ids.addAll(list)
            initData()
        }
        recordRecycler.adapter = mAdapter
        errorPage.setOnRefreshClickListener2 {
            initData()
        }
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_purchase_record, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
