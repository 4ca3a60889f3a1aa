/*
 * RecyclerView adapter that lists PsychologyTestDb rows, each showing its title and its generation
 * time formatted by DateUtils. The data list and context come from BaseRecyclerAdapter. Rows use
 * psy_report_list_item_layout, whose views are looked up once per holder.
 */
package com.allalix.hfs4p.psychology;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.room.student.entities.PsychologyTestDb;
import com.allalix.hfs4p.R;
import com.allalix.utils.DateUtils;

public class PsychologyReportAdapter extends BaseRecyclerAdapter<PsychologyTestDb, PsychologyReportAdapter.ViewHolder> {

    public static final String TAG = "PsychologyReportAdapter";

    public PsychologyReportAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Reads straight from the base class's dataList by position, so that list must match the
        // count the base reports.
        PsychologyTestDb psychologyTest = dataList.get(position);
        holder.titleView.setText(psychologyTest.getTitle());
        // Unboxes genTime with longValue, so each row needs a non-null generation time.
        holder.timeView.setText(DateUtils.formatDateTime(psychologyTest.getGenTime().longValue()));
    }



    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.psy_report_list_item_layout, parent, false));
    }

    /**
     * Inner holder that caches the title and time TextViews, so binding avoids repeated
     * findViewById calls.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView timeView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            timeView = (TextView) itemView.findViewById(R.id.time);
        }
    }
}
