/*
 * Lists a live course card's use records. It starts empty and shows whatever list setData last
 * gave it. Each bind fills a row's course name, formatted time and deducted amount from the record
 * at that position.
 */
package com.allalix.live.gensee.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.live.gensee.R;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.payments.entity.LiveCardRecords;

import java.util.List;

/**
 * One row per use of a live course card: the course, the date and the amount taken from the card.
 */
public class LiveCardRecordAdapter extends RecyclerView.Adapter<LiveCardRecordAdapter.RecordViewHolder> {

    private final Context context;
    private List<LiveCardRecords> records;

    public LiveCardRecordAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<LiveCardRecords> records) {
        // Replaces the list and redraws every row. Passing null empties the view, because
        // getItemCount treats null as zero rows.
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(context).inflate(R.layout.item_live_card_record, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        LiveCardRecords record = records.get(position);
        holder.courseNameTv.setText(record.getCourseName());
        // Full year, month, day, hour and minute, with dots between the date parts.
        holder.timeTv.setText(DateUtils.formatDate(record.getTime(), "yyyy.MM.dd HH:mm"));
        // The amount is appended exactly as the getter returns it, after a minus and the yuan
        // sign, with no rounding or decimal formatting here.
        holder.deduceTv.setText("-¥" + record.getLiveCourseDebitCardDeduce());
    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }

    /**
     * Views are found once when a row is inflated and kept final for reuse on every bind.
     */
    static class RecordViewHolder extends RecyclerView.ViewHolder {
        final TextView courseNameTv;
        final TextView timeTv;
        final TextView deduceTv;

        RecordViewHolder(View itemView) {
            super(itemView);
            courseNameTv = itemView.findViewById(R.id.courseNameTv);
            timeTv = itemView.findViewById(R.id.timeTv);
            deduceTv = itemView.findViewById(R.id.deduceTv);
        }
    }
}
