/*
 * Loads the recommended lesson packages, turns each package container into a typed list entry and
 * shows them in the recycler view, or shows an error or empty page in their place. In portrait a
 * progress dialog covers the load and pull-to-refresh is off; in landscape the swipe spinner is
 * used instead. A reload comes from a swipe, from a RecommendRefreshEvent on the bus, or from the
 * error page's button. The error and empty pages are built once and then only have their
 * visibility changed.
 */
package com.allalix.fudao.lessonplan.classpackage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoutil.extensions.isPortrait
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoutil.util.bindToLifecycle
import com.allalix.hfs.fudao.datasource.RxBus
import com.allalix.hfs.fudao.datasource.event.RecommendRefreshEvent
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import com.allalix.hfs.fudao.datasource.repositories.PackagePlanDataSource
import com.allalix.hfs.fudao.datasource.repositories.entities.LessonPackageMultipleEntity
import com.allalix.hfs.fudao.datasource.repositories.entities.LessonPackageType
import com.allalix.page.YxPage2A
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.fragment_recommend_package_list.*
import org.kodein.di.direct
import org.kodein.di.generic.instance

@Route(path = "/fd_lesson/recommendPackageListFragment")
class RecommendPackageListFragment : BaseFragment() {

    private val packagePlanDataSource: PackagePlanDataSource by lazy { kodeinConfig.direct.instance<PackagePlanDataSource>() }

    /**
     * Also shows the loading indicator for the current orientation; onActivityCreated must attach
     * the adapter before the first call.
     */
    private fun initData() {
        if (requireContext().isPortrait()) {
            showProgress("正在加载...")
        } else {
            refreshLayout.isRefreshing = true
        }
        packagePlanDataSource
                .getPackagePlanList()
                .fdUiSubscribeBy(onError = {
                    showErrorView()
                }, onFinish = {
                    hideProgress()
                    if (!requireContext().isPortrait() && refreshLayout.isRefreshing) {
                        refreshLayout.isRefreshing = false
                    }
                }, onFail = {
                    showEmptyView()
                    showToast(it.msg ?: "")
                }) {
                    if (it.list.isEmpty()) {
                        showEmptyView()
                        return@fdUiSubscribeBy
                    }
                    // If even one container has no packages, the whole list is replaced by the
                    // empty page rather than skipping that container.
                    var isEmpty = false
                    for (packagePlanContain in it.list) {
                        if (packagePlanContain.packages.isEmpty()) {
                            isEmpty = true
                        }
                    }
                    if (isEmpty) {
                        showEmptyView()
                        return@fdUiSubscribeBy
                    }
                    hideViews()
                    // The cast depends on onActivityCreated having set a PackageListAdapter.
                    val packageListAdapter = recyclerView.adapter as PackageListAdapter
                    val packagesList = mutableListOf<LessonPackageMultipleEntity>()
                    // Each container is given the response's serviceTime before it is wrapped.
                    it.list.forEach { packagePlanContainer ->
                        packagePlanContainer.serviceTime = it.serviceTime
                        // The package count is checked first: two packages give a combination
                        // entry even when the type is "tcp"; one package with type "tcp" gives a
                        // plan entry; anything else is standard.
                        val type = when {
                            packagePlanContainer.packages.size > 1 -> LessonPackageType.LESSON_COMBINATION_PACKAGE
                            packagePlanContainer.type == "tcp" -> LessonPackageType.PLAN_PACKAGE
                            else -> LessonPackageType.STANDARD_PACKAGE
                        }
                        packagesList.add(LessonPackageMultipleEntity(type, packagePlanContainer))
                    }
                    packageListAdapter.setNewData(packagesList)
                }.addTo(getDisposables())
    }

    private fun subscribeRecommendRefresh() {
        // Each event reruns the full load; the subscription is tied to the fragment's lifecycle.
        RxBus.add(RecommendRefreshEvent::class.java).subscribe {
            initData()
        }.bindToLifecycle(this)
    }

    /**
     * Both pages are created on first use and kept, so each is added to containerFl at most once.
     */
    private var errorView: View? = null
    private var emptyView: View? = null
    private fun showErrorView() {
        emptyView?.visibility = View.INVISIBLE
        errorView?.apply {
            visibility = View.VISIBLE
        } ?: run {
            // The error page's button retries the same load.
            errorView = YxPage2A(requireContext()).apply { btnView.setOnClick { initData() } }
            containerFl.addView(errorView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        }
    }

    private fun showEmptyView() {
        errorView?.visibility = View.INVISIBLE
        emptyView?.apply {
            visibility = View.VISIBLE
        } ?: run {
            // The view is inflated without attaching it, so it can be added to containerFl
            // explicitly once.
            emptyView = (LayoutInflater.from(requireContext())
                    .inflate(R.layout.empty_buy_period_list, containerFl, false))
                    .apply {
                        containerFl.addView(this)
                    }
        }
    }

    private fun hideViews() {
        errorView?.visibility = View.INVISIBLE
        emptyView?.visibility = View.INVISIBLE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (requireContext().isPortrait()) {
            refreshLayout.isEnabled = false
        } else {
            titleBar.leftIconView.visibility = View.GONE
            refreshLayout.run {
                setColorSchemeColors(*resources.getIntArray(R.array.swipeRefreshColors))
                isEnabled = true
                setOnRefreshListener { initData() }
            }
        }
        // The adapter must be bound before initData, whose success path reads it back from
        // recyclerView.
        val adapter: BaseQuickAdapter<LessonPackageMultipleEntity, BaseViewHolder> = PackageListAdapter(emptyList(), "command_list")
        recyclerView.adapter = adapter
        adapter.bindToRecyclerView(recyclerView)
        initData()
        subscribeRecommendRefresh()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recommend_package_list, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
