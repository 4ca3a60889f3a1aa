/*
 * Shows a paged list of sold goods in a RecyclerView inside a pull-to-refresh layout. The first
 * time the view is created, it binds the views, creates a MallPresenter with this fragment as its
 * view, requests credit info and the first page at offset 0, and wires up refresh and load-more.
 * The presenter calls back onGoodsPageLoaded with paged results, which either replace the adapter
 * data (refresh) or are appended to it (load-more). It calls onGoodsLoaded with a separate goods
 * set for the adapter. The next page offset is always the adapter's current data count, and
 * getScrollableView hands the RecyclerView to the enclosing scroll layout.
 */
package com.allalix.hfs.credit.mall.fragment;

import android.os.Bundle;
import androidx.annotation.NonNull;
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
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.credit.CreditConfig;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.mall.presenter.MallContract;
import com.allalix.hfs.credit.mall.presenter.MallPresenter;
import com.allalix.hfs.credit.mall.adapter.GoodAdapter;
import com.allalix.ui.scrolllayout.ScrollableHelper.ScrollLayoutListener;
import com.allalix.utils.CollectionUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.creditmall.entity.SoldGood;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GoodsListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GoodsListFragment extends BaseFragment implements MallContract.GoodsView, ScrollLayoutListener {

    /**
     * Each request asks for 20 items. Load-more offsets grow by the items actually received, so
     * after two full pages the next offset is 40.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Cached across view recreation, so the binding, the presenter, the adapter and the initial
     * requests are set up only once per fragment instance.
     */
    private View rootView;

    @BindView(R.id.goodListRv)
    RecyclerView mGoodListRv;

    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout mRefreshLayout;

    private GoodAdapter goodAdapter;

    private MallPresenter presenter;

    public GoodsListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment GoodsListFragment.
     */
    public static GoodsListFragment newInstance() {
        GoodsListFragment fragment = new GoodsListFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if(rootView == null) {
            // Binding must come before any use of mGoodListRv or mRefreshLayout below, or those
            // fields are still null.
            rootView = inflater.inflate(R.layout.fragment_goods_list, container, false);
            ButterKnife.bind(this, rootView);
            presenter = new MallPresenter(this);
            goodAdapter = new GoodAdapter(getContext());
            mGoodListRv.setLayoutManager(new LinearLayoutManager(getContext()));
            mGoodListRv.setAdapter(goodAdapter);
            // Two independent requests: credit info, and the first page of goods, which arrives
            // through onGoodsPageLoaded.
            presenter.loadCreditInfo();
            presenter.loadGoods(0, PAGE_SIZE);
            setRefreshListener();
        }
        return rootView;
    }

    private void loadMockGoods() {
        List<SoldGood> tmp = new ArrayList<>();
        for(int i  = 0; i < 10; i++) {
            SoldGood good = new SoldGood();
            good.setId("xxx");
            good.setName("汇演的七天");
            good.setPictures(Arrays.asList("http://images.example/live/oms/804cfa69-8b37-4764-bff6-53341dd5c4a5.jpg?KSSAccessKeyId=YOUR_ACCESS_KEY_ID&Expires=1508398675&Signature=YOUR_SIGNATURE"));
            List<SoldGood.SpecificationsBean> specificationsBeanList = new ArrayList<>();
            SoldGood.SpecificationsBean specificationsBean = new SoldGood.SpecificationsBean();
            specificationsBean.setBoughtQuantity(11);
            specificationsBean.setKey("sss");
            specificationsBean.setPointPrice(100);
            specificationsBean.setPointPromotion(1);
            specificationsBean.setStudyCoinPrice(11);
            specificationsBean.setStudyCoinPromotion(1);
            specificationsBeanList.add(specificationsBean);
            good.setSpecifications(specificationsBeanList);
            tmp.add(good);

        }
        goodAdapter.setData(tmp);
        goodAdapter.setGoods(tmp);
    }

    @Override
    public void onGoodsPageLoaded(boolean isRefresh, List<SoldGood> goods) {
        // A refresh result replaces the list and re-enables load-more only if it has items. An
        // empty refresh disables load-more, because the list has nothing to page past.
        if(isRefresh) {
            mRefreshLayout.finishRefresh();
            if(!CollectionUtils.isEmpty(goods)) {
                goodAdapter.setData(goods);
                // Records the last-modify time of the first item in the refreshed page.
                CreditConfig.saveGoodsUpdateTime(goods.get(0).getLastModifyTime());
                mRefreshLayout.setEnableLoadMore(true);
            } else {
                mRefreshLayout.setEnableLoadMore(false);
            }
        } else {
            // The load-more spinner is stopped whether or not data came back.
            mRefreshLayout.finishLoadMore();
            if(!CollectionUtils.isEmpty(goods)) {
                goodAdapter.addData(goods);
            } else {
                // An empty load-more page shows a short "no more" toast and disables load-more
                // until a later non-empty refresh turns it back on.
                ToastUtils.showShortText(getContext(), "没有更多了");
                mRefreshLayout.setEnableLoadMore(false);
            }
        }
    }

    @Override
    public void onGoodsLoaded(List<SoldGood> goods) {
        // Goods handed to setGoods are kept apart from the paged data list. An empty list skips
        // saving the update time.
        goodAdapter.setGoods(goods);
        if(goods.size() > 0) {
            CreditConfig.saveGoodsPageUpdateTime(goods.get(0).getLastModifyTime());
        }
    }

    private void setRefreshListener() {
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // Load-more uses the number of items already in the adapter as the offset. After one
            // page of 20, the next request is loadGoods(20, 20), and its result is appended
            // through onGoodsPageLoaded.
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // 加载下一页
                presenter.loadGoods(goodAdapter.getDataList().size(), PAGE_SIZE);
            }

            // Refresh always restarts at offset 0, and its result replaces the adapter data.
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // 从第一页重新加载
                presenter.loadGoods(0, PAGE_SIZE);
            }
        });
    }

    @Override
    public View getScrollableView() {
        // The scroll layout uses this view to decide whether the list itself can still scroll.
        return mGoodListRv;
    }

}
