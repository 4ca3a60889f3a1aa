/*
 * Shows a pull-to-refresh, load-more list of PK entries for one subject, fetched through
 * PracticePkDetailPresenter. The presenter answers through onPkListLoaded, showEmptyView and
 * finishRefresh. The "type" argument chooses the setup: type 1 uses PkReportAdapter with mode 2
 * and keeps only finished entries, while type 2 uses PkHistoryAdapter with mode 1. The page
 * counter decides whether a response replaces the list (page 1) or is appended to it. Load-more
 * requests the next block of 20 at offset (page-1)*20 while the adapter holds fewer rows than the
 * server's total.
 */
package com.allalix.hfs.raise.timeline.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.timeline.adapter.PkHistoryAdapter;
import com.allalix.hfs.raise.timeline.adapter.PkReportAdapter;
import com.allalix.hfs.raise.timeline.presenter.PracticePkDetailContract;
import com.allalix.hfs.raise.timeline.presenter.PracticePkDetailPresenter;
import com.allalix.page.YxPage1A;
import com.allalix.utils.ListUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.raise.entity.pk.PkList;

import java.util.ArrayList;
import java.util.List;

/**
 * Pk列表展示界面
 */
public class PracticePkDetailFragment extends BaseFragment implements PracticePkDetailContract.DetailView{

    private View rootView;
    private RecyclerView recyclerView;
    private PracticePkDetailPresenter presenter;
    private SmartRefreshLayout refreshLayout;
    private BaseRecyclerAdapter adapter;
    private YxPage1A emptyView;
    /**
     * One-based page counter; it is 1 for a first load or a refresh and is raised by one for each
     * load-more.
     */
    private int page = 1;
    /**
     * Server total from the latest response; it stays 0 until one arrives, and load-more does
     * nothing while it is 0.
     */
    private int total;
    /**
     * Passed as the last argument of every loadPkList call; it is derived from type in
     * onViewCreated.
     */
    private int mode;
    private int subject;
    private int type;


    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setStackFromEnd(false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view and its children are looked up once and reused if the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_practice_pk_detail, container, false);
            recyclerView = rootView.findViewById(R.id.recyerview_practice_pk);
            refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
            emptyView = rootView.findViewById(R.id.tv_empty_view);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both arguments fall back to -1 when absent.
        subject = getArguments().getInt("subject",-1);
        type = getArguments().getInt("type",-1);
        initRecyclerView();
        presenter = new PracticePkDetailPresenter();
        presenter.attachView(this);
        if (type == 1) {  //type为1是PK 报告类型,为2时是PK 历史记录类型
            mode = 2;
            adapter = new PkReportAdapter(getActivity());
        }else if (type == 2) {
            mode = 1;
            adapter = new PkHistoryAdapter(getActivity());
        }else{
            mode = 1;
        }
        page = 1;
        // First request at offset 0, passing -1L in the slot where PracticePkListFragment passes
        // its knowledge id.
        presenter.loadPkList(subject, -1L, 0,mode);
        if (adapter == null) {
            return;
        }
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With no total yet, nothing is requested and the load-more indicator is left as
                // is.
                if (total == 0) {
                    return;
                }
                // Example: page 2 with 40 rows shown out of a total of 45 raises page to 3 and
                // requests offset (3-1)*20 = 40.
                if (adapter.getItemCount() < total) {
                    page++;
                    presenter.loadPkList(subject,-1L,(page-1)*20,mode);
                } else {
                    ToastUtils.showShortText(getContext(), "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
                    // Load-more stays disabled until onRefresh turns it back on.
                    refreshLayout.setEnableLoadMore(false);
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting page to 1 makes the response replace the list, and load-more is
                // re-enabled in case the end of the list had turned it off.
                page = 1;
                refreshLayout.setEnableLoadMore(true);
                presenter.loadPkList(subject,-1L,(page - 1)*20,mode);
            }
        });
    }

    public static PracticePkDetailFragment newInstance(int subject,int type) {
        PracticePkDetailFragment fragment = new PracticePkDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("subject", subject);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onPkListLoaded(PkList pkList) {
        // A null response changes nothing, not even total.
        if (pkList == null) {
            return;
        }
        total = pkList.getTotal();
        if(page != 1){
            if (ListUtils.isEmpty(pkList.getDetails()) ) {
                // Takes back the increment from onLoadMore, so page again counts only pages that
                // returned rows.
                --page;
                ToastUtils.showShortText(getContext(), "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
                refreshLayout.setEnableLoadMore(false);
                return;
            }
            // Report mode drops unfinished entries, so an appended page can add fewer than 20
            // rows.
            if (type == 1) {  //type为1是PK 报告类型,为2时是PK 历史记录类型,此处做PK报告去掉未完成的数据
                List<PkList.DetailsBean> temp = new ArrayList<>();
                for (PkList.DetailsBean pk : pkList.getDetails()) {
                    if (pk.isIsDone()) {
                        temp.add(pk);
                    }

                }
                adapter.addData(temp);
            }else{
                adapter.addData(pkList.getDetails());
            }
        }else{
            if (type == 1) {
                List<PkList.DetailsBean> temp = new ArrayList<>();
                for (PkList.DetailsBean pk : pkList.getDetails()) {
                    if (pk.isIsDone()) {
                        temp.add(pk);
                    }

                }
                // In report mode, a first page with no finished entries shows the empty view
                // instead of replacing the list.
                if(ListUtils.isEmpty(temp)){
                    showEmptyView();
                }else{
                    adapter.setData(temp);
                }

            }else{
                // History mode replaces the list with whatever arrived, even an empty page.
                adapter.setData(pkList.getDetails());
            }

        }
    }

    @Override
    public void showEmptyView() {
        // Hides the whole refresh layout, list included, and shows the placeholder in its place.
        refreshLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }


    @Override
    public void finishRefresh() {
        // Stops both indicators because either gesture may have started the load that just ended.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }
}
