/*
 * Binds each participant of a PK to a ranking row inflated from item_pk_rank. The rank comes from
 * the row's position, so the order of the list given is the ranking shown. The right-answer count
 * is shown against a question total that is set apart from the list through setQuestionNum, and
 * the time spent goes through DateUtils.formatDuration.
 */
package com.allalix.hfs.raise.timeline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.raise.R;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.raise.entity.pk.PkList;

/**
 * A PK's participants in the order given: rank, name, right answers of the PK's questions and the
 * time spent.
 */
public class PkDetailAdapter extends BaseRecyclerAdapter<PkList.DetailsBean.ParticipatorsBean, PkDetailAdapter.RankHolder> {
    /**
     * Total questions of the PK, used for every row's score; 0 until setQuestionNum is called.
     */
    private int questionNum;

    public PkDetailAdapter(Context context) {
        super(context);
    }

    public void setQuestionNum(int questionNum) {
        this.questionNum = questionNum;
        // Every row is redrawn because each row's text carries the total.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RankHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RankHolder(LayoutInflater.from(context).inflate(R.layout.item_pk_rank, parent, false));
    }

    @Override
    public void onBindViewHolder(RankHolder holder, int position) {
        PkList.DetailsBean.ParticipatorsBean participator = getItem(position);
        // Position 0 shows rank 1, position 4 shows rank 5.
        holder.rank.setText(String.valueOf(position + 1));
        holder.name.setText(participator.getName());
        // For example, 7 right answers out of 10 questions fill the pattern as 答对7/10.
        holder.right.setText(String.format("答对%d/%d", participator.getRightNum(), questionNum));
        // The duration is narrowed to int before DateUtils.formatDuration formats it.
        holder.duration.setText(DateUtils.formatDuration((int) participator.getDuration()));
    }

    public static class RankHolder extends RecyclerView.ViewHolder {
        final TextView rank;
        final TextView name;
        final TextView right;
        final TextView duration;

        RankHolder(View itemView) {
            super(itemView);
            rank = itemView.findViewById(R.id.tv_rank);
            name = itemView.findViewById(R.id.tv_name);
            right = itemView.findViewById(R.id.tv_right_num);
            duration = itemView.findViewById(R.id.tv_duration);
        }
    }
}
