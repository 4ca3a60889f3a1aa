/*
 * Builds a gift centre tab's list. onCreateView inflates the layout, takes the subclass's adapter
 * from createAdapter and calls refresh. refresh asks the subclass's loadMails for the first
 * PAGE_SIZE mails, puts them into the adapter, and shows the empty view when none come. Subclasses
 * only choose the adapter and the mail source.
 */
package com.allalix.hfs.credit.mail.gift.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.mail.gift.base.contract.GiftListView;
import com.allalix.hfs.credit.mail.gift.base.contract.GiftReceiveService;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxrequest.mails.entity.BoxInfo;

import java.util.List;

import io.reactivex.Flowable;

/**
 * A gift centre tab: one list of mails, loaded when the tab's view is made.
 */
public abstract class GiftListFragment extends BaseFragment implements GiftListView {

    /**
     * How many mails a tab asks for.
     */
    public static final int PAGE_SIZE = 100;

    public GiftReceiveService giftService = new GiftReceiveService();
    public BaseRecyclerAdapter<BoxInfo, ?> adapter;
    public View emptyView;

    public abstract BaseRecyclerAdapter<BoxInfo, ?> createAdapter();

    public abstract Flowable<List<BoxInfo>> loadMails(int start, int limit);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_gift_center_list, container, false);
        RecyclerView recyclerView = root.findViewById(R.id.giftsRv);
        emptyView = root.findViewById(R.id.emptyTv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // adapter and emptyView must be set before refresh runs, because its callback uses both.
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        refresh();
        return root;
    }

    public void refresh() {
        // This always asks from start 0 for at most PAGE_SIZE (100) mails. No later page is
        // requested here.
        addDisposable(loadMails(0, PAGE_SIZE).subscribeWith(new YxSubscriber<List<BoxInfo>>() {
            @Override
            public void onValue(List<BoxInfo> mails) {
                adapter.setData(mails);
                emptyView.setVisibility(mails.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }));
    }

    @Override
    public void hideLoading() {
        // The tab's rows call hideLoading, which maps onto the base fragment's dismissLoading.
        dismissLoading();
    }
}
