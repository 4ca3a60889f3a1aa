/*
 * Binds each ended PK to a report row inflated from item_pk_report: knowledge point, end time and
 * the number who took part. Rows share PkHistoryAdapter.openPkDetail, so a report and a history
 * row open the same detail route under the same id key.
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
 * Ended PKs as reports: the knowledge point, when it ended and how many took part. A row opens the
 * PK's detail with its ranking.
 */
public class PkReportAdapter extends BaseRecyclerAdapter<PkList.DetailsBean, PkReportAdapter.ReportHolder> {

    public PkReportAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public ReportHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ReportHolder(LayoutInflater.from(context).inflate(R.layout.item_pk_report, parent, false));
    }

    @Override
    public void onBindViewHolder(ReportHolder holder, int position) {
        PkList.DetailsBean pk = getItem(position);
        holder.knowledge.setText(pk.getKnowledgeName());
        // The end time goes through DateUtils.formatDateTime, where the history list uses the
        // start time instead.
        holder.time.setText(String.format("结束时间：%s", DateUtils.formatDateTime(pk.getEndTime())));
        // A null participator list shows 0 taking part.
        holder.count.setText(String.format("%d人参与", pk.getParticipators() == null ? 0 : pk.getParticipators().size()));
        // The listener is set anew on every bind, so a recycled row opens its current PK.
        holder.itemView.setOnClickListener(v -> PkHistoryAdapter.openPkDetail(context, pk.getId()));
    }

    public static class ReportHolder extends RecyclerView.ViewHolder {
        final TextView knowledge;
        final TextView time;
        final TextView count;

        ReportHolder(View itemView) {
            super(itemView);
            knowledge = itemView.findViewById(R.id.tv_knowledge_name);
            time = itemView.findViewById(R.id.tv_pk_end_time);
            count = itemView.findViewById(R.id.tv_participator_num);
        }
    }
}
