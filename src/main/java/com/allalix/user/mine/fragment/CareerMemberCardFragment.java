/*
 * Shows a member card on the shared member-card layout with a fixed title, slogan and background,
 * plus an end date passed in as a string argument. The view is built once and cached, and
 * setEndTime rewrites the date later using the text view found during that build.
 */
package com.allalix.user.mine.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.user.R;

public class CareerMemberCardFragment extends BaseFragment {
    public TextView endTimeTv;
    public View rootView;
    public String lastMemberEnd;

    public static CareerMemberCardFragment newInstance(String lastMemberEnd) {
        CareerMemberCardFragment fragment = new CareerMemberCardFragment();
        Bundle args = new Bundle();
        args.putString("lastMemberEnd", lastMemberEnd);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        // Later onCreateView calls return the cached view without reading the arguments again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_member_card, container, false);
            TextView tv = rootView.findViewById(R.id.title_tv);
            tv.setText("升学宝");
            TextView nameTv = rootView.findViewById(R.id.name_tv);
            RelativeLayout rootLayout = rootView.findViewById(R.id.root_member_card);
            rootLayout.setBackground(getResources().getDrawable(R.drawable.purse_kp_aisxb_xs));
            nameTv.setText("既要学得好，也要选得巧");
            endTimeTv = rootView.findViewById(R.id.tv_card_end_time);

            Bundle bundle = getArguments();
            lastMemberEnd = bundle.getString("lastMemberEnd");
            endTimeTv.setText("有效期至: " + formatEndDate(lastMemberEnd));
        }
        return rootView;
    }

    /**
     * Keeps the first ten characters when there are at least ten, so a 19-character timestamp
     * loses its last nine. Shorter, empty or null input comes back unchanged, and a null then
     * prints as "null" in the label.
     */
    public String formatEndDate(String endTime) {
        String date = endTime;
        if (!TextUtils.isEmpty(date) && date.length() >= 10) {
            date = date.substring(0, 10);
        }
        return date;
    }

    /**
     * Needs onCreateView to have run first, because endTimeTv is assigned there.
     */
    public void setEndTime(String endTime){
        endTimeTv.setText("有效期至: " + formatEndDate(endTime));
    }


}
