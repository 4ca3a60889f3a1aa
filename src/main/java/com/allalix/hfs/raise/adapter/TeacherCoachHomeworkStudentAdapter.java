/*
 * Fills a RecyclerView with a student's assigned homework: a header row that opens an introduction
 * screen, a title row with the homework heading, and one row per PractiseRecord from the records
 * list held by the base adapter. The create and bind hooks here are overrides called from the base
 * adapter; this subclass only inflates layouts and fills holders. For each record,
 * updateStatusViews picks one of three states from the submit status, the correct status and the
 * deadline. It then wires the action button to the report screen, the web practice page or a pay
 * explanation, while the preview link opens a preview screen carrying the whole record.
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

import com.allalix.hfs.Constants;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.activity.TeacherCoachIntroductionActivity;
import com.allalix.hfs.raise.activity.TeacherCoachPreviewStudentActivity;
import com.allalix.hfs.raise.activity.TeacherCoachReportActivity;
import com.allalix.hfs.room.student.impl.PracticeQuestionsImpl;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;

import java.util.ArrayList;

/**
 * 老师辅导作业列表的学生适配器
 */
public class TeacherCoachHomeworkStudentAdapter extends TeacherCoachHomeworkBaseAdapter {

    public TeacherCoachHomeworkStudentAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder createNormalViewHolder(ViewGroup parent) {
        // Passing the parent with attachToRoot false gives the row layout params from the
        // RecyclerView while leaving the attaching to the RecyclerView itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_teacher_coach_student_normal, parent, false);
        return new NormalHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_teacher_coach_student_header, parent, false);
        return new HeaderHolder(view);
    }


    @Override
    public RecyclerView.ViewHolder createTitleViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_teacher_coach_title, parent, false);
        return new TitleViewHolder(view);
    }

    @Override
    public void bindTitleViewHolder(RecyclerView.ViewHolder holder) {
        TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
        // Title text is fixed to the homework heading (我的作业, my homework).
        titleViewHolder.myPracticeTv.setText("我的作业");
    }

    /**
     * Left empty because the header has no per-record data; its only behavior, the click on the
     * introduction area, is wired once in HeaderHolder's constructor.
     */
    @Override
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public void bindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        NormalHolder mHolder = (NormalHolder) holder;
        // position is used as a direct index into records, so the value passed here must be a
        // record index, not one that still counts the header and title rows.
        PractiseRecord record = records.get(position);
        // Row title joins the teacher's name, the word for teacher, a space and the subject name
        // looked up from the subject code.
        mHolder.subjectNameTv.setText(record.getTeacherName() + "老师 " + Subject.getSubjectName(record.getSubject()));
        mHolder.createTimeTv.setText("布置时间" + DateUtils.formatDay(record.getTime()));
        // The lambda captures this bind's record, so a recycled holder's preview link opens the
        // record it currently shows.
        mHolder.previewTv.setOnClickListener(view -> openPreviewActivity(record));
        updateStatusViews(mHolder, record);
    }

    /**
     * Every path sets the button's text, background and clickability, the status line's color,
     * icon and text, and the preview link's visibility, so a recycled holder keeps none of these
     * from its previous record. A null record returns early and leaves the holder as it was.
     */
    public final void updateStatusViews(NormalHolder mHolder, PractiseRecord record) {
        if (record == null) {
            return;
        }
        // Submit status 1 leads to the two submitted states, split by correct status, and both
        // return before the deadline logic below.
        if (record.getSubmitStatus() == 1) {
            if (record.getCorrectStatus() == 1) {
                mHolder.startBtn.setText("查看报告");
                mHolder.startBtn.setBackgroundResource(R.drawable.bg_teacher_coach_start_btn);
                mHolder.startBtn.setClickable(true);
                // Report button logs an analytics event, then opens the report screen with the
                // practice id, the subject name and a report source of 0.
                mHolder.startBtn.setOnClickListener(view -> {
                    UmengEvent.onEvent(context, "kb_zy_Bckbg");
                    Intent intent = new Intent(context, TeacherCoachReportActivity.class);
                    intent.putExtra("report_from_key", 0);
                    intent.putExtra("practise_id_key", record.getPracticeId());
                    intent.putExtra("subject_name_key", Subject.getSubjectName(record.getSubject()));
                    context.startActivity(intent);
                });
                mHolder.endTimeTv.setTextColor(context.getResources().getColor(R.color.r07));
                mHolder.endTimeTv.setText("已完成");
                Drawable doingDrawable = context.getResources().getDrawable(R.drawable.practice_finished_icon);
                // setCompoundDrawables draws with the bounds already on the drawable, so they are
                // set to its minimum size first; without bounds the icon would not show.
                doingDrawable.setBounds(0, 0, doingDrawable.getMinimumWidth(), doingDrawable.getMinimumHeight());
                mHolder.endTimeTv.setCompoundDrawables(doingDrawable, null, null, null);
                // A graded report has nothing to preview, so the link is hidden here and made
                // visible again in the other two states.
                mHolder.previewTv.setVisibility(View.GONE);
            } else {
                mHolder.startBtn.setText("已提交");
                mHolder.startBtn.setBackgroundResource(R.drawable.bg_teacher_coach_start_btn_no_click);
                // While waiting for grading the button gets the no-click background and is made
                // unclickable.
                mHolder.startBtn.setClickable(false);
                mHolder.previewTv.setVisibility(View.VISIBLE);
                mHolder.endTimeTv.setTextColor(context.getResources().getColor(R.color.r07));
                mHolder.endTimeTv.setText("等待老师批改");
                Drawable doingDrawable = context.getResources().getDrawable(R.drawable.practice_waiting_icon);
                doingDrawable.setBounds(0, 0, doingDrawable.getMinimumWidth(), doingDrawable.getMinimumHeight());
                mHolder.endTimeTv.setCompoundDrawables(doingDrawable, null, null, null);
            }
            return;
        }
        // Reached only when submit status is not 1: the button is active again whichever label
        // follows.
        mHolder.startBtn.setBackgroundResource(R.drawable.bg_teacher_coach_start_btn);
        mHolder.startBtn.setClickable(true);

        // A non-empty question list for this practice id labels the button as continuing (继续练习),
        // while null or empty labels it as starting now (立即练习).
        ArrayList<QuestionEntity> questionEntities = PracticeQuestionsImpl.instance.findQuestionsByPracticeId(record.getPracticeId());
        if (questionEntities != null && questionEntities.size() > 0) {
            mHolder.startBtn.setText("继续练习");
        } else {
            mHolder.startBtn.setText("立即练习");
        }
        mHolder.startBtn.setOnClickListener(view -> {
            UmengEvent.onEvent(context, "kb_zy_Bljlx");
            // Pay status 1 or 3 opens the practice page in the web view, with a URL built from the
            // practice id; any other status shows the pay explanation instead.
            if (record.getPayStatus() == 3 || record.getPayStatus() == 1) {
                Intent intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("url", Constants.smartPracticeUrl(record.getPracticeId(), 0));
                context.startActivity(intent);
            } else {
                showPayExplanation();
            }
        });
        mHolder.previewTv.setVisibility(View.VISIBLE);
        // Deadline is compared with the current epoch milliseconds: before it the line gets the
        // in-progress icon and the r07 color, at or after it the out-of-date icon and the r01
        // color. A deadline one second from now still shows in progress.
        if (System.currentTimeMillis() < record.getDeadline()) {
            mHolder.endTimeTv.setTextColor(context.getResources().getColor(R.color.r07));
            Drawable doingDrawable = context.getResources().getDrawable(R.drawable.practice_doing_icon);
            doingDrawable.setBounds(0, 0, doingDrawable.getMinimumWidth(), doingDrawable.getMinimumHeight());
            mHolder.endTimeTv.setCompoundDrawables(doingDrawable, null, null, null);
        } else {
            mHolder.endTimeTv.setTextColor(context.getResources().getColor(R.color.r01));
            Drawable doingDrawable = context.getResources().getDrawable(R.drawable.practice_out_of_date_icon);
            doingDrawable.setBounds(0, 0, doingDrawable.getMinimumWidth(), doingDrawable.getMinimumHeight());
            mHolder.endTimeTv.setCompoundDrawables(doingDrawable, null, null, null);
        }
        // The deadline date is shown in both cases; only the color and icon tell whether it has
        // passed.
        mHolder.endTimeTv.setText("提交截止时间:" + DateUtils.formatDay(record.getDeadline()));
    }


    /**
     * Logs an analytics event and opens the student preview screen with the practice id, the
     * subject name, a source code of 200002 and the whole record as an extra. Passing the record
     * this way requires PractiseRecord to be Parcelable or Serializable.
     */
    private void openPreviewActivity(PractiseRecord record) {
        UmengEvent.onEvent(context, "kb_zy_Byl");
        Intent intent = new Intent(context, TeacherCoachPreviewStudentActivity.class);
        intent.putExtra("from_key", 200002);
        intent.putExtra("practise_id_key", record.getPracticeId());
        intent.putExtra("subject_name_key", Subject.getSubjectName(record.getSubject()));
        intent.putExtra("practise_info_key", record);
        context.startActivity(intent);
    }


    /**
     * Views are looked up once when the row is inflated, so binding makes no findViewById calls.
     */
    public class NormalHolder extends RecyclerView.ViewHolder {
        public TextView subjectNameTv;
        public TextView createTimeTv;
        public TextView previewTv;
        public TextView endTimeTv;
        public Button startBtn;

        public NormalHolder(View itemView) {
            super(itemView);
            subjectNameTv = itemView.findViewById(R.id.subject_name_tv);
            createTimeTv = itemView.findViewById(R.id.create_time_tv);
            previewTv = itemView.findViewById(R.id.preview_tv);
            endTimeTv = itemView.findViewById(R.id.end_time_tv);
            startBtn = itemView.findViewById(R.id.start_btn);
        }
    }

    /**
     * The header's only behavior is the introduction click, set once here when the holder is
     * created because bindHeaderViewHolder does nothing.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {

        public HeaderHolder(View itemView) {
            super(itemView);
            itemView.findViewById(R.id.teacher_coach_introduction_rl).setOnClickListener(view -> {
                UmengEvent.onEvent(context, "kb_zy_Bsysm");
                context.startActivity(new Intent(context, TeacherCoachIntroductionActivity.class));
            });
        }
    }

    public class TitleViewHolder extends RecyclerView.ViewHolder {
        public TextView myPracticeTv;

        public TitleViewHolder(View itemView) {
            super(itemView);
            myPracticeTv = itemView.findViewById(R.id.my_practice_tv);
        }
    }
}
