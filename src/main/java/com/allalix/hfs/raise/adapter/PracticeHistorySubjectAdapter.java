/*
 * Shows practice records as a list of cards, one PractiseRecord per row. onCreateViewHolder
 * inflates each row as a PracticeNormalViewHolder, and onBindViewHolder passes the record at that
 * position to bindRecord, which hands it to fillRecord. fillRecord stores the record on the holder
 * and sets the views from the submit status and the deadline. The click handlers openReport and
 * openPreview later read that stored record, so a holder must be filled before its buttons or
 * preview text are used.
 */
package com.allalix.hfs.raise.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.base.BaseRecyclerAdapter;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.activity.TeacherCoachPreviewParentActivity;
import com.allalix.hfs.raise.activity.TeacherCoachReportActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.YxTextView;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.raise.entity.PractiseRecord;

public class PracticeHistorySubjectAdapter extends BaseRecyclerAdapter<PractiseRecord,RecyclerView.ViewHolder> {


    /**
     * Kept so rows can be inflated and each holder can be given it for resources and for starting
     * activities.
     */
    public Context context;
    public PracticeHistorySubjectAdapter(Context context) {
        super(context);
        this.context = context;

    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // When the list is null or empty nothing is filled, so the holder keeps whatever it showed
        // before.
        if(mDataList != null &&mDataList.size() > 0) {
            PractiseRecord record = mDataList.get(position);
            // The cast holds because onCreateViewHolder creates only PracticeNormalViewHolder
            // instances.
            PracticeNormalViewHolder.bindRecord((PracticeNormalViewHolder) holder, record );

        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_intelligent_practice_record_item,parent,false);

        return new PracticeNormalViewHolder(view,context);
    }

    public static class PracticeNormalViewHolder extends RecyclerView.ViewHolder {

        public YxTextView subjectNameText;
        public YxTextView createTimeText;
        public YxTextView endTimeText;
        public YxTextView previewText;
        public Button startButton;
        /**
         * Set by fillRecord and read by openPreview and openReport when clicked; it stays null
         * until the holder has been filled.
         */
        public PractiseRecord record;
        public Context context;

        public PracticeNormalViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            subjectNameText = (YxTextView) itemView.findViewById(R.id.subject_name_tv);
            createTimeText = (YxTextView) itemView.findViewById(R.id.create_time_tv);
            startButton = (Button) itemView.findViewById(R.id.start_btn);
            previewText = itemView.findViewById(R.id.preview_tv);
            endTimeText = itemView.findViewById(R.id.end_time_tv);
        }

        public static void bindRecord(PracticeNormalViewHolder holder,PractiseRecord record){
            holder.fillRecord(record);
        }


        /**
         * Holders are recycled, so each branch sets visibility, colour, icon and button state
         * again instead of relying on values left from an earlier row.
         */
        public final void fillRecord(PractiseRecord record) {
            this.record = record;
            subjectNameText.setText(Subject.getSubjectName(record.getSubject()));
            createTimeText.setText(String.format("生成时间%s", DateUtils.formatDay(record.getTime())));
            // A submit status of 1 takes the finished path, which hides the preview and enables
            // the report button wired to openReport. Any other value takes the pending path.
            if (record.getSubmitStatus() == 1) {
                previewText.setVisibility(View.INVISIBLE);
                endTimeText.setTextColor(context.getResources().getColor(R.color.r07));
                endTimeText.setText("已完成");
                Drawable drawable = context.getResources().getDrawable(R.drawable.practice_finished_icon);
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its minimum size first; without bounds the icon would have no size.
                drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                endTimeText.setCompoundDrawables(drawable,null,null,null);
                startButton.setText("查看报告");
                startButton.setBackgroundResource(R.drawable.bg_teacher_coach_start_btn);
                startButton.setClickable(true);
                startButton.setOnClickListener(view->openReport());
            } else {
                endTimeText.setText(DateUtils.formatDay(record.getDeadline()));
                startButton.setText("等待报告");
                startButton.setBackgroundResource(R.drawable.bg_teacher_coach_start_btn_no_click);
                startButton.setClickable(false);
                previewText.setVisibility(View.VISIBLE);
                previewText.setOnClickListener(view -> openPreview());
                // The deadline is compared with the current time in milliseconds. With a deadline
                // one hour ahead the text uses r07 and the in-progress icon; once it has passed,
                // it switches to r01 and the out-of-date icon.
                if (System.currentTimeMillis() < record.getDeadline()) {
                    endTimeText.setTextColor(context.getResources().getColor(R.color.r07));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.practice_doing_icon);
                    drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    endTimeText.setCompoundDrawables(drawable,null,null,null);
                }else{
                    endTimeText.setTextColor(context.getResources().getColor(R.color.r01));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.practice_out_of_date_icon);
                    drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
                    endTimeText.setCompoundDrawables(drawable,null,null,null);
                }
                // This replaces the text set at the start of the pending path, so the row ends up
                // showing the planned-completion prefix followed by the formatted deadline.
                endTimeText.setText(String.format("计划完成时间:%s",DateUtils.formatDay(record.getDeadline())));

            }

        }

        public void openPreview() {
            Intent intent = new Intent(context, TeacherCoachPreviewParentActivity.class);
            // These extras are all the data the preview activity gets from here; the from value
            // 200001 differs from the one sent by TeacherCoachHomeworkParentAdapter.openPreview.
            intent.putExtra("from_key", 200001);
            intent.putExtra("practise_id_key", record.getPracticeId());
            intent.putExtra("subject_name_key", Subject.getSubjectName(record.getSubject()));
            intent.putExtra("practise_info_key", record);
            context.startActivity(intent);
        }


        public void openReport() {
            // The event id is recorded through UmengEvent before the report activity starts.
            UmengEvent.onEvent(context, "kb_znlxjl_Bckbg");
            Intent intent = new Intent(context, TeacherCoachReportActivity.class);
            // The homework parent adapter sends 0 as the report source, while this one sends 1.
            // Only the practice id and subject name are passed, not the record itself.
            intent.putExtra("report_from_key", 1);
            intent.putExtra("practise_id_key", record.getPracticeId());
            intent.putExtra("subject_name_key", Subject.getSubjectName(record.getSubject()));
            context.startActivity(intent);
        }
    }
}
