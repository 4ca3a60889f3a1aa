/*
 * Shows a member card whose end time, a long passed through the arguments, is formatted as
 * yyyy.MM.dd on a view built once and then reused.
 */
package com.allalix.user.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.user.R;
import com.allalix.utils.DateUtils;

public class MemberCardFragment extends BaseFragment {
    public View rootView;
    public long lastMemberEnd;

    public static MemberCardFragment newInstance(long lastMemberEnd) {
        MemberCardFragment fragment = new MemberCardFragment();
        Bundle args = new Bundle();
        args.putLong("lastMemberEnd", lastMemberEnd);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_member_card, container, false);
            TextView endTimeTv = rootView.findViewById(R.id.tv_card_end_time);
            // Bundle.getLong gives 0 when the key is absent, so a fragment made without
            // newInstance formats 0.
            lastMemberEnd = getArguments().getLong("lastMemberEnd");
            endTimeTv.setText("有效期至:" + DateUtils.formatWithPattern(lastMemberEnd, "yyyy.MM.dd"));
        }
        return rootView;
    }
}
