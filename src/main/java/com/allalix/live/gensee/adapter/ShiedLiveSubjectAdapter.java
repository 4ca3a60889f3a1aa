package com.allalix.live.gensee.adapter;

import android.content.Context;

import com.allalix.yxrequest.lives.entity.LiveSubjectInfo;

import java.util.List;

/**
 * The course set's rows where paid sign-up is hidden: a course is claimed rather than bought.
 */
public class ShiedLiveSubjectAdapter extends LiveSubjectAdapter {

    public ShiedLiveSubjectAdapter(Context context, List<LiveSubjectInfo> data) {
        super(context, data);
    }

    @Override
    String stateWord() {
        return "领取";
    }
}
