/*
 * Fills the rows of the base adapter for a parent's view of homework assigned by teachers. The
 * base class places a header, a title and one row per record. This class inflates a layout for
 * each of those types, leaves the header unbound and sets the title text. bindNormalViewHolder
 * writes the teacher, subject and assigned time and sets the preview click, then bindNormalStatus
 * picks the button, status label and icon from the record's pay, submit and correct statuses.
 * Clicks start the report or preview activity, or show the base class's payment explanation
 * dialog.
 */
package com.allalix.hfs.raise.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.activity.TeacherCoachPreviewParentActivity;
import com.allalix.hfs.raise.activity.TeacherCoachReportActivity;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.raise.entity.PractiseRecord;

public class TeacherCoachHomeworkParentAdapter extends TeacherCoachHomeworkBaseAdapter {

    public TeacherCoachHomeworkParentAdapter(Context context) {
        super(context);
    }

    /**
     * Left empty because the header layout takes no per-record data.
     */
    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void bindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast matches createNormalViewHolder, which builds the holders for the normal row
        // type.
        NormalHolder normalHolder = (NormalHolder) holder;

        PractiseRecord record = records.get(position);
        normalHolder.subjectNameView.setText(record.getTeacherName() + "老师 " + Subject.getSubjectName(record.getSubject()));

        normalHolder.createTimeView.setText("布置时间" + DateUtils.formatDay(record.getTime()));

        // The lambda captures this row's record, so a recycled holder previews the record it
        // currently shows.
        normalHolder.previewView.setOnClickListener(view -> openPreview(record));

