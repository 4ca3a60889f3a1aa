/*
 * Shows an item's rank list in the order the server sent it. setData replaces the held list and
 * redraws it. Each row shows its place, computed from its position, and the entry's name and
 * score.
 */
package com.allalix.hfs.englishfollowread.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.knowledge.R;
import com.allalix.yxrequest.tikuApi.entity.EnglishFollowRankList;

import java.util.ArrayList;
import java.util.List;

/**
 * The rank list of an item, in the order served: place, name and score.
 */
public class EnglishFollowRankListAdapter extends RecyclerView.Adapter<EnglishFollowRankListAdapter.RankViewHolder> {

    private final List<EnglishFollowRankList.Info> dataList = new ArrayList<>();

    /**
     * A null list clears the rows, so the list shows empty instead of keeping the old entries.
     */
    public void setData(List<EnglishFollowRankList.Info> data) {
        dataList.clear();
        if (data != null) {
            dataList.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RankViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_english_follow_rank_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RankViewHolder holder, int position) {
        EnglishFollowRankList.Info info = dataList.get(position);
        // The place comes from the position, not from the data: the first entry shows 1, the tenth
        // shows 10.
        holder.rankView.setText(String.valueOf(position + 1));
        holder.nameView.setText(info.getName());
        // The score is turned into text with String.valueOf, so setText never treats a number as a
        // resource id.
        holder.scoreView.setText(String.valueOf(info.getScore()));
    }

    static class RankViewHolder extends RecyclerView.ViewHolder {
        final TextView rankView;
        final TextView nameView;
        final TextView scoreView;

        RankViewHolder(View itemView) {
            super(itemView);
            rankView = itemView.findViewById(R.id.rank_tv);
            nameView = itemView.findViewById(R.id.name_tv);
            scoreView = itemView.findViewById(R.id.score_tv);
        }
    }
}
