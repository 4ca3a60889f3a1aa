/*
 * Supplies the base preview's header, always inflating the student header whatever fromType is.
 * bindStudentData sets the start button and status line from practiseRecord's submit and correct
 * statuses. submitStatus 1 with correctStatus 1 opens the report, and with correctStatus 2 it
 * disables the button. submitStatus 2 starts or continues practice in a web view and shows the
 * deadline, coloured by getDeadlineColor.
 */
package com.allalix.hfs.raise.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.allalix.hfs.Constants;
import com.allalix.hfs.h5.WebViewActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.room.student.impl.PracticeQuestionsImpl;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.raise.entity.question.QuestionEntity;

import java.util.ArrayList;

public class TeacherCoachPreviewStudentActivity extends TeacherCoachPreviewBaseActivity {
    public TextView teacherNameTv;
    public TextView subjectNameTv;
    public TextView endTimeTv;
    public Button startBtn;

    @Override
    public void initHeaderView() {
        titleContainer.setTitle(getString(R.string.raise_score_teacher_coach_preview_title));
        headerLayout.removeAllViews();
        View v = LayoutInflater.from(this).inflate(R.layout.layout_teacher_coach_preview_student_header, headerLayout, false);
        teacherNameTv = (TextView) v.findViewById(R.id.teacher_name_tv);
        subjectNameTv = (TextView) v.findViewById(R.id.subject_name_tv);
        endTimeTv = (TextView) v.findViewById(R.id.end_time_tv);
        startBtn = (Button) v.findViewById(R.id.start_btn);
        bindStudentData();
        headerLayout.addView(v);
    }

    private void bindStudentData() {
        int submitStatus = practiseRecord.getSubmitStatus();
        int correctStatus = practiseRecord.getCorrectStatus();
        // Combinations not matched here, such as submitStatus 1 with a correctStatus other than 1
        // or 2, leave the button and end-time text as the layout defines them; teacher name and
        // subject are set in every case.
        if (submitStatus == 1) {
            if (correctStatus == 1) {
                startBtn.setText("查看报告");
                startBtn.setBackgroundResource(R.drawable.bg_teacher_coach_start_btn);
                startBtn.setClickable(true);
                startBtn.setOnClickListener(view ->{
                    Intent intent = new Intent(TeacherCoachPreviewStudentActivity.this, TeacherCoachReportActivity.class);
                    intent.putExtra("report_from_key", 0);
                    // These literal keys equal the values of the base class's PRACTISE_ID_KEY and
                    // SUBJECT_NAME_KEY.
                    intent.putExtra("practise_id_key", practiseRecord.getPracticeId());
                    intent.putExtra("subject_name_key", subjectName);
                    startActivity(intent);
                    finish();
                });
                endTimeTv.setText("已完成");
                endTimeTv.setTextColor(getResources().getColor(R.color.r07));
            } else if (correctStatus == 2) {
                startBtn.setText("已提交");
                startBtn.setBackgroundResource(R.drawable.bg_teacher_coach_start_btn_no_click);
                startBtn.setClickable(false);
                endTimeTv.setText("等待老师批改");
            }
        } else if (submitStatus == 2) {
            startBtn.setBackgroundResource(R.drawable.bg_teacher_coach_start_btn);
            startBtn.setClickable(true);
            // Questions already stored locally for this exercise switch the label from start to
            // continue; the click does the same either way.
            ArrayList<QuestionEntity> questions = PracticeQuestionsImpl.instance.findQuestionsByPracticeId(practiseRecord.getPracticeId());
            if (questions != null && questions.size() > 0) {
                startBtn.setText("继续练习");
            } else {
                startBtn.setText("开始练习");
            }
            startBtn.setOnClickListener(v -> {
                // Only payStatus 1 or 3 opens the practice page; any other value shows the payment
                // dialog and keeps this screen open.
                if(practiseRecord.getPayStatus() != 3 && practiseRecord.getPayStatus() != 1){
                    showPayDialog();
                    return;
                }
                Intent intent = new Intent(TeacherCoachPreviewStudentActivity.this, WebViewActivity.class);
                intent.putExtra("url", Constants.smartPracticeUrl(practiseRecord.getPracticeId(), 0));
                startActivity(intent);
                finish();
            });
            long deadline = practiseRecord.getDeadline();
            // A deadline of 0 is shown as a data-error message instead of a date, and its colour
            // is left unchanged.
            if (deadline == 0) {
                endTimeTv.setText("数据异常");
            } else {
                endTimeTv.setText("截止时间：" + DateUtils.formatDay(practiseRecord.getDeadline()));
                endTimeTv.setTextColor(getDeadlineColor(practiseRecord.getDeadline()));
            }
        }
        teacherNameTv.setText(practiseRecord.getTeacherName() + "老师");
        subjectNameTv.setText(Subject.getSubjectName(practiseRecord.getSubject()));
    }


    //已过截止时间或距截止时间不足3天时为红色；否则为r07
    public final int getDeadlineColor(long deadline) {
        // The window 3*60*60*24*1000 is 259,200,000 ms, three days, which fits in an int, so the
        // product does not overflow before it is compared with the long difference. The overdue
        // branch and the near-deadline branch both return r01.
        if (deadline < System.currentTimeMillis()) {
            return getResources().getColor(R.color.r01);
        } else if (deadline - System.currentTimeMillis() <= 3*60*60*24*1000) {
            return getResources().getColor(R.color.r01);
        } else {
            return getApplication().getResources().getColor(R.color.r07);
        }
    }
}
