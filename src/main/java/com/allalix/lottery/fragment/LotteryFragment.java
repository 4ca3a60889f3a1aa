/*
 * newInstance stores the list type in the arguments, and onViewCreated reads it back to build the
 * presenter, wires pull-to-refresh and load-more, and loads the first page. Paging is keyed by the
 * id of the last draw shown. The isFirstPage flag is set just before each request and read when
 * its answer reaches showDraws, where it decides whether the page replaces the list or is appended
 * to it.
 */
package com.allalix.lottery.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.lottery.R;
import com.allalix.lottery.adapter.MineLotteryAdapter;
import com.allalix.lottery.contract.LotteryListContract;
import com.allalix.lottery.presenter.LotteryPresenter;
import com.allalix.yxrequest.lottery.entity.DrawBasicInfo;
import com.allalix.yxrequest.lottery.entity.DrawsList;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of my draws: the draws of one type (2 waiting, 3 drawn, 4 won), page by page.
 */
public class LotteryFragment extends BaseFragment implements LotteryListContract.View {
    private static final String KEY_TYPE = "type";

    private LotteryPresenter presenter;
    private MineLotteryAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private View emptyView;
    /**
     * True makes the next answer replace the list, false makes it append; refresh and the first
     * load set it true, load-more sets it false.
     */
    private boolean isFirstPage = true;

    public static LotteryFragment newInstance(int type) {
        LotteryFragment fragment = new LotteryFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_lottery, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        emptyView = view.findViewById(R.id.view_empty);
        RecyclerView recyclerView = view.findViewById(R.id.rv_lottery);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MineLotteryAdapter(getContext());
        adapter.setEmptyView(emptyView);
        recyclerView.setAdapter(adapter);
        // requireArguments() throws when the fragment has no arguments, as when it was not made
        // through newInstance.
        presenter = new LotteryPresenter(getContext(), this, requireArguments().getInt(KEY_TYPE));
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout layout) {
                List<DrawsList.DrawsBean> data = adapter.getData();
                // With no draws shown there is no last id to page from, so the load-more spinner
                // is stopped without a request.
                if (data.isEmpty()) {
                    refreshLayout.finishLoadMore();
                    return;
                }
                isFirstPage = false;
                // The next page starts after the last shown draw, e.g. after ten draws ending in
                // id X the presenter asks for the PAGE_SIZE (10) draws after X.
                presenter.loadDraws(data.get(data.size() - 1).getDrawId());
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout layout) {
                isFirstPage = true;
                presenter.loadDraws(null);
            }
        });
        // The first page loads with the view, before any pull; null as the last id means from the
        // start.
        presenter.loadDraws(null);
    }

    /**
     * This screen never asks the presenter for basic info, so the callback has nothing to do.
     */
    @Override
    public void showBasicInfo(DrawBasicInfo info) {
    }

    @Override
    public void showDraws(DrawsList draws) {
        // Both spinners stop whichever kind of load produced this answer.
        refreshLayout.finishRefresh();
        refreshLayout.finishLoadMore();
        if (isFirstPage) {
            // A first page clears the adapter's data list in place before addData below fills it.
            adapter.getData().clear();
            emptyView.setVisibility(View.GONE);
        }
        // A null page or null draws list, which the presenter sends after a failed first page,
        // adds nothing, so the list stays cleared.
        adapter.addData(draws == null || draws.getDraws() == null ? new ArrayList<>() : draws.getDraws());
    }
}
