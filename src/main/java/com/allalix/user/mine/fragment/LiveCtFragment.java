/*
 * Shows a live-course card whose end date comes from a serializable payment info argument,
 * formatted as yyyy.MM.dd. The view is built once and reused on later onCreateView calls.
 */
package com.allalix.user.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.allalix.hfs.base.BaseFragment;
import butterknife.internal.Utils;
import com.allalix.user.R;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.userCenter.entity.RePaymentInfo;

public class LiveCtFragment extends BaseFragment {
    public View rootView;
    public RePaymentInfo paymentInfo;
    public TextView endTimeTv;

    public static LiveCtFragment newInstance(RePaymentInfo paymentInfo) {
        LiveCtFragment fragment = new LiveCtFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable("paymentInfo", paymentInfo);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_ct, container, false);
            endTimeTv = Utils.findRequiredViewAsType(rootView, R.id.live_course_card_end_time_tv,
                    "field 'mLiveCtEndTimeTv'", TextView.class);
            // The argument must be present and non-null, because its end time is read on the next
            // line without a check.
            paymentInfo = (RePaymentInfo) getArguments().getSerializable("paymentInfo");
            endTimeTv.setText("有效期至:" + DateUtils.formatWithPattern(paymentInfo.getLastLiveCourseMemberEnd(),
                    "yyyy.MM.dd"));


        }
        return rootView;
    }
}
