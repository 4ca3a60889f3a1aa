/*
 * Shows a pull-to-refresh, load-more history list of PK entries for one subject and knowledge id,
 * using PkHistoryAdapter and PracticePkDetailPresenter in mode 1. It sends the first request at
 * offset 0 as soon as the view is created. Each load-more requests from the adapter's current row
 * count instead of a computed page offset. When the presenter calls onPkListLoaded, the list is
 * cleared if page is 1, and the rows are then either set or appended depending on whether rows
 * remain.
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
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.timeline.adapter.PkHistoryAdapter;
import com.allalix.hfs.raise.timeline.presenter.PracticePkDetailContract;
import com.allalix.hfs.raise.timeline.presenter.PracticePkDetailPresenter;
import com.allalix.page.YxPage1A;
import com.allalix.utils.ListUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.raise.entity.pk.PkList;

/**
 * Pk列表展示界面
 */
public class PracticePkListFragment extends BaseFragment implements PracticePkDetailContract.DetailView{

    private View rootView;
    private RecyclerView recyclerView;
    private PracticePkDetailPresenter presenter;
    private SmartRefreshLayout refreshLayout;
    private PkHistoryAdapter adapter;
    private YxPage1A emptyView;
    /**
     * Used only to tell a first load or refresh (1, clear the list) from a load-more; request
     * offsets come from the adapter count instead.
     */
    private int page = 1;
    /**
     * Zero until the first response, which keeps onLoadMore from requesting anything.
     */
    private int total;
    private int subject;
    private long knowledgeId;


    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setStackFromEnd(false);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_practice_pk_detail, container, false);
            recyclerView = rootView.findViewById(R.id.recyerview_practice_pk);
            refreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
            emptyView = rootView.findViewById(R.id.tv_empty_view);
            // The empty view's text and image are set once, when the view is first inflated.
            emptyView.getTextView().setText("\u6682\u65e0\u6570\u636e");
            emptyView.getImageView().setImageResource(R.drawable.img_wushuju);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        subject = getArguments().getInt("subject",-1);
        // Falls back to -1 when the argument is absent.
        knowledgeId = getArguments().getLong("knowledge_id",-1);
        initRecyclerView();
        presenter = new PracticePkDetailPresenter();
        presenter.attachView(this);
        adapter = new PkHistoryAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // First request at offset 0 in mode 1.
        presenter.loadPkList(subject, knowledgeId, 0,1);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (total == 0) {
                    return;
                }
                if (adapter.getItemCount() < total) {
                    page++;
                    // Example: with 20 rows shown and a total of 35, this requests from offset 20.
                    presenter.loadPkList(subject,knowledgeId,adapter.getItemCount(),1);
                } else {
                    ToastUtils.showShortText(getContext(), "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
                    refreshLayout.setEnableLoadMore(false);
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The request is sent before page is reset to 1, so the list is cleared only if
                // page is already 1 when the response is handled.
                presenter.loadPkList(subject,knowledgeId,0,1);
                page = 1;
                refreshLayout.setEnableLoadMore(true);
            }
        });
    }

    public static PracticePkListFragment newInstance(int subject,long knowledgeId) {
        PracticePkListFragment fragment = new PracticePkListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("subject", subject);
        bundle.putLong("knowledge_id",knowledgeId);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onPkListLoaded(PkList pkList) {
        if (pkList == null ) {
            return;
        }
        // Clearing on page 1 lets a refresh replace the old rows instead of stacking new ones on
        // them.
        if (adapter != null && page == 1) {
            adapter.clear();
        }
        total = pkList.getTotal();
        if (adapter != null) {
            // After the clear on page 1 the count is 0, so first pages go to setData and later
            // pages are appended.
            if (adapter.getItemCount() > 0) {
                if (ListUtils.isEmpty(pkList.getDetails()) ) {
                    // An empty later page shows the toast and disables load-more; the empty list
                    // is still passed to addData.
                    ToastUtils.showShortText(getContext(), "\u6ca1\u6709\u66f4\u591a\u6570\u636e\u4e86");
                    refreshLayout.setEnableLoadMore(false);
                }
                adapter.addData(pkList.getDetails());
            }else{
                adapter.setData(pkList.getDetails());
            }
        }
    }

    @Override
    public void showEmptyView() {
        // Hides the list area and shows the placeholder configured in onCreateView.
        refreshLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }


    @Override
    public void finishRefresh() {
        // Ends whichever indicator, refresh or load-more, started the request.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
    }


}
