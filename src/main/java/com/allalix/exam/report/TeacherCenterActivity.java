/*
 * Shows a teacher's profile page. The name, subject and a first avatar come straight from the
 * TeacherComment passed in the intent. The phone, the three counts and the server's avatar are
 * then fetched and filled in. onCreate binds views, draws the intent data and shows a loading
 * message. It starts the request only when the teacher id is non-empty and a network is connected.
 * Each early exit dismisses the loading message itself, while the request path dismisses it once
 * the stream terminates.
 */
package com.allalix.exam.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.exam.R;
import com.allalix.exam.R2;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.utils.GlideUtil;
import com.allalix.utils.NetWorkStateUtils;
import com.allalix.yxrequest.YxResultChecker;
import com.allalix.yxrequest.exam.entity.TeacherComment;
import com.allalix.yxrequest.teachers.entity.TeacherInfo;

public class TeacherCenterActivity extends BaseActivity {

    /**
     * Intent extra key. Its value must be a Serializable TeacherComment, because onCreate casts it
     * and reads from it unconditionally.
     */
    public static final String EXTRA_TEACHER_COMMENT = "teacher_comment";

    @BindView(R2.id.avatarIv)
    ImageView mAvatarIv;
    @BindView(R2.id.nameTv)
    TextView  mNameTv;
    @BindView(R2.id.subjectTv)
    TextView  mSubjectTv;
    @BindView(R2.id.phoneTv)
    TextView  mPhoneTv;
    @BindView(R2.id.commentTv)
    TextView  mCommentTv;
    @BindView(R2.id.thankTv)
    TextView  mThankTv;
    @BindView(R2.id.flowerTv)
    TextView  mFlowerTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_center);
        // Has to come before bindTeacher, since binding is what fills the view fields that
        // bindTeacher writes to.
        ButterKnife.bind(this);
        TeacherComment comment = (TeacherComment) getIntent().getSerializableExtra(EXTRA_TEACHER_COMMENT);
        // Drawn before the checks below, so the name and subject still show when an empty id or a
        // lost network stops the page early.
        bindTeacher(comment);
        showLoadingMessage("正在加载...");
        if (TextUtils.isEmpty(comment.getTeacherId())) {
            dismissLoading();
            Toast.makeText(this, "获取教师失败", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetWorkStateUtils.isNetworkConnected(this)) {
            dismissLoading();
            Toast.makeText(this, "网络链接失败", Toast.LENGTH_SHORT).show();
            return;
        }
        loadTeacherInfo(comment.getTeacherId());
    }

    public final void loadTeacherInfo(String teacherId) {
        // Results whose isSuccess is false are dropped by the filter, so onValue only ever sees
        // successful ones. doAfterTerminate then dismisses the loading message whether the stream
        // completes, errors or was filtered empty. The disposable is handed to addDisposable on
        // the activity.
        addDisposable(new ScoreReportTask().fetchTeacherInfo(teacherId)
                .compose(YxSchedulers.ioToMain())
                .compose(YxResultChecker.checkResult())
                .filter(YxHttpResult::isSuccess)
                .doAfterTerminate(this::dismissLoading)
                .subscribeWith(new YxSubscriber<YxHttpResult<TeacherInfo>>() {
                    @Override
                    public void onValue(YxHttpResult<TeacherInfo> value) {
                        TeacherInfo teacher = value.getData();
                        mPhoneTv.setText(teacher.getPhone());
                        // The comment count gets a unit suffix. The thank and flower counts are
                        // concatenated with an empty string so setText always receives text; a
                        // bare int argument would be taken as a string resource id.
                        mCommentTv.setText(teacher.getCommentCount()+"条");
                        mThankTv.setText(""+teacher.getThankCount());
                        mFlowerTv.setText(""+teacher.getFlowerCount());
                        // The server avatar replaces the one drawn from the intent, with
                        // bitmap_student shown while it loads.
                        GlideUtil.loadImage(TeacherCenterActivity.this,teacher.getAvatar(), R.drawable.bitmap_student,mAvatarIv);
                    }
                }));
    }

    /**
     * Uses only data already in the intent, so it needs no network and runs before the request.
     */
    public void bindTeacher(TeacherComment comment) {
        GlideUtil.loadImage(this,comment.getTeacherAvatar(),R.drawable.bitmap_student,mAvatarIv);
        mNameTv.setText(comment.getTeacherName());
        mSubjectTv.setText(comment.getSubject());
    }
}
