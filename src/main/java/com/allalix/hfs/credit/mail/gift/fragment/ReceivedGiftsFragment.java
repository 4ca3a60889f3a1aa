/*
 * First gift-centre tab: gives GiftListFragment an adapter that holds this fragment and the
 * inherited giftService, and a loader that pages the inbox's gift-template mails from start, limit
 * at a time.
 */
package com.allalix.hfs.credit.mail.gift.fragment;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.credit.mail.gift.adapter.ReceiveGiftsAdapter;
import com.allalix.hfs.credit.mail.gift.base.GiftListFragment;
import com.allalix.hfs.credit.mail.gift.base.contract.GiftReceiveService;
import com.allalix.yxrequest.mails.entity.BoxInfo;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The gift centre's first tab: the gifts received, each to receive before it expires.
 */
public class ReceivedGiftsFragment extends GiftListFragment {

    public static ReceivedGiftsFragment newInstance() {
        return new ReceivedGiftsFragment();
    }

    @Override
    public BaseRecyclerAdapter<BoxInfo, ?> createAdapter() {
        return new ReceiveGiftsAdapter(this, giftService);
    }

    @Override
    public Flowable<List<BoxInfo>> loadMails(int start, int limit) {
        // Same inbox call as the wish tab; only the template type tells the two apart.
        return giftService.loadInBox(GiftReceiveService.TEMPLATE_GIFT, start, limit);
    }
}
