/*
 * Binds collective ranking items to the item_rankings layout through RankingsAdapter's ViewHolder.
 * Each row's place is its position plus one, and the row whose place equals rankingPlace is drawn
 * selected.
 */
package com.allalix.hfs.credit.rangkings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.credit.R;
import com.allalix.yxrequest.tasks.entity.Rankings;

/**
 * A collective rankings page's rows (classes in the school, or schools in the country): place, name and points; the
 * user's class or school is marked.
 */
public class RankingListAdapter extends BaseRecyclerAdapter<Rankings.RankingItem, RankingsAdapter.ViewHolder> {

    public final int rangeDimension;
    public int rankingPlace;

    public RankingListAdapter(Context context, int rangeDimension) {
        super(context);
        this.rangeDimension = rangeDimension;
    }

    public void setRankingPlace(int rankingPlace) {
        this.rankingPlace = rankingPlace;
        // Rebinds every row, so both the old and the new marked rows are redrawn.
        notifyDataSetChanged();
    }

    @Override
    public RankingsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RankingsAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rankings, parent, false));
    }

    @Override
    public void onBindViewHolder(RankingsAdapter.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Rankings.RankingItem item = getItem(position);
        // Places come from list order, so the data must arrive sorted; position 0 shows 1.
        holder.placeTv.setText(String.valueOf(position + 1));
        holder.nameTv.setText(item.getName());
        holder.pointsTv.setText(String.valueOf(item.getPointsNumber()));
        // With rankingPlace 3, the row at position 2 is selected; the default 0 marks no row.
        holder.itemView.setSelected(position + 1 == rankingPlace);
    }
}
