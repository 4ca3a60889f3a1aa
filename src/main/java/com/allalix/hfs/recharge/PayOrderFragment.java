/*
 * Shows a paged list of charge records for one category, given by the integer "tag" argument, and
 * lets the user cancel, pay for or open an order. Requests go through a CouponPresenter created
 * with this fragment as its view, and the overridden view methods update the adapter and the
 * refresh layout. Pages are requested twenty at a time from an offset. The list reloads from the
 * start on any OrderEvent and when an opened order screen returns RESULT_OK. A cancel keeps the
 * chosen record and position in fields until onCancelSuccess uses them.
 */
package com.allalix.hfs.recharge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.allalix.hfs.HfsCommonPref;
import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.event.OrderEvent;
import com.allalix.hfs.mine.contract.FunctionContract;
import com.allalix.hfs.mine.presenter.CouponPresenter;
import com.allalix.user.mine.adapter.OrderListAdapter;
import com.allalix.utils.CollectionUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.payments.entity.ChargeRecords;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayOrderFragment extends BaseFragment implements FunctionContract.OrderListView ,
        OrderListAdapter.OnItemClickListener{
    private View rootView;

    private OrderListAdapter adapter;
    private int pageIndex;

    @BindView(R.id.orderRV)
    RecyclerView mOrderRv;
    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout mRefreshLayout;

    private CouponPresenter presenter = new CouponPresenter(this);
    /**
     * Record and list position of the last cancel request, read by onCancelSuccess; -1 means no
     * cancel has been requested yet.
     */
    private ChargeRecords selectedRecord;
    private int selectedPosition = -1;
    public static PayOrderFragment newInstance(int tag) {

        PayOrderFragment fragment = new PayOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, not only while the view exists, and
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderEvent(OrderEvent orderEvent){

        // Any OrderEvent reloads the first 20 records, whatever the event carries.
        presenter.loadChargeRecords(0, 20,getArguments().getInt("tag"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept, so a recreated fragment view reuses the same binding and
        // adapter and keeps the rows already loaded.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_payorder, container, false);
            ButterKnife.bind(this, rootView);
            adapter = new OrderListAdapter(getContext(),this);
            mOrderRv.setLayoutManager(new LinearLayoutManager(getContext()));
            mOrderRv.setAdapter(adapter);
            // Only tag 1 loads on creation and gets the refresh and load-more listeners. Other
            // tags fill only after an OrderEvent or a returned RESULT_OK.
            if (getArguments().getInt("tag") == 1)
            setupRefresh();
        }
        return rootView;
    }


    public void setupRefresh() {
        presenter.loadChargeRecords(0, 20,getArguments().getInt("tag"));

        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // loads the next page, starting after the items already shown
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // With 40 rows shown, this asks for 20 records starting at offset 40.
                presenter.loadChargeRecords(adapter.getItemCount(), 20,getArguments().getInt("tag"));

            }

            // reloads from the first page
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                presenter.loadChargeRecords(0, 20,getArguments().getInt("tag"));
            }
        });
    }


    @Override
    public void onRecordsLoaded(boolean isRefresh,List<ChargeRecords> recordsList) {

        // A page shorter than 20 is taken as the end: if 13 records come back, load-more is turned
        // off.
        if(CollectionUtils.isEmpty(recordsList) ||recordsList.size()< 20){
            mRefreshLayout.setEnableLoadMore(false);
        }
        // On load-more, an empty page only shows a toast and leaves the list as is. A refresh
        // hands the result to setData instead of appending it.
        if (!isRefresh){
            if(CollectionUtils.isEmpty(recordsList)){
                ToastUtils.showShortText(getContext(),"没有更多了");
            }else{
                adapter.addData(recordsList);
            }
        }else{

            adapter.setData(recordsList);
        }

    }

    @Override
    public void onCancelSuccess() {

        // If no position was recorded, the toast still shows but no row is removed.
        HfsCommonPref.showCancelOrderToast(getContext(),selectedRecord);
        if(selectedPosition!=-1){
            adapter.removeItem(selectedPosition);
        }
    }

    @Override
    public void onCancelClick(int position,ChargeRecords chargeRecords){
        selectedRecord = chargeRecords;
        selectedPosition =position;
        presenter.cancelOrder(chargeRecords.getId());
    }


    @Override
    public void onPayClick(int position,ChargeRecords chargeRecords){
        // Payment opens OrderDetailActivity with the extra key "ChargeRecords", while a row tap
        // opens PayOrderDetailActivity with "charge_records". Both use request code 1, which
        // onActivityResult checks.
        Intent intent = new Intent(getContext(),OrderDetailActivity.class);
        intent.putExtra("ChargeRecords",chargeRecords);
        startActivityForResult(intent,1);
    }

    @Override
    public void onItemClick(int position, ChargeRecords records) {
        Intent intent = new Intent(getContext(),PayOrderDetailActivity.class);
        intent.putExtra("charge_records",records);
        startActivityForResult(intent,1);

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Reloading from offset 0 after either screen returns RESULT_OK picks up the changed order
        // states.
        if(requestCode==1 && resultCode==Activity.RESULT_OK){
            presenter.loadChargeRecords(0, 20,getArguments().getInt("tag"));

        }
    }

    @Override
    public void onRefreshFinished(boolean isNoMoreData) {
        // When isNoMoreData is true, the refresh is ended and load-more is enabled again, undoing
        // any disable from a short page. Otherwise only a load-more is ended.
        if (isNoMoreData) {
            mRefreshLayout.finishRefresh();
            mRefreshLayout.setEnableLoadMore(true);
        } else {
            mRefreshLayout.finishLoadMore();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }
}
