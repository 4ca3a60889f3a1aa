/*
 * Displays the expiry date of a live-course card. newInstance stores a RePaymentInfo in the
 * arguments, and onCreateView reads it back and formats getLastLiveCourseMemberEnd as yyyy.MM.dd.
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

import com.allalix.hfs.R;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.userCenter.entity.RePaymentInfo;

public class LiveCtFragment extends BaseFragment {

    @BindView(R.id.live_course_card_end_time_tv)
    TextView mLiveCtEndTimeTv;
    private View rootView;
    private RePaymentInfo paymentInfo;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once. Later onCreateView calls return the cached rootView without
        // re-reading the arguments.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_ct, container, false);
            ButterKnife.bind(this, rootView);
            // Needs the arguments set by newInstance; a fragment created any other way has no
            // bundle here.
            paymentInfo = (RePaymentInfo) getArguments().getSerializable("paymentInfo");
            mLiveCtEndTimeTv.setText("有效期至:" + DateUtils.format(paymentInfo.getLastLiveCourseMemberEnd(), "yyyy.MM.dd"));
        }
        return rootView;
    }

    /**
     * Passing data through arguments lets it survive fragment recreation, which constructor
     * parameters would not.
     */
    public static LiveCtFragment newInstance(RePaymentInfo paymentInfo) {
        LiveCtFragment fragment = new LiveCtFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("paymentInfo", paymentInfo);
        fragment.setArguments(bundle);
        return fragment;
    }
}
