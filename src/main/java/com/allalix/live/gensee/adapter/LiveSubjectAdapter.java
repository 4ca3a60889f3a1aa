/*
 * Binds each course of a list, held by the base adapter, to a row showing the subject's initial,
 * the name, the time span and the sign-up state. The state line's verb comes from stateWord, which
 * subclasses in this package override to change only that word.
 */
package com.allalix.live.gensee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.live.gensee.R;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.lives.entity.LiveSubjectInfo;

import java.util.List;

/**
 * The course set's rows: a course's subject, name and time, and how many have signed up or that the user has.
 */
public class LiveSubjectAdapter extends BaseRecyclerAdapter<LiveSubjectInfo, LiveSubjectAdapter.ViewHolder> {

    public LiveSubjectAdapter(Context context, List<LiveSubjectInfo> data) {
        super(context, data);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_subject, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        LiveSubjectInfo info = getItem(position);
        // Shows only the subject's first character, and nothing when the subject is null or empty,
        // so a subject of 数学 shows 数.
        holder.subjectTv.setText(info.getSubject() == null || info.getSubject().isEmpty() ? "" : info.getSubject().substring(0, 1));
        holder.nameTv.setText(info.getName());
        holder.timeTv.setText(DateUtils.formatDate(info.getStartTime(), "MM月dd日 HH:mm") + " ~ " + DateUtils.formatDate(info.getEndTime(), "HH:mm"));
        // A signed-up user sees 已 plus the word, such as 已报名. Otherwise the student count comes
        // first, so 25 students give "25 人已报名".
        holder.stateTv.setText(info.isSignedUp() ? "已" + stateWord() : info.getStudentNumber() + " 人已" + stateWord());
    }

    /** What a row says the user and the others have done with the course. */
    String stateWord() {
        // Package-private, so only subclasses in this package can replace it. This default is the
        // sign-up word.
        return "报名";
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView subjectTv;
        final TextView nameTv;
        final TextView timeTv;
        final TextView stateTv;

        ViewHolder(View itemView) {
            super(itemView);
            subjectTv = itemView.findViewById(R.id.tv_live_subject);
            nameTv = itemView.findViewById(R.id.tv_live_name);
            timeTv = itemView.findViewById(R.id.tv_live_time);
            stateTv = itemView.findViewById(R.id.tv_live_state);
        }
    }
}
