/*
 * Base for a list that puts a header row at position 0, a title row at position 1 and one row per
 * PractiseRecord from position 2 on. getItemCount and getItemViewType work out this layout from
 * the records field. onCreateViewHolder and onBindViewHolder pass each row type to the matching
 * abstract create or bind method. setRecords and clearRecords change the data and redraw the list,
 * and bindNormalViewHolder receives an index into records rather than an adapter position.
 */
package com.allalix.hfs.raise.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.activity.TeacherCoachReportActivity;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.yxrequest.raise.entity.PractiseRecord;

import java.util.List;

public abstract class TeacherCoachHomeworkBaseAdapter extends BaseRecyclerAdapter<PractiseRecord, RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 10001;
    public static final int TYPE_NORMAL = 10002;
    public static final int TYPE_TITLE = 10003;
    public static final String TAG = "TeacherCoachHomeworkBaseAdapter";

    public abstract void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);
    public abstract void bindNormalViewHolder(RecyclerView.ViewHolder holder, int position);
    public abstract void bindTitleViewHolder(RecyclerView.ViewHolder holder);

    public abstract RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent);
    public abstract RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent);
    public abstract RecyclerView.ViewHolder createTitleViewHolder(ViewGroup parent);

    /**
     * Holds the caller's list itself: setRecords assigns the reference, and clearRecords empties
     * that same list.
     */
    public List<PractiseRecord> records;

    public TeacherCoachHomeworkBaseAdapter(Context context) {
        super(context);
    }

    public void showPayExplanation() {
        DialogUtil.createMessageOnlyBuilder(mContext, mContext.getString(R.string.teacher_coach_pay_explanation))
                  .setPositiveButton(R.string.i_know, null)
                  .create().show();
    }

    /**
     * Opens the report activity without a practice id, flagged as a report with source 0.
     */
    public void openReportFromHeader() {
        Intent intent = new Intent(mContext, TeacherCoachReportActivity.class);
        intent.putExtra("is_report_key", true);
        intent.putExtra("report_from_key", 0);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // header and title rows come before the records
        return records != null && records.size() > 0 ? records.size() + 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (records != null && records.size() > 0) {
            if (position == 0) {
                return TYPE_HEADER;
            }else if (position == 1) {
                return TYPE_TITLE;
            }else {
                return TYPE_NORMAL;
            }
        }else {
            if (position == 0) {
                return TYPE_HEADER;
            }else {
                // Not reached with the counts above, since an empty list yields only position 0.
                return -1;
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Uses the same condition as getItemViewType, so positions are mapped the same way in
        // both.
        if (records != null && records.size() > 0) {
            switch (getItemViewType(position)){
                case TYPE_HEADER:
                    bindHeaderViewHolder(holder, position);
                    break;
                case TYPE_NORMAL:
                    // Subtracts the header and title rows, so positions 2, 3 and 4 map to records
                    // 0, 1 and 2.
                    bindNormalViewHolder(holder, position - 2);
                    break;
                case TYPE_TITLE:
                    bindTitleViewHolder(holder);
                    break;
                default:
                    break;
            }
        }else {
            if (getItemViewType(position) == TYPE_HEADER) {
                bindHeaderViewHolder(holder, position);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEADER:
                return createHeaderViewHolder(parent);
            case TYPE_NORMAL:
                return createNormalViewHolder(parent);
            case TYPE_TITLE:
                return createTitleViewHolder(parent);
                default:
                    return null;
        }
    }

    public void clearRecords(){
        if (records != null) {
            records.clear();
        }
        // Notifies even when records is null, so the list falls back to the header-only layout.
        notifyDataSetChanged();
    }

    /**
     * Returns true at the first record whose submit and correct statuses are both 1; null or empty
     * records give false.
     */
    public boolean hasCorrectedRecord(){
        if (records != null && records.size() != 0) {
            for (int i=0;i<records.size();i++) {
                PractiseRecord record = records.get(i);
                if (record.getSubmitStatus() == 1 && record.getCorrectStatus() == 1) {
                    return true;
                }
            }
            return false;
        }else {
            return false;
        }
    }
    public void setRecords(List<PractiseRecord> practiseRecordList) {
        // Replaces the list without copying it and redraws every row; null or an empty list leaves
        // only the header.
        records = practiseRecordList;
        notifyDataSetChanged();
    }
}
