/*
 * Shows one live session's title, date, weekday, teacher and time range. It also drives two
 * actions. The playback button's behaviour comes from a state code that LiveHelper callbacks set,
 * and the code is checked again on every resume. The display-count item becomes clickable only
 * after the session ends. A one-second ticker advances a local clock, currentTime, and rebuilds
 * the listeners as the start and end times approach. The fields replayState, replayParam and
 * replayParams are written by the callbacks and read by the playback click handler.
 */
package com.allalix.live.gensee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.R2;
import com.allalix.live.gensee.entity.CourseInfo;
import com.allalix.live.gensee.utils.LiveHelper;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.ui.YxButton;
import com.allalix.ui.YxListItem;
import com.allalix.utils.DateUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.lives.entity.CourseOutline;
import com.allalix.yxrequest.lives.entity.LiveTeacher;
import com.allalix.yxrequest.lives.entity.ReplayParam;

import io.reactivex.Flowable;
import io.reactivex.functions.Predicate;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CourseSessionDetailActivity extends BaseActivity {

    public static final String EXTRA_OUTLINE = "extra_outline";
    public static final String EXTRA_TEACHER = "extra_teacher";
    public static final String EXTRA_COURSE_ID = "extra_courseid";
    public static final String EXTRA_IS_LIMIT = "extra_is_limit";
    public static final String EXTRA_TIME = "extra_time";

    @BindView(R2.id.tv_course_session_title)
    TextView mTvCourseSessionTitle;
    @BindView(R2.id.tv_course_session_date)
    TextView mTvCourseSessionDate;
    @BindView(R2.id.tv_course_session_week)
    TextView mTvCourseSessionWeek;
    @BindView(R2.id.tv_course_session_teacher_name)
    TextView mTvCourseSessionTeacherName;
    @BindView(R2.id.tv_course_session_time)
    TextView mTvCourseSessionTime;
    @BindView(R2.id.item_course_display_count)
    YxListItem mItemCourseDisplayCount;
    @BindView(R2.id.item_course_playback)
    YxButton mItemCoursePlayback;

    private LiveTeacher teacher;
    private CourseOutline outline;
    private String courseId;
    /**
     * A local clock in milliseconds, set in onCreate and advanced by 1000 on each ticker tick; it
     * is not re-read from the system.
     */
    private long currentTime;
    /**
     * The codes are: 0 not generated (toast a message), 1 unavailable, 2 one replay, 3 several
     * replays, 4 one record, 5 several records.
     */
    private int replayState = 0;
    private String replayMessage;
    /**
     * Stays false until the first LiveHelper callback, so taps on the playback button before then
     * do nothing.
     */
    private boolean replayReady;
    private ReplayParam.Param replayParam;
    private List<ReplayParam.Param> replayParams;

    private boolean restricted;
    private long resumeTime;

    private LiveHelper liveHelper;

    /**
     * Builds a new CourseInfo on every call from courseId and the outline's mtgKey and name.
     */
    private CourseInfo buildCourseInfo(){
        CourseInfo courseInfo = new CourseInfo();
        courseInfo.setCourseId(courseId);
        courseInfo.setMtgKey(outline.getMtgKey());
        courseInfo.setName(outline.getName());
        return courseInfo;
    }

    /**
     * Starts the ticker before filling the text. The weekday text is the "周" prefix plus the
     * Chinese weekday of the start time.
     */
    private void fillViews() {
        setupClickListeners();
        startCountdown();
        mTvCourseSessionTitle.setText(outline.getName());
        mTvCourseSessionDate.setText(DateUtils.formatWithPattern(outline.getStartTime(), "MM月dd日"));
        mTvCourseSessionWeek.setText("周" + DateUtils.getChineseWeekday(outline.getStartTime()));
        mTvCourseSessionTeacherName.setText(teacher.getLiveTeacherName());
        mTvCourseSessionTime.setText(DateUtils.formatWithPattern(outline.getStartTime(),"HH:mm") + "-" + DateUtils.formatWithPattern(outline.getEndTime(), "HH:mm"));
    }

    private void setupClickListeners(){
        // The handler only reads liveHelper once replayReady is true. That flag is set only by
        // LiveHelper's own callbacks, so liveHelper already exists, even though this listener is
        // attached before liveHelper is created.
        mItemCoursePlayback.setOnClickListener(v -> {
            if (replayReady) {
                switch (replayState) {
                    case 0:
                        // Codes 2 to 5 log the same analytics event. Only the not-generated case
                        // logs its own event before showing the message.
                        UmengEvent.onEvent(this,"course_kjxq_Bwschf");
                        ToastUtils.showShortText(this, replayMessage);
                        break;
                    case 1:
                        liveHelper.showUnavailable(this);
                        break;
                    case 2:
                        UmengEvent.onEvent(this, "course_kjxq_Bgkkchf");
                        liveHelper.playReplay(this, buildCourseInfo(), replayParam);
                        break;
                    case 3:
                        UmengEvent.onEvent(this, "course_kjxq_Bgkkchf");
                        liveHelper.playReplays(this, buildCourseInfo(), replayParams);
                        break;
                    case 4:
                        UmengEvent.onEvent(this, "course_kjxq_Bgkkchf");
                        liveHelper.playRecord(this, replayParam,buildCourseInfo());
                        break;
                    case 5:
                        UmengEvent.onEvent(this, "course_kjxq_Bgkkchf");
                        liveHelper.playRecords(this, buildCourseInfo(), replayParams);
                }
            }
        });

        // 距开课还有10分钟以上
        if(outline.getStartTime() > currentTime + 1000 * 60 * 10){
            mItemCourseDisplayCount.setOnClickListener(null);
            mItemCourseDisplayCount.setRightText("将在课后生成");
        }else if(outline.getEndTime() > currentTime){
            mItemCourseDisplayCount.setOnClickListener(null);
            mItemCourseDisplayCount.setRightText("将在课后生成");
        }else {
            mItemCourseDisplayCount.setOnClickListener(v -> {
                Intent intent = new Intent(CourseSessionDetailActivity.this, LiveCourseCountActivity.class);
                intent.putExtra("courseId",courseId);
                intent.putExtra("mtgKey",outline.getMtgKey());
                startActivity(intent);
            });
            // Clears the placeholder text that the earlier branches set.
            mItemCourseDisplayCount.setRightText("");
        }
    }

    /**
     * The subscription is added to the activity's disposables, so it ends with the activity or
     * after the end time is reached.
     */
    private void startCountdown(){
        addDisposable(Flowable.interval(1, TimeUnit.SECONDS)
                .filter(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) throws Exception {
                        // The clock advances on every tick, including ticks that the filter then
                        // drops.
                        currentTime = currentTime + 1000;
                        // Ticks pass only when the session is within 10 minutes of its start or
                        // has already ended, so the listeners are not rebuilt while the session is
                        // far off.
                        return outline.getEndTime() <= currentTime || outline.getStartTime() <= currentTime + 1000 * 60 * 10;
                    }
                })
                .compose(YxSchedulers.ioToMain())
                .subscribeWith(new YxSubscriber<Long>() {
                    @Override
                    public void onValue(Long aLong) {
                        // After the end time, no later state change is possible, so the ticker
                        // stops after this final rebuild.
                        if(outline.getEndTime() <= currentTime){
                            dispose();
                        }
                        setupClickListeners();
                    }
                }));
    }

    /**
     * Only the values 1 and 3 leave the session unrestricted; any other value sets restricted to
     * true.
     */
    private void setRestricted(int isLimit) {
        switch(isLimit){
            case 1:
            case 3:
                restricted = false;
                break;
            default:
                restricted = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_session_detail);
        ButterKnife.bind(this);
        outline = (CourseOutline) getIntent().getSerializableExtra(EXTRA_OUTLINE);
        teacher = (LiveTeacher) getIntent().getSerializableExtra(EXTRA_TEACHER);
        courseId = getIntent().getStringExtra(EXTRA_COURSE_ID);
        int isLimit = getIntent().getIntExtra(EXTRA_IS_LIMIT,-1);
        // When the extra is absent (-1), restricted keeps its default of false.
        if(isLimit != -1){
            setRestricted(isLimit);
        }
        long requestTime = getIntent().getLongExtra(EXTRA_TIME, System.currentTimeMillis());
        // The clock starts as the device time plus the EXTRA_TIME value. That value itself
        // defaults to the device time when the extra is absent.
        currentTime = System.currentTimeMillis() + requestTime;
        // Runs before liveHelper is created; see the playback handler for why this order still
        // works.
        fillViews();
        liveHelper = new LiveHelper(getCompositeDisposable(), new LiveHelper.LiveReplaystateCallBack() {
            @Override
            public void onReplayNotReady(String message) {
                replayState = 0;
                replayMessage = message;
                replayReady = true;
                // Only this callback restyles the button. The other callbacks just record the
                // state for the next tap.
                mItemCoursePlayback.setText("回放还未生成");
                mItemCoursePlayback.setTextColor(getResources().getColor(R.color.r06));
                mItemCoursePlayback.setBackgroundResource(R.drawable.yx_b21_unenable_bg);
            }

            @Override
            public void onReplayReady(ReplayParam.Param p) {
                replayReady = true;
                replayState = 2;
                replayParam = p;
            }

            @Override
            public void onReplaysReady(List<ReplayParam.Param> params) {
                replayReady = true;
                replayState = 3;
                replayParams = params;
            }

            @Override
            public void onReplayUnavailable() {
                replayReady = true;
                replayState = 1;
            }

            @Override
            public void onRecordReady(ReplayParam.Param p) {
                replayReady = true;
                replayState = 4;
                replayParam = p;
            }

            @Override
            public void onRecordsReady(List<ReplayParam.Param> params) {
                replayReady = true;
                replayState = 5;
                replayParams = params;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rechecks the replay state on every resume, including the first one, so returning from a
        // player refreshes the button's behaviour.
        liveHelper.checkReplayState(this,buildCourseInfo());
        resumeTime = System.currentTimeMillis();
    }
}
