/*
 * Shows one learner's statistics for a live course session: attendance time and counts of
 * questions, hand raises, calls and posts. onCreate reads the course id and meeting key from the
 * intent and asks LiveCourseCountPresenter for a StatInfo. That StatInfo comes back through
 * showStatInfo, which formats each value into its text view. resumeTime is written in onResume and
 * not read anywhere else in this class.
 */
package com.allalix.live.gensee.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.presenter.LiveContract;
import com.allalix.live.gensee.presenter.LiveCourseCountPresenter;
import com.allalix.yxrequest.lives.entity.StatInfo;

public class LiveCourseCountActivity extends BaseActivity implements LiveContract.LiveCourseCountView {

    @BindView(R.id.tv_live_teacher_question_count)
    TextView mTvLiveTeacherQuestionCount;
    @BindView(R.id.tv_live_student_complete_count)
    TextView mTvLiveStudentCompleteCount;
    @BindView(R.id.tv_live_handsup_count)
    TextView mTvLiveHandsupCount;
    @BindView(R.id.tv_live_voice_count)
    TextView mTvLiveVoiceCount;
    @BindView(R.id.tv_live_disscus_speak_count)
    TextView mTvLiveDisscusSpeakCount;
    @BindView(R.id.tv_live_room_time)
    TextView mTvLiveRoomTime;
    @BindView(R.id.iv_left_yellow_mark_icon)
    ImageView mIvLeftYellowMarkIcon;
    @BindView(R.id.iv_left_yellow_mark_icon1)
    ImageView mIvLeftYellowMarkIcon1;

    public static final String EXTRA_COURSE_ID = "courseId";
    private String courseId;
    private String mtgKey;
    public static final String EXTRA_MTG_KEY = "mtgKey";


    private long resumeTime;   //页面的 onResume 系统启动时间

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_course_count);
        ButterKnife.bind(this);
        // Both keys are passed to the presenter as read, including null when an extra is absent.
        courseId = getIntent().getStringExtra(EXTRA_COURSE_ID);
        mtgKey = getIntent().getStringExtra(EXTRA_MTG_KEY);
        LiveCourseCountPresenter presenter = new LiveCourseCountPresenter(this);
        presenter.loadStatInfo(courseId, mtgKey);
    }

    @Override
    public void showStatInfo(StatInfo statInfo) {
        // Attendance time is in milliseconds. For example, 125000 ms gives 125000 / 60000 = 2
        // minutes and 125000 / 1000 % 60 = 5 seconds, shown as "2分05秒". Minutes are never folded
        // into hours, so two hours shows as 120 minutes.
        int minute = statInfo.getAttendanceTime() / (1000 * 60);
        int second = statInfo.getAttendanceTime() / 1000 % (60);
        String secondStr;
        // Seconds are padded to two digits: 0 becomes "00", 1 to 9 get a leading zero, and 10 to
        // 59 are shown as they are.
        if (second == 0) {
            secondStr = "00";
        } else if (second > 0 && second < 10) {
            secondStr = "0" + second;
        } else {
            secondStr = "" + second;
        }
        mTvLiveRoomTime.setText(minute + "分" + secondStr + "秒");

        // Each count gets a unit suffix: 道 for questions and 次 for occurrences.
        mTvLiveTeacherQuestionCount.setText(statInfo.getTotalQuestionsCount() + "道");
        mTvLiveStudentCompleteCount.setText(statInfo.getFinishQuestionsCount() + "道");
        mTvLiveHandsupCount.setText(statInfo.getRaiseHandCount() + "次");
        mTvLiveVoiceCount.setText(statInfo.getCalledCount() + "次");
        mTvLiveDisscusSpeakCount.setText(statInfo.getPostCount() + "次");
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumeTime = System.currentTimeMillis();

    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
