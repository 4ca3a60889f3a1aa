/*
 * Binds personal ranking items to the item_rankings layout. The place comes from the row's
 * position, the name gains the school only on the country dimension, and the row whose place
 * equals rankingPlace is drawn selected. The nested ViewHolder holds the three text views and is
 * also used by RankingListAdapter.
 */
package com.allalix.hfs.credit.rangkings.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.credit.R;
import com.allalix.hfs.credit.rangkings.eumes.RangeDimension;
import com.allalix.yxrequest.tasks.entity.Rankings;

import java.util.List;

/**
 * A personal rankings page's rows: place, name (with the school on the country page) and points; the user's own
 * place is marked.
 */
public class RankingsAdapter extends BaseRecyclerAdapter<Rankings.RankingItem, RankingsAdapter.ViewHolder> {

    /**
     * Fixed per adapter; compared with RangeDimension.COUNTRY's value to choose the name format.
     */
    public final int rangeDimension;
    public int rankingPlace;

    public RankingsAdapter(Context context, int rangeDimension) {
        super(context);
        this.rangeDimension = rangeDimension;
    }

    public void setRankingList(List<Rankings.RankingItem> list) {
        setData(list);
    }

    public void setRankingPlace(int rankingPlace) {
        this.rankingPlace = rankingPlace;
        // The whole list rebinds, so the previously marked row is cleared as well.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rankings, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Rankings.RankingItem item = getItem(position);
        holder.placeTv.setText(String.valueOf(position + 1));
        // On the country dimension with a school, name A and school B show as A（B） with full-width
        // brackets; otherwise, or when the school is null, only the name is shown.
        holder.nameTv.setText(rangeDimension == RangeDimension.COUNTRY.getDimension() && item.getSchoolName() != null
                ? item.getName() + "（" + item.getSchoolName() + "）" : item.getName());
        holder.pointsTv.setText(String.valueOf(item.getPointsNumber()));
        // Position 0 is place 1; with the default rankingPlace 0, no row is marked.
        holder.itemView.setSelected(position + 1 == rankingPlace);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView placeTv;
        final TextView nameTv;
        final TextView pointsTv;

        ViewHolder(View itemView) {
            super(itemView);
            placeTv = itemView.findViewById(R.id.tv_rank_place);
            nameTv = itemView.findViewById(R.id.tv_rank_name);
            pointsTv = itemView.findViewById(R.id.tv_rank_points);
        }
    }
}
