/*
 * Lists weak knowledge points, one row each, showing the point's name, its chance as a rounded-up
 * percentage and a score divided by that chance. Items come from the base adapter's getItem, and
 * each row's text is set in the view holder's bind method.
 */
package com.allalix.hfs.raise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.raise.R;
import com.allalix.utils.CommonUtils;
import com.allalix.yxrequest.raise.entity.WeakKnowledgePointInfo;

public class WeakKnowledgeListAdapter extends BaseRecyclerAdapter<WeakKnowledgePointInfo.KnowledgePoint, RecyclerView.ViewHolder> {

    public WeakKnowledgeListAdapter(Context context) {
        super(context);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.layout_weak_knowledge_list_item, parent, false);
        return new KnowledgePointViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class's bind runs first; a null item then skips binding, leaving the row's
        // previous text in place.
        super.onBindViewHolder(holder, position);
        KnowledgePointViewHolder mHolder = (KnowledgePointViewHolder) holder;
        WeakKnowledgePointInfo.KnowledgePoint item = getItem(position);
        if (item == null) {
            return;
        }
        mHolder.bind(item);
    }

    public static class KnowledgePointViewHolder extends RecyclerView.ViewHolder {

        public TextView nameTv;
        public TextView percentTv;
        public TextView scoreTv;

        public KnowledgePointViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.weak_knowledge_name_tv);
            percentTv = itemView.findViewById(R.id.weak_knowledge_percent_tv);
            scoreTv = itemView.findViewById(R.id.weak_knowledge_score_tv);
        }

        public void bind(WeakKnowledgePointInfo.KnowledgePoint item) {
            nameTv.setText(item.getName());
            // Chance is scaled to a percentage and rounded up, so a chance of 0.123 becomes 12.3
            // and then 13, shown as 13 followed by the literal percent sign that %% produces.
            float percent = (float)Math.ceil(item.getChance() * 100);
            percentTv.setText(String.format("%s%%", CommonUtils.formatNumber(percent)));
            // A zero chance shows a score of 0 directly, which avoids dividing by zero below.
            if (item.getChance() == 0) {
                scoreTv.setText("0");
            } else {
                // The score is divided by the chance and rounded to the nearest whole number; a
                // score of 3 with a chance of 0.25 gives 12.
                float scoreRate = item.getScore() / item.getChance();
                long actualScore = Math.round(scoreRate);
                scoreTv.setText(String.valueOf(actualScore));
            }
        }
    }
}
