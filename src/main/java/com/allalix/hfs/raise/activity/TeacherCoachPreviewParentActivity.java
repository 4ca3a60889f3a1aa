/*
 * Supplies the base preview's header according to fromType. From the new-exercise page the header
 * is hidden and the title names the subject. As a preview, a dedicated header is inflated, bound
 * from practiseRecord and added. Any other fromType leaves the title and header as the layout sets
 * them.
 */
package com.allalix.hfs.raise.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.allalix.hfs.raise.R;
import com.allalix.utils.GlideUtil;
import com.allalix.yxrequest.enums.Subject;

public class TeacherCoachPreviewParentActivity extends TeacherCoachPreviewBaseActivity {

    public ImageView avatarIv;
    public TextView subjectTv;
    public TextView teacherNameTv;
    public Button startBtn;

    @Override
    public void initHeaderView() {
        if (fromType == FROM_EXERCISE) {
            titleContainer.setTitle(getString(R.string.raise_score_teacher_coach_preview_exercise_title, subjectName));
            headerLayout.setVisibility(View.GONE);
        } else if (fromType == FROM_PREVIEW) {
            titleContainer.setTitle(getString(R.string.raise_score_teacher_coach_preview_title));
            headerLayout.removeAllViews();
            View headerView = LayoutInflater.from(this).inflate(R.layout.layout_teacher_coach_preview_parent_header, headerLayout, false);
            avatarIv = (ImageView) headerView.findViewById(R.id.avatar_iv);
            subjectTv = (TextView) headerView.findViewById(R.id.subject_tv);
            teacherNameTv = (TextView) headerView.findViewById(R.id.teacher_name_tv);
            startBtn = (Button) headerView.findViewById(R.id.start_btn);
            // bindParentData dereferences startBtn, avatarIv and both text views, so it must run
            // after they are found here and can run before the header is attached.
            bindParentData();
            headerLayout.addView(headerView);
        }
    }

    public final void bindParentData() {
        int payStatus = practiseRecord.getPayStatus();
        // Only payStatus 2 keeps the button, wired to the base showPayDialog; every other status
        // hides it.
        if(payStatus == 2){
            startBtn.setText("付费开通");
            startBtn.setClickable(true);
            startBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPayDialog();
                }
            });
        }else{
            startBtn.setVisibility(View.GONE);
        }
        // GlideUtil receives the teacher avatar value together with the favicon_boy drawable and
        // the target view.
        GlideUtil.loadImage(this, practiseRecord.getTeacherAvater(), R.drawable.favicon_boy, avatarIv);
        teacherNameTv.setText(practiseRecord.getTeacherName() + "老师");
        subjectTv.setText(Subject.getSubjectName(practiseRecord.getSubject()));
    }
}
