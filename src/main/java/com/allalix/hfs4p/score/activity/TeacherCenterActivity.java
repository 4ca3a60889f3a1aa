/*
 * Shows a teacher's profile page, first filled from the TeacherComment and subject string in the
 * launching intent, then overwritten with server data. onCreate reads the extras, shows a loading
 * dialog and fills the views. onResume either stops with a toast or requests the teacher's
 * details. onRequestSuccess casts the reply to TeacherInfo and writes it into the views kept in
 * fields.
 */
package com.allalix.hfs4p.score.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.score.request.ScoreRequester;
import com.allalix.hfs4p.score.entity.TeacherComment;
import com.allalix.hfs4p.score.entity.TeacherInfo;
import com.allalix.hfs4p.utils.ImageLoader;
import com.allalix.hfs4p.utils.Utils;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.YxTitleBar;

/**
 * 老师评语中心页面。
 */

public class TeacherCenterActivity extends BaseActivity {
    public static final String TEACHER_COMMENT_KEY = "teacher_comment";
    public static final String SUBJECT_EXTRA_KEY = "";
    private YxTitleBar titleBar;

    private ImageView avatarView;

    private TextView nameView;

    private TextView subjectView;

    private TextView phoneView;

    private TextView commentView;

    private TextView thankView;

    private TextView flowerView;

    private TeacherComment teacherComment;

    private String subjectName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_center);
        // Must run before initViews, which dereferences teacherComment to fill the avatar and
        // name.
        teacherComment = (TeacherComment) getIntent().getSerializableExtra(TEACHER_COMMENT_KEY);
        subjectName = getIntent().getStringExtra(SUBJECT_EXTRA_KEY);
        // onResume dismisses this dialog itself only on its two early-exit branches.
        showProgressDialog("正在加载...");
        initViews();
    }

    /**
     * Looks up each view once and keeps it in a field so onRequestSuccess can update it later. The
     * phone, comment, thank and flower views get no text here, only from onRequestSuccess.
     */
    private void initViews() {
        titleBar = (YxTitleBar) findViewById(R.id.title);
        titleBar.setOnLeftButtonClickListener(new TitleBarLeftClickListener(this));
        avatarView = (ImageView) findViewById(R.id.teacher_avatar);
        ImageLoader.loadImage(this, teacherComment.getTeacherAvatar(),
                R.drawable.bitmap_student, avatarView);
        nameView = (TextView) findViewById(R.id.teacher_name);
        nameView.setText(teacherComment.getTeacherName());
        subjectView = (TextView) findViewById(R.id.teacher_subject);
        subjectView.setText(subjectName);
        phoneView = (TextView) findViewById(R.id.phone);
        commentView = (TextView) findViewById(R.id.comment);
        thankView = (TextView) findViewById(R.id.thank);
        flowerView = (TextView) findViewById(R.id.flower);

    }

    @Override
    protected void onResume() {
        // onResume runs on every return to the foreground, so the teacher info is requested again
        // each time the page resumes.
        super.onResume();
        // TextUtils.isEmpty is true for both null and "", so either ends here with no request
        // sent.
        if(TextUtils.isEmpty(teacherComment.getTeacherId())){
            dismissProgressDialog();
            Toast.makeText(this, "获取教师失败", Toast.LENGTH_SHORT).show();
        } else if(!Utils.isNetworkAvailable(this)) {
            dismissProgressDialog();
            Toast.makeText(this, "网络链接失败", Toast.LENGTH_SHORT).show();
        } else {
            requestTeacherInfo(teacherComment.getTeacherId());
        }

    }

    private void requestTeacherInfo(String teacherId){
        new ScoreRequester(this).getTeacherInfo(teacherId);
    }

    @Override
    public <T> void onRequestSuccess(String tag, YxHttpResult<T> result) {
        super.onRequestSuccess(tag, result);
        TeacherInfo teacherInfo = (TeacherInfo) result.getData();
        nameView.setText(teacherInfo.getName());
        subjectView.setText(teacherInfo.getSubject());
        ImageLoader.loadImage(this, teacherInfo.getAvatar(),
                R.drawable.bitmap_student, avatarView);
        phoneView.setText(teacherInfo.getPhone());
        // The ints are turned into strings first so that setText(CharSequence) is called, because
        // TextView.setText(int) would treat the number as a resource id. A comment count of 5
        // shows as "5条".
        commentView.setText(teacherInfo.getCommentCount()+"条");
        thankView.setText(teacherInfo.getThankCount()+"");
        flowerView.setText(teacherInfo.getFlowerCount()+"");
    }

    @Override
    public void onRequestFailure(String tag, YxHttpResult result) {
        super.onRequestFailure(tag, result);
        // Passes this activity as the context so the result can show its own message.
        result.showMessage(this);
    }
}
