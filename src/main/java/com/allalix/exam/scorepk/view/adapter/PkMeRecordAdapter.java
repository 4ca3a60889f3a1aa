/*
 * Shows past comparison records as rows with a name, a date and a button. The button hands the
 * row's record to a ToPkListener set by the owner, which decides what happens next. Views are
 * looked up once in ViewHolder and filled on each bind.
 */
package com.allalix.exam.scorepk.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.exam.R;
import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.exam.entity.ComparedRecord;

public class PkMeRecordAdapter extends BaseRecyclerAdapter<ComparedRecord.RecordBean,
        PkMeRecordAdapter.ViewHolder> {

    /**
     * Called directly from each row's button, so it must be set before any button is tapped.
     */
    public ToPkListener listener;

    public PkMeRecordAdapter(Context context) {
        super(context);
    }

    public ToPkListener getListener() {
        return listener;
    }

    public void setListener(ToPkListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout
                .item_pkme_record_list, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        final ComparedRecord.RecordBean itemData = getItem(position);
        holder.getNameView().setText(itemData.getName());
        // The record time is rendered as a year-month-day date.
        holder.getTimeView().setText(DateUtils.formatDate(itemData.getTime(), "yyyy-MM-dd"));
        // The listener gets the record captured at bind time for this row.
        holder.getToPkButton().setOnClickListener(v -> listener.onPkClick(itemData));
    }


    /**
     * Receives the record whose button was tapped.
     */
    public interface ToPkListener {
        void onPkClick(ComparedRecord.RecordBean student);
    }


    /**
     * Looks up the three row views once, when the holder is created.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView nameTv;
        public TextView timeTv;
        public TextView toPkBtn;

        private TextView getNameView() {
            return nameTv;
        }

        private TextView getTimeView() {
            return timeTv;
        }

        private TextView getToPkButton() {
            return toPkBtn;
        }


        public ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.pkNameTv);
            timeTv = itemView.findViewById(R.id.pkTimeTv);
            toPkBtn = itemView.findViewById(R.id.toPkBtn);
        }
    }
}
