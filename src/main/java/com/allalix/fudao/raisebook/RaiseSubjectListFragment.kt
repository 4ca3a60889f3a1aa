/*
 * Shows the weak knowledge points for one subject, which is passed in through the fragment
 * arguments. onActivityCreated reads the subject and binds an adapter to the RecyclerView, with
 * one shared empty/error view. It then wires pull-to-refresh and the back-to-top button, and only
 * after that creates the presenter and starts the first load. The presenter answers through
 * onGetData, showEmptyView or showFailView, and each of these fills or clears the adapter, so the
 * adapter must exist before loading starts.
 */
package com.allalix.fudao.raisebook

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.allalix.base.RefreshDelegate
import com.allalix.fudao.common.bosslog.BossLogCollector
import com.allalix.fudao.lesson.R
import com.allalix.fudao.web.WebViewLauncher
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaobase.mvp.RefreshWrapper
import com.allalix.utils.extensions.setOnClick
import com.allalix.fudaoview.weight.SimpleDefaultView
import com.allalix.fudaoview.weight.emptyError.EmptyErrorPageBuilder
import com.allalix.hfs.fudao.datasource.GlobalConfig
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.WeakKnowledgePoint
import com.allalix.hfs.fudao.datasource.channel.cache.UserInfoCache
import com.allalix.hfs.fudao.datasource.di.kodeinConfig
import kotlinx.android.synthetic.main.fragment_rate_subject.*
import org.jetbrains.anko.dip
import org.kodein.di.direct
import org.kodein.di.generic.instance

/**
 * 薄弱知识点列表页
 */
class RaiseSubjectListFragment : BaseFragment(), RaiseBookContract.View {

    /**
     * Built lazily so that requireContext() runs only after the fragment is attached. Retry
     * reloads with whatever subject is current at the time of the tap.
     */
    private val defaultViewLazy: Lazy<SimpleDefaultView> =
            lazy {
                EmptyErrorPageBuilder(requireContext())
                        .setEmptyHint("暂无薄弱知识点")
                        .setEmptyImageResource(R.drawable.review_img_zy)
                        .setRetryAction { presenter.loadWeakKnowledges(subject) }
                        .build()
            }
    /**
     * Stays null when no argument was given, and is passed to the presenter as is.
     */
    private var subject: String? = null
    override val defaultViewDelegate: SimpleDefaultView
        get() = defaultViewLazy.value

    override lateinit var presenter: RaiseBookContract.Presenter
    override lateinit var refreshDelegate: RefreshDelegate

    private lateinit var adapter: RaiseKnowledgeAdapter

    companion object {
        const val KEY_WEAK_SUBJECT = "key_weak_subject"
        /**
         * The subject may be null and is stored under KEY_WEAK_SUBJECT.
         */
        fun newInstance(subject: String?): BaseFragment {
            return RaiseSubjectListFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_WEAK_SUBJECT, subject)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        subject = arguments?.getString(KEY_WEAK_SUBJECT)
        adapter = RaiseKnowledgeAdapter().apply {
            // A view can have only one parent, so the cached empty view is detached from any
            // earlier parent before it is handed to this adapter.
            defaultViewDelegate.parent?.let {
                (it as? ViewGroup)?.removeView(defaultViewDelegate)
            }
            emptyView = defaultViewDelegate
            setOnItemClickListener { _, _, position ->
                BossLogCollector.log("tfmj_tfmjlb_brzsd_click")
                // getItem can return null, and taps that yield no item are ignored.
                val item = adapter.getItem(position)
                if (item != null) {
                    // For an item with id 42 the page path becomes
                    // "/knowledgeStatistics.html#/index?knowledgeId=42&shareUserInfoId=" followed
                    // by the open id.
                    val shareId = kodeinConfig().direct.instance<UserInfoCache>().getOpenId()
                    startActivity(WebViewLauncher.createIntent(requireContext(),
                            GlobalConfig.instance.baseUrl,
                            "",
                            "/knowledgeStatistics.html#/index?knowledgeId=${item.id}&shareUserInfoId=$shareId"))
                }
            }
            // refreshLayout is passed only to resolve layout params, and the footer is not
            // attached to it.
            addFooterView(LayoutInflater.from(requireContext()).inflate(R.layout.layout_rate_book_footer, refreshLayout, false))

            // With both flags false, an empty list shows only the empty view and no footer.
            setHeaderFooterEmpty(false, false)
            bindToRecyclerView(rateSubjectRv)
            // The whole list arrives in one call, so paging is off.
            setEnableLoadMore(false)
        }

        refreshLayout.setOnRefreshListener { presenter.loadWeakKnowledges(subject) }
        // 累计滚动距离超过 100dp 时显示“回到顶部”
        rateSubjectRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Scrolling up gives negative dy, so this is a net offset: 300px down then 200px up
            // leaves 100px, which stays hidden when dip(100) is 300px.
            var totalScroll = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                totalScroll += dy
                if (totalScroll > requireActivity().dip(100)) {
                    goTopTv.visibility = View.VISIBLE
                } else {
                    goTopTv.visibility = View.GONE
                }
            }
        })
        goTopTv.setOnClick {
            rateSubjectRv.smoothScrollToPosition(0)
            goTopTv.visibility = View.GONE
        }

        // Assigned before the presenter is created, so the refresh state can be driven from the
        // first load onward.
        refreshDelegate = RefreshWrapper(refreshLayout)

        presenter = RaiseBookPresenter(this)
        presenter.loadWeakKnowledges(subject)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rate_subject, container, false)
    }

    override fun onGetData(data: List<WeakKnowledgePoint>) {
        // Replaces the whole list on every load.
        adapter.setNewData(data)
    }

    override fun showEmptyView() {
        defaultViewDelegate.showEmpty()
        // Passing null clears the items, so the adapter falls back to its empty view.
        adapter.setNewData(null)
    }

    override fun showFailView() {
        defaultViewDelegate.showError()
        // Same view as the empty state, switched by showError() to its failure look before the
        // list is cleared.
        adapter.setNewData(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
