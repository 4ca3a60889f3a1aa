/*
 * Displays the user's coin spending records in a list. On the first onCreateView call it inflates
 * the layout, wires the RecyclerView, adapter and empty view, shows the progress overlay and
 * starts CoinRecordsPresenter.loadCoinRecords. showCoinRecords, the view callback, fills the
 * adapter and hides the overlay. The root view is cached, so later onCreateView calls reuse it
 * without loading again.
 */
package com.allalix.user.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.mine.contract.PaymentContract;
import com.allalix.hfs.mine.presenter.CoinRecordsPresenter;
import com.allalix.user.R;
import com.allalix.user.mine.adapter.XuebiCostAdapter;
import com.allalix.yxrequest.payments.entity.CoinRecords;

import java.util.List;

/**
 * 此类用作学币消费记录页面
 */
public class XuebiCostFragment extends BaseFragment implements PaymentContract.CoinRecordsView {

    public RecyclerView recyclerView;
    public XuebiCostAdapter adapter;
    public View rootView;

    /**
     * This must run after rootView is assigned, because setProgressVisible looks up the overlay
     * through the rootView field rather than the root parameter.
     */
    private void initViews(View root) {
        recyclerView = (RecyclerView) root.findViewById(R.id.lv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new com.allalix.user.mine.adapter.XuebiCostAdapter(getContext());
        recyclerView.setAdapter(adapter);
        View emptyView = root.findViewById(R.id.rl_no_data_list);
        adapter.setEmptyView(emptyView);
        setProgressVisible(true);
        // The presenter is created for this one load and is not kept in a field.
        new CoinRecordsPresenter(this).loadCoinRecords();
    }

    /**
     * Looks up the overlay by id on each call; rootView must already be inflated.
     */
    private void setProgressVisible(boolean isShow) {
        rootView.findViewById(R.id.rl_progress_list).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void showNoNetwork(boolean isShow) {
        rootView.findViewById(R.id.rl_no_network_list).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public static XuebiCostFragment newInstance() {
        return new XuebiCostFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard keeps the records from being fetched again when the view is recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_xuebicost, container, false);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void showCoinRecords(List<CoinRecords> chargeRecords) {
        adapter.setData(chargeRecords);
        setProgressVisible(false);
    }

}
