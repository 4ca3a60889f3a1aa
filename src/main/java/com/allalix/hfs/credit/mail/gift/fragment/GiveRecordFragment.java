/*
 * Second gift-centre tab: plugs into GiftListFragment an adapter for sent gifts, built from the
 * Context alone, and a loader that asks the inherited giftService for outbox mails of the gift
 * template, limit at a time from start.
 */
package com.allalix.hfs.credit.mail.gift.fragment;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.credit.mail.gift.adapter.GiveGiftsAdapter;
import com.allalix.hfs.credit.mail.gift.base.GiftListFragment;
import com.allalix.hfs.credit.mail.gift.base.contract.GiftReceiveService;
import com.allalix.yxrequest.mails.entity.BoxInfo;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The gift centre's second tab: the gifts the user gave.
 */
public class GiveRecordFragment extends GiftListFragment {

    public static GiveRecordFragment newInstance() {
        return new GiveRecordFragment();
    }

    @SuppressWarnings("unchecked")
    @Override
    public BaseRecyclerAdapter<BoxInfo, ?> createAdapter() {
        return new GiveGiftsAdapter(getContext());
    }

    @Override
    public Flowable<List<BoxInfo>> loadMails(int start, int limit) {
        // Same template as the received tab, but read from the outbox instead of the inbox.
        return giftService.loadOutBox(GiftReceiveService.TEMPLATE_GIFT, start, limit);
    }
}