        bindNormalStatus(normalHolder, record);

    }

    /**
     * Pay statuses 1 and 3 share one path that then splits on submit and correct status; pay
     * status 2 shows the pay button; any other value leaves the views as they are.
     */
    public final void bindNormalStatus(NormalHolder normalHolder, PractiseRecord record) {
        switch (record.getPayStatus()) {
            case 1:
            case 3:
                // A submitted and corrected record gets the report button. A submitted but
                // uncorrected one waits for the teacher, and an unsubmitted one shows as in
                // progress.
                if (record.getSubmitStatus() == 1) {
                    if (record.getCorrectStatus() == 1) {
                        normalHolder.startButton.setText("查看报告");
                        normalHolder.startButton.setBackgroundResource(R.drawable.bg_teacher_coach_start_btn);
                        normalHolder.startButton.setClickable(true);
                        // Sends report source 0, where the practice history adapter sends 1.
                        normalHolder.startButton.setOnClickListener(view -> {
                            Intent intent = new Intent(mContext, TeacherCoachReportActivity.class);
                            intent.putExtra("report_from_key", 0);
                            intent.putExtra("practise_id_key", record.getPracticeId());
                            intent.putExtra("subject_name_key", Subject.getSubjectName(record.getSubject()));
                            mContext.startActivity(intent);
                        });
                        normalHolder.endTimeView.setTextColor(mContext.getResources().getColor(R.color.r07));
                        normalHolder.endTimeView.setText("已完成");
                        Drawable drawableFinish = mContext.getResources().getDrawable(R.drawable.practice_finished_icon);
                        // Bounds are set because setCompoundDrawables uses them; without them the
                        // icon would have no size.
                        drawableFinish.setBounds(0, 0, drawableFinish.getMinimumWidth(), drawableFinish.getMinimumHeight());
                        normalHolder.endTimeView.setCompoundDrawables(drawableFinish, null, null, null);
                        // The preview is hidden only in this corrected case; the other shown paths
                        // set it visible again so a recycled row shows it.
                        normalHolder.previewView.setVisibility(View.GONE);
                    } else {
                        // Submitted but not yet corrected: the button is disabled and the waiting
                        // icon is shown.
                        normalHolder.startButton.setText("等待报告");
                        normalHolder.startButton.setBackgroundResource(R.drawable.bg_teacher_coach_start_btn_no_click);
                        normalHolder.startButton.setClickable(false);
                        normalHolder.previewView.setVisibility(View.VISIBLE);
                        normalHolder.endTimeView.setTextColor(mContext.getResources().getColor(R.color.r07));
                        normalHolder.endTimeView.setText("等待老师批改");
                        Drawable drawableDoing = mContext.getResources().getDrawable(R.drawable.practice_waiting_icon);
                        drawableDoing.setBounds(0, 0, drawableDoing.getMinimumWidth(), drawableDoing.getMinimumHeight());
                        normalHolder.endTimeView.setCompoundDrawables(drawableDoing, null, null, null);
                    }
                } else {
                    // Not yet submitted: the button is disabled and the in-progress icon is shown.
                    normalHolder.startButton.setText("等待报告");
                    normalHolder.startButton.setBackgroundResource(R.drawable.bg_teacher_coach_start_btn_no_click);
                    normalHolder.startButton.setClickable(false);
                    normalHolder.previewView.setVisibility(View.VISIBLE);
                    normalHolder.endTimeView.setTextColor(mContext.getResources().getColor(R.color.r07));
                    Drawable drawableDoing = mContext.getResources().getDrawable(R.drawable.practice_doing_icon);
                    drawableDoing.setBounds(0, 0, drawableDoing.getMinimumWidth(), drawableDoing.getMinimumHeight());
                    normalHolder.endTimeView.setCompoundDrawables(drawableDoing, null, null, null);
                    normalHolder.endTimeView.setText("正在练习");
                }
                break;
            case 2:
                // Pay status 2 keeps the button clickable, and a click opens the payment
                // explanation dialog rather than a report.
                normalHolder.startButton.setText("付费开通");
                normalHolder.startButton.setBackgroundResource(R.drawable.bg_teacher_coach_start_btn);
                normalHolder.startButton.setClickable(true);
                normalHolder.startButton.setOnClickListener(view -> showPayExplanation());
                normalHolder.endTimeView.setText("试用次数用尽");
                normalHolder.endTimeView.setTextColor(mContext.getResources().getColor(R.color.r07));
                Drawable drawableNoTry = mContext.getResources().getDrawable(R.drawable.practice_no_try_left);
                drawableNoTry.setBounds(0, 0, drawableNoTry.getMinimumWidth(), drawableNoTry.getMinimumHeight());
                normalHolder.endTimeView.setCompoundDrawables(drawableNoTry, null, null, null);
                normalHolder.previewView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void bindTitleViewHolder(RecyclerView.ViewHolder holder) {
        ((TitleViewHolder)holder).titleView.setText("孩子的作业");
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        // Inflated with the parent but not attached to it, since RecyclerView adds the row view
        // itself.
        return new HeaderHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_teacher_coach_parent_header, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent) {
        return new NormalHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_teacher_coach_parent_normal, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder createTitleViewHolder(ViewGroup parent) {
        return new TitleViewHolder(LayoutInflater.from(mContext).inflate(R.layout.layout_teacher_coach_title, parent, false));
    }

    /**
     * Holds the header view only; no data is bound into it.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        public HeaderHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up its views once per holder, so binding a recycled row does not repeat findViewById.
     */
    public class NormalHolder extends RecyclerView.ViewHolder {

        public TextView subjectNameView;
        public TextView createTimeView;
        public TextView endTimeView;
        public Button   startButton;
        public TextView previewView;


        public NormalHolder(View itemView) {
            super(itemView);
            subjectNameView = itemView.findViewById(R.id.subject_name_tv);
            createTimeView = itemView.findViewById(R.id.create_time_tv);
            previewView = itemView.findViewById(R.id.preview_tv);
            endTimeView = itemView.findViewById(R.id.end_time_tv);
            startButton = itemView.findViewById(R.id.start_btn);

        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.my_practice_tv);
        }
    }

    /**
     * Sends the same extras as the practice history preview, except that the from value is 200002.
     */
    public final void openPreview(PractiseRecord record) {
        Intent intent = new Intent(mContext, TeacherCoachPreviewParentActivity.class);
        intent.putExtra("from_key", 200002);
        intent.putExtra("practise_id_key", record.getPracticeId());
        intent.putExtra("subject_name_key", Subject.getSubjectName(record.getSubject()));
        intent.putExtra("practise_info_key", record);
        mContext.startActivity(intent);

    }
}
