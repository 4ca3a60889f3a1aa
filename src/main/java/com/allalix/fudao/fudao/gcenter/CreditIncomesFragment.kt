/*
 * Shows a paged list of credit records for one record type, read from the fragment's "type"
 * argument. onViewCreated sets up the list, its empty-state view and a load-more listener, then
 * calls loadRecords(0). Each later load passes the number of rows already shown as the next
 * offset. The Adapter appends each batch and stops load-more once the list is empty or the server
 * total is reached. Each row's amount is coloured by type.
 */
package com.allalix.fudao.fudao.gcenter

import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.allalix.fudao.lesson.R
import com.allalix.fudaobase.mvp.compositeDisposable
import com.allalix.fudaobase.mvp.BaseFragment
import com.allalix.fudaoview.weight.page.AfdPage1A
import com.allalix.hfs.fudao.datasource.fdUiSubscribeBy
import com.allalix.hfs.fudao.datasource.channel.api_v1.entities.CreditRecord
import com.allalix.hfs.fudao.datasource.repositories.AccountDataSource
import com.allalix.hfs.fudao.datasource.di.appKodein
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.fragment_credit_incomes.*
import org.kodein.di.direct
import org.kodein.di.generic.instance
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Route(path = "/fd_lesson/creditDetailFragment")
class CreditIncomesFragment : BaseFragment() {
    /**
     * Assigned in onViewCreated before the first loadRecords call. Every network callback touches
     * it, so it must exist before any request is sent.
     */
    lateinit private var adapter: Adapter
    /**
     * Resolved from the Kodein container on first use rather than when the fragment is
     * constructed.
     */
    private val accountDataSource: AccountDataSource by lazy { appKodein().direct.instance<AccountDataSource>() }


    /**
     * The page parameter is really an offset: callers pass 0 first and then adapter.data.size. The
     * third argument, 20, is the batch size.
     */
    private fun loadRecords(page: Int) {
        accountDataSource
                .getCreditRecordTotal(arguments?.getInt("type", 0), page, 20)
                .fdUiSubscribeBy(onError = { adapter.loadMoreFail() }, onComplete = { adapter.loadMoreComplete() }, onFail = {
                    adapter.loadMoreFail()
                }) {
                    // An empty batch means no more rows, so loading ends. Passing true to
                    // loadMoreEnd also applies to the very first load, which leaves only the empty
                    // view.
                    if (it.records.isEmpty()) {
                        adapter.loadMoreEnd(true)
                    } else {
                        adapter.addData(it.records)
                        adapter.loadMoreComplete()
                        // Ends paging once the shown rows reach the server total. For example,
                        // with a total of 45, batches of 20, 20 and 5 give 45 rows, so no fourth
                        // request is made.
                        if (adapter.data.size >= it.total) {
                            adapter.loadMoreEnd()
                        }
                    }
                }
                .addTo(compositeDisposable())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_credit_incomes, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = true
        }
        // Without a "type" argument the type is 0, which gets the same colour as type 2.
        adapter = Adapter(arguments?.getInt("type", 0) ?: 0)
        adapter.bindToRecyclerView(recyclerView)
        // Each load-more request continues from the current row count, so rows already shown are
        // not requested again.
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            loadRecords(adapter.data.size)
        }, recyclerView)
        val emptyPage = AfdPage1A(requireContext())
        emptyPage.setContent("暂时没有数据哦~")
        emptyPage.setHeadImageResource(R.drawable.mine_img_wks)
        // The adapter shows this page while it holds no rows.
        adapter.emptyView = emptyPage
        loadRecords(0)
    }

    class Holder(view: View) : BaseViewHolder(view) {
        val titleView = itemView.findViewById<TextView>(R.id.title)
        val timeView = itemView.findViewById<TextView>(R.id.time)
        val offsetView = itemView.findViewById<TextView>(R.id.offest)
    }

    inner class Adapter(type: Int = 0) : BaseQuickAdapter<CreditRecord, Holder>(R.layout.item_credit_incomes) {

        /**
         * Created once per adapter and reused for every row. It uses the device's default locale.
         */
        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val type = type
        override fun convert(helper: Holder, item: CreditRecord) {
            helper.titleView.text = item.remark
            // item.time is read as milliseconds since the epoch, as the Date constructor expects.
            helper.timeView.text = dateFormat.format(Date(item.time))
            // Type 1 uses colour r25; any other type uses c12.
            if (type == 1) {
                helper.offsetView.setTextColor(ContextCompat.getColor(requireContext(), R.color.r25))
            } else {
                helper.offsetView.setTextColor(ContextCompat.getColor(requireContext(), R.color.c12))
            }
            // Only positive amounts get a "+" sign. For example, 5 becomes "+5", -3 stays "-3" and
            // 0 shows as "0".
            helper.offsetView.text = if (item.credit > 0) "+${item.credit}" else "${item.credit}"
        }
    }
}
