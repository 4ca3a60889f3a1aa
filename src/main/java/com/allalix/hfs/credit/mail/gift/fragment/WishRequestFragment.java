/*
 * Third gift-centre tab: pages the inbox's wish-template mails into a WishGiftsAdapter whose
 * presenter reports back through this fragment. Whenever the tab becomes visible inside
 * GiftCenterActivity, it stores the server time as the wishes' last-read time and asks the
 * activity to clear the tab's icon.
 */
package com.allalix.hfs.credit.mail.gift.fragment;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.credit.mail.gift.GiftCenterActivity;
import com.allalix.hfs.credit.mail.gift.adapter.WishGiftsAdapter;
import com.allalix.hfs.credit.mail.gift.base.GiftListFragment;
import com.allalix.hfs.credit.mail.gift.base.contract.GiftReceiveService;
import com.allalix.hfs.credit.mail.gift.mvp.wish.WishGiftPresenter;
import com.allalix.hfs.preference.UserInfoSPCache;
import com.allalix.yxrequest.YxServerAPI;
import com.allalix.yxrequest.mails.entity.BoxInfo;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The gift centre's third tab: classmates' wishes, each to grant or ignore. Seeing it marks the wishes read and drops
 * the tab's dot.
 */
public class WishRequestFragment extends GiftListFragment {

    /**
     * The tab's index in GiftCenterActivity.
     */
    public static final int TAB_POSITION = 2;

    public static WishRequestFragment newInstance() {
        return new WishRequestFragment();
    }

    @Override
    public BaseRecyclerAdapter<BoxInfo, ?> createAdapter() {
        // The fragment itself is the presenter's GiftListView, so progress and disposables from
        // granting a wish go through this screen.
        return new WishGiftsAdapter(new WishGiftPresenter(this), giftService);
    }

    @Override
    public Flowable<List<BoxInfo>> loadMails(int start, int limit) {
        return giftService.loadInBox(GiftReceiveService.TEMPLATE_WISH, start, limit);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // getActivity() is null before attachment, so the instanceof test also covers that case; a
        // hidden tab or another host activity does nothing.
        if (isVisibleToUser && getActivity() instanceof GiftCenterActivity) {
            UserInfoSPCache.setMailWishLastTime(YxServerAPI.getServerTimestamp());
            ((GiftCenterActivity) getActivity()).clearTabIcon(TAB_POSITION);
        }
    }
}
