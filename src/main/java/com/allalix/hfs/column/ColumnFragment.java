/*
 * Displays one column's list of ColumnDetail items with paging and pull-to-refresh, and lets the
 * user toggle a subscription per item. The column id arrives in the fragment arguments from
 * newInstance. onViewCreated reads it, builds the list and subscribe presenters, and initList
 * loads the first page at offset 0. ColumnListPresenter answers through showColumns and
 * setRefreshing. A subscribe click stores the tapped row in position and calls
 * ColumnSubscribePresenter, and onSubscribeChanged updates that row when the result comes back.
 */
package com.allalix.hfs.column;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.column.adapter.ColumnAdapter;
import com.allalix.hfs.column.presenter.ColumnContract;
import com.allalix.hfs.column.presenter.ColumnListPresenter;
import com.allalix.hfs.column.presenter.ColumnSubscribePresenter;
import butterknife.internal.Utils;
import com.allalix.utils.ListUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.column.entity.ColumnDetail;

import java.util.List;

public class ColumnFragment extends BaseFragment implements ColumnContract.ColumnListView,
        ColumnContract.ColumnSubscribeView, ColumnAdapter.OnSubscribeClickListener {

    public RecyclerView recyclerView;

    public SmartRefreshLayout refreshLayout;

    public String columnId;
    public List<ColumnDetail> details;
    /**
     * True only between onRefresh and the next showColumns. It tells showColumns to replace the
     * data instead of appending.
     */
    public boolean loadMore;
    /**
     * Row of the most recent subscribe click, read by onSubscribeChanged. Each click overwrites
     * it.
     */
    public int position = 0;

    public ColumnAdapter adapter;
    public ColumnSubscribePresenter subscribePresenter;
    public ColumnListPresenter listPresenter;

    public static ColumnFragment newInstance(String columnName, String columnId) {
        Bundle args = new Bundle();
        // columnName is stored alongside the id, but only columnId is read back in onViewCreated.
        args.putString("columnName", columnName);
        args.putString("columnId", columnId);
        ColumnFragment fragment = new ColumnFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_column, container, false);
        bindViews(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The id and both presenters must be ready before initList, which issues the first load
        // with this id.
        this.columnId = getArguments().getString("columnId");
        subscribePresenter = new ColumnSubscribePresenter(this);
        listPresenter = new ColumnListPresenter(this);
        initList();
    }

    @UiThread
    public void bindViews(ColumnFragment fragment, View view) {
        fragment.recyclerView = Utils.findRequiredViewAsType(view, R.id.rv_column, "field 'mRvColumn'", RecyclerView.class);
        fragment.refreshLayout = Utils.findRequiredViewAsType(view, R.id.swipeRefreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    }

    private void initList() {
        adapter = new ColumnAdapter(getContext(), true);
        adapter.setOnSubscribeClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        listPresenter.loadColumnList(columnId, 0, 10);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The next page starts at the current row count. With 20 rows loaded it asks for
                // offset 20 and size 10.
                int number = adapter.getItemCount();
                if (number > 0) {
                    listPresenter.loadColumnList(columnId, number, 10);
                } else {
                    // 列表为空时不再加载更多
                    refreshLayout.setEnableLoadMore(false);
                    refreshLayout.finishLoadMore();
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Marks the result as a full reload, so showColumns replaces the rows instead of
                // appending the first page again.
                loadMore = true;
                listPresenter.loadColumnList(columnId, 0, 10);
            }
        });

    }

    @Override
    public void showColumns(List<ColumnDetail> list) {
        hideProgress();

        this.details = list;
        // For an empty or null result, the toast shows only when rows already exist. Load-more is switched
        // off here and on otherwise.
        if (ListUtils.isEmpty(list)) {
            if (adapter.getItemCount() != 0) {
                ToastUtils.showShortText(getContext(), "没有了");
            }
            refreshLayout.setEnableLoadMore(false);
        } else {
            refreshLayout.setEnableLoadMore(true);
        }

        // A true loadMore marks the offset-0 reload from onRefresh, so the data is replaced. Every other
        // result, including the first load, is appended.
        if (loadMore) {
            adapter.setData(list);
            loadMore = false;
        } else {
            adapter.addData(list);
        }
    }

    @Override
    public void setRefreshing(boolean isRefreshing) {
        if (isRefreshing) {
            // true ends the pull-to-refresh spinner, and false ends the load-more footer.
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onSubscribeChanged(boolean isSubscribed) {
        // Uses the position saved by onSubscribeClick, so the row list must not shift between the
        // click and the result.
        ColumnDetail detail = (ColumnDetail) adapter.getDataList().get(position);
        // Status 1 is written for subscribed and 2 for unsubscribed, and the row is then redrawn.
        detail.setSubscribeStatus(isSubscribed ? 1 : 2);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onSubscribeClick(String columnId, int position, boolean isSubscribed) {
        // Stored so onSubscribeChanged can find the row, since the presenter call carries only the
        // column id and the new state.
        this.position = position;
        subscribePresenter.setSubscribed(columnId, isSubscribed);
    }
}
