/*
 * Shows a live-course debit card's expiry date and remaining balance, and opens the card's usage
 * record page on click. The card comes in through newInstance's arguments and is read back once in
 * onCreateView. The same object is then passed on to the record page.
 */
package com.allalix.hfs.mine.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.router.PageRouter;
import com.allalix.hfs.R;
import com.allalix.hfs.UrlHelper;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.userCenter.entity.LiveCourseDebitCard;

public class LiveCzFragment extends BaseFragment {

    /**
     * Read from the arguments in onCreateView and forwarded unchanged to the record page.
     */
    LiveCourseDebitCard card;
    @BindView(R.id.live_cz_end_time_tv)
    TextView mLiveCzEndTimeTv;
    @BindView(R.id.live_cz_card_balance_tv)
    TextView mLiveCzCardBalanceTv;
    private View rootView;

    /**
     * The route path is resolved through UrlHelper. The card travels as the extra
     * liveCourseDebitCard, the same key the argument bundle uses.
     */
    @OnClick(R.id.live_cz_card_record_ll)
    void showLiveCardRecord() {
        PageRouter.getInstance().build(getActivity(), UrlHelper.getRoutePath("live/LiveCardRecordActivity")).putExtra("liveCourseDebitCard", card).navigate();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_cz, container, false);
            ButterKnife.bind(this, rootView);
            card = (LiveCourseDebitCard) getArguments().getSerializable("liveCourseDebitCard");
            mLiveCzEndTimeTv.setText("有效期至:" + DateUtils.format(card.getEndTime(), "yyyy.MM.dd"));
            // The balance is shown as getRemainValue returns it, with no number formatting, inside
            // "(余额 ¥ …)".
            mLiveCzCardBalanceTv.setText("(余额 ¥ " + card.getRemainValue() + ")");
        }
        return rootView;
    }

    /**
     * Stores the card under liveCourseDebitCard, the same key onCreateView reads.
     */
    public static LiveCzFragment newInstance(LiveCourseDebitCard debitCard) {
        LiveCzFragment fragment = new LiveCzFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("liveCourseDebitCard", debitCard);
        fragment.setArguments(bundle);
        return fragment;
    }
}
