/*
 * Shows a pre-class device-check screen with a help text in which two words are highlighted, a
 * button that logs two events and routes to the device-check list, and a paged, pull-to-refresh
 * list of teachers. onCreate wires the adapter, presenter and refresh wrapper, then asks the
 * presenter to refresh. The presenter answers through the DeviceCheckContract.View methods below.
 * Most of these forward to the interface's default bodies, while the empty and fail cases clear
 * the adapter and switch the shared empty/error page.
 */
package com.allalix.fudao.bussiness.newdevicecheck

import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View

import com.dravotec.bussiness.bussiness.ask.adapter.FreeTeacherListAdapter
import com.aifudaolib.R
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.allalix.base.DefaultViewDelegate
import com.allalix.base.RefreshDelegate
import com.allalix.fudao.bosslog.BossLogCollector
import com.allalix.fudao.log.EventCollector
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.TeacherInfo
import com.allalix.hfs.fudao.extensions.view.onClick
import com.allalix.hfs.fudao.mvp.BaseActivity
import com.allalix.hfs.fudao.mvp.RefreshWrapper
import com.allalix.hfs.fudao.widget.SimpleDefaultView
import com.allalix.hfs.fudao.widget.emptyError.EmptyErrorPageBuilder
import kotlinx.android.synthetic.main.activity_new_device_check.*

class NewDeviceCheckActivity : BaseActivity(), DeviceCheckContract.View {
    override lateinit var adapter: BaseQuickAdapter<TeacherInfo, *>

    override lateinit var presenter: DeviceCheckContract.Presenter

    override lateinit var refreshDelegate: RefreshDelegate

    // Built lazily on first access, which happens when onCreate registers it as the adapter's
    // empty view; its retry action reruns the same refresh as pull-to-refresh.
    override val defaultViewDelegate: DefaultViewDelegate by lazy {
        EmptyErrorPageBuilder(this)
                .content(R.string.no_teacher)
                .image(R.drawable.mine_img_wls)
                .retry {
                    requestData()
                }
                .build()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_device_check)
        // These three lateinit properties must be assigned here, before anything below reads them:
        // the empty view, the list binding, the app bar listener and the first requestData call
        // all depend on them.
        adapter = FreeTeacherListAdapter(this, compositeDisposable())
        presenter = DeviceCheckPresenter(this)
        refreshDelegate = RefreshWrapper(refreshView)
        refreshView.setOnRefreshListener {
            requestData()
        }

        yxTitlebar.rightTitleView.visibility = View.GONE
        teacherRv.layoutManager = LinearLayoutManager(this)
        // An offset of 0 means the app bar is fully expanded; refresh is enabled only then, so
        // pulling down on a collapsed header scrolls it back instead of starting a refresh.
        appBarLayout.addOnOffsetChangedListener { _, i ->
            refreshDelegate.enableRefresh(i == 0)
        }
        autoCheckTv.onClick {
            BossLogCollector.collect("sy_sbjc_zdjc_click")
            EventCollector.collect("kf_sy_sbjc_Bzdjc")
            ARouter.getInstance().build("/fd_fudao_agora/checkDeviceListActivity").navigation()
        }
        val autoDescFormatStr = "亲爱的同学~\n为确保设备处于最佳网络环境，您可在课前做好设备检测，点击\"设备检测\"进行检测，也可点击\"上课\"连线人工检测"
        // 绿色部分开始位置
        val greenStart = autoDescFormatStr.lastIndexOf("设备检测")
        // lastIndexOf skips the first 设备检测 in the text and lands on the quoted one, while 上课
        // appears only once, inside its quotes. Both words must stay in the text, because a
        // missing word yields -1 and setSpan then throws.
        val greenEnd = autoDescFormatStr.indexOf("上课")
        // The span lengths 4 and 2 are the character counts of 设备检测 and 上课, so each word gets both
        // the colour and the bold style.
        autoDesTv.text = SpannableStringBuilder(autoDescFormatStr).apply {
            setSpan(ForegroundColorSpan(ContextCompat.getColor(this@NewDeviceCheckActivity, R.color.c12)), greenStart, greenStart + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), greenStart, greenStart + 4, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            setSpan(ForegroundColorSpan(ContextCompat.getColor(this@NewDeviceCheckActivity, R.color.c12)), greenEnd, greenEnd + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), greenEnd, greenEnd + 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }

        teacherRv.isNestedScrollingEnabled = true
        adapter.setEmptyView(defaultViewDelegate as SimpleDefaultView)
        teacherRv.adapter = adapter
        teacherRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Image loading is paused while the list is dragged or flinging and resumed once
                // it settles, so rows scrolled past quickly do not start requests.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (this@NewDeviceCheckActivity != null && !this@NewDeviceCheckActivity.isFinishing) {
                        Glide.with(this@NewDeviceCheckActivity).resumeRequests()
                    }
                } else {
                    if (this@NewDeviceCheckActivity != null && !this@NewDeviceCheckActivity.isFinishing) {
                        Glide.with(this@NewDeviceCheckActivity).pauseRequests()
                    }
                }
            }
        })
        // The adapter fires this when the list nears its last row; the presenter replies with
        // addData and one of the showLoadMore calls.
        adapter.setOnLoadMoreListener({
            presenter.loadMore()
        }, teacherRv)
        // First load of page one, the same path used by pull-to-refresh and retry.
        requestData()
    }

    private fun requestData() {
        presenter.refresh()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override public fun showNewData(data: MutableList<TeacherInfo>) {
        // Explicit super target picks DeviceCheckContract.View's default body over any
        // BaseActivity member; the following overrides follow the same pattern.
        super<DeviceCheckContract.View>.showNewData(data)
    }


    override public fun addData(data: MutableList<TeacherInfo>) {
        super<DeviceCheckContract.View>.addData(data)
    }


    override public fun disableLoadMoreIfNotFullPage() {
        super<DeviceCheckContract.View>.disableLoadMoreIfNotFullPage()
    }

    override public fun enableLoadMore(enable: Boolean) {
        super<DeviceCheckContract.View>.enableLoadMore(enable)
    }

    override public fun enableRefresh(enable: Boolean) {
        super<DeviceCheckContract.View>.enableRefresh(enable)
    }

    override public fun finishRefresh() {
        super<DeviceCheckContract.View>.finishRefresh()
    }

    override public fun hideDefaultView() {
        super<DeviceCheckContract.View>.hideDefaultView()
    }

    override public fun showFailView() {
        // Clearing the data makes the adapter show the empty view set in onCreate, and the
        // delegate then switches that view to its error state.
        adapter.setNewData(null)
        defaultViewDelegate.showError()
    }

    override public fun showLoadMoreComplete() {
        super<DeviceCheckContract.View>.showLoadMoreComplete()
    }

    override public fun showLoadMoreEnd() {
        super<DeviceCheckContract.View>.showLoadMoreEnd()
    }

    override public fun showLoadMoreError() {
        super<DeviceCheckContract.View>.showLoadMoreError()
    }

    override public fun showRefresh() {
        super<DeviceCheckContract.View>.showRefresh()
    }

    override fun showEmptyView() {
        // Same steps as showFailView, but the shared page ends in its empty state, with the
        // no-teacher text and image.
        adapter.setNewData(null)
        defaultViewDelegate.showEmpty()
    }
}
