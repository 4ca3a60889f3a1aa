/*
 * Binds each PK to a history row inflated from item_pk_history: knowledge point, organizer, start
 * time, number joined and whether it has ended. A tap on a row opens the detail screen through the
 * ARouter route with the PK's id. That navigation helper is package-wide, so PkReportAdapter opens
 * the same route with the same key.
 */
package com.allalix.hfs.raise.timeline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.raise.R;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.raise.entity.pk.PkList;

/**
 * PKs as a list: the knowledge point, who started it and when, how many joined and whether it has
 * ended. A row opens the PK's detail.
 */
public class PkHistoryAdapter extends BaseRecyclerAdapter<PkList.DetailsBean, PkHistoryAdapter.PkHolder> {

    public PkHistoryAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public PkHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PkHolder(LayoutInflater.from(context).inflate(R.layout.item_pk_history, parent, false));
    }

    @Override
    public void onBindViewHolder(PkHolder holder, int position) {
        PkList.DetailsBean pk = getItem(position);
        holder.knowledge.setText(pk.getKnowledgeName());
        holder.organizer.setText(String.format("发起人：%s", pk.getOrganizer()));
        holder.time.setText(DateUtils.formatDateTime(pk.getStartTime()));
        // A PK whose participator list is null counts as 0 joined. Otherwise the list's size is
        // used, so three participators show 3人参与.
        holder.count.setText(String.format("%d人参与", pk.getParticipators() == null ? 0 : pk.getParticipators().size()));
        // isIsDone chooses between the ended label and the running label.
        holder.state.setText(pk.isIsDone() ? "已结束" : "进行中");
        // The lambda captures this row's PK. A recycled holder gets a new listener on each bind,
        // so a tap always opens the PK now shown.
        holder.itemView.setOnClickListener(v -> openPkDetail(context, pk.getId()));
    }

    /**
     * The id travels under the practicePkId extra. ARouter resolves the path to its screen when
     * navigation runs with the given context.
     */
    static void openPkDetail(Context context, String pkId) {
        ARouter.getInstance().build("/raise/timeline/activity/PkDetailActivity")
                .withString("practicePkId", pkId)
                .navigation(context);
    }

    public static class PkHolder extends RecyclerView.ViewHolder {
        final TextView knowledge;
        final TextView organizer;
        final TextView time;
        final TextView count;
        final TextView state;

        PkHolder(View itemView) {
            super(itemView);
            knowledge = itemView.findViewById(R.id.tv_knowledge_name);
            organizer = itemView.findViewById(R.id.tv_organizer);
            time = itemView.findViewById(R.id.tv_pk_start_time);
            count = itemView.findViewById(R.id.tv_participator_num);
            state = itemView.findViewById(R.id.tv_pk_state);
        }
    }
}
