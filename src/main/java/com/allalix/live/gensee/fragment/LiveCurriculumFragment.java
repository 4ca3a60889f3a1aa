/*
 * Shows a month calendar of live course sessions and the course list for the selected day. On
 * first view creation it selects today and asks the presenter for the current month's per-day
 * session counts, then listens to the CurriculumView for month changes and day taps. The presenter
 * calls back into showEverydaySessions, which writes counts into the calendar cells and, once per
 * fragment, requests today's courses. A day tap requests that day's courses, which
 * showPeriodCourses renders as tappable rows or an empty-state message. Tapping a row compares the
 * session times with the server clock to show a dialog, enter the live room or play back.
 */
package com.allalix.live.gensee.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allalix.calendar.YearMonth;
import com.allalix.calendar.YearMonthDay;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.hfs.utils.ShieldUtil;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.activity.CourseHomePageActivity;
import com.allalix.live.gensee.entity.CourseInfo;
import com.allalix.live.gensee.presenter.LiveCalenderContract;
import com.allalix.live.gensee.presenter.LiveCalenderPresenter;
import com.allalix.live.gensee.utils.CurriculumTimeUtil;
import com.allalix.live.gensee.utils.LiveHelper;
import com.allalix.live.gensee.view.CurriculumView;
import com.allalix.ui.TextTagSpan;
import com.allalix.ui.Truss;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.YxServerAPI;
import com.allalix.yxrequest.lives.entity.EverydaySession;
import com.allalix.yxrequest.lives.entity.PeriodCoursesDetail;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 课程表
 */

public class LiveCurriculumFragment extends BaseFragment implements LiveCalenderContract.CalenderView,
        CurriculumView.OnMonthChangedListenter, CurriculumView.OnClickPreMonthListener, CurriculumView.OnClickNextMonthListener, CurriculumView.OnSelectedDayChangedListener {
    private View rootView;
    private CurriculumView calendarView;
    private TextView dailyLessonText;
    private RecyclerView recyclerView;
    private YearMonth displayedMonth;
    /**
     * Calendar fields of the month the calendar is showing, with month 1-based (1 to 12), not
     * Calendar's 0-based value.
     */
    private int currentYear, currentMonth, currentDay;
    private boolean isMember = false;
    /**
     * Created with this fragment as its view, so every presenter reply comes back through the
     * CalenderView callbacks below.
     */
    private LiveCalenderPresenter presenter = new LiveCalenderPresenter(this);
    private YearMonthDay selectedDay;
    /**
     * Counts the one-time load of today's courses in showEverydaySessions, and is never reset, so
     * later month loads do not repeat it.
     */
    private int refreshCount = 0;
    private YearMonthDay todayDate;
    LinearLayout courseContainer;
    private LiveHelper liveHelper;
    private RelativeLayout emptyLayout;
    private TextView noCourseText;
    private boolean needsReload = false;

    /**
     * Builds the millisecond range covering a whole month from date strings, for example year Y
     * and month 3 giving the start of "Y/3/01" through the end of the month's last day, without
     * zero-padding the month.
     */
    private void loadMonthSessions(int year, int month) {
        long startDate = DateUtils.getStartOfDayMillis(year + "/" + month + "/01");
        String tempDate = DateUtils.getMonthEndDate(year, month);
        long endDate = DateUtils.getEndOfDayMillis(tempDate);
        presenter.loadEverydaySessions(startDate, endDate);
    }

    /**
     * Keys stored here must match the keys read back in onCreateView.
     */
    public static LiveCurriculumFragment newInstance(boolean isMember, int mMonth, int mYear) {
        LiveCurriculumFragment toFragment = new LiveCurriculumFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMember", isMember);
        bundle.putInt("mMonth", mMonth);
        bundle.putInt("mYear", mYear);
        toFragment.setArguments(bundle);
        return toFragment;
    }

    /**
     * 更新 没课文字
     */
    private void updateNoCourseText() {
        // Compares the selected day and today as formatted date strings, so the "today" wording
        // appears only when both format identically.
        String selectDayStr = CurriculumTimeUtil.toDateString(selectedDay);
        String todayDateStr = CurriculumTimeUtil.toDateString(todayDate);
        if (TextUtils.equals(selectDayStr, todayDateStr)) {
            noCourseText.setText("今天没有课哦～");
        } else {
            noCourseText.setText(selectedDay.getMonth() + "月" + selectedDay.getDate() + "日没有课哦～");
        }
    }

    /**
     * 展示课程
     *
     * @param periodCourses
     */
    private void showCourses(List<PeriodCoursesDetail> periodCourses) {
        // Clears the previous day's rows first so a new selection replaces the list instead of
        // appending to it.
        courseContainer.removeAllViews();
        // On a null or empty list nothing is added and the header text is left untouched, so
        // showPeriodCourses has to hide it.
        if (periodCourses != null && periodCourses.size() > 0) {
            // Only the first PeriodCoursesDetail is used; sessions in any later entries are not
            // shown.
            List<PeriodCoursesDetail.SessionsBean> sessions = periodCourses.get(0).getSessions();
            String selectDayStr = CurriculumTimeUtil.toDateString(selectedDay);
            // An empty date string falls back to the "today" header wording.
            if (TextUtils.isEmpty(selectDayStr)) {
                // Shielded mode never shows the membership prompt; otherwise only non-members see
                // it after the session count.
                if (ShieldUtil.isShielded()) {
                    dailyLessonText.setText("今天共" + sessions.size() + "节");
                } else {
                    if (isMember) {
                        dailyLessonText.setText("今天共" + sessions.size() + "节");
                    } else {
                        dailyLessonText.setText("今天共" + sessions.size() + "节,成为会员免费上所有课程");
                    }
                }
            } else {
                if (ShieldUtil.isShielded()) {
                    dailyLessonText.setText(CurriculumTimeUtil.toDisplayDate(selectedDay) + "共" + sessions.size() + "节");
                } else {
                    if (isMember) {
                        dailyLessonText.setText(CurriculumTimeUtil.toDisplayDate(selectedDay) + " 共" + sessions.size() + "节");
                    } else {
                        dailyLessonText.setText(CurriculumTimeUtil.toDisplayDate(selectedDay) + "共" + sessions.size() + "节,成为会员免费上所有课程");
                    }
                }
            }
            for (int i = 0; i < sessions.size(); i++) {
                View courseItem = LayoutInflater.from(getContext()).inflate(R.layout.item_list_calender_for_date, null);
                TextView courseNameText = (TextView) courseItem.findViewById(R.id.tv_live_course_name);
                TextView courseTimeText = (TextView) courseItem.findViewById(R.id.tv_live_course_time_range);
                TextView courseOrderText = (TextView) courseItem.findViewById(R.id.tv_live_course_count);
                PeriodCoursesDetail.SessionsBean session = sessions.get(i);
                courseNameText.setText(session.getCourseName());
                // The name row is visible only when isSignedUp is exactly 1, and any other value
                // hides it.
                courseNameText.setVisibility(session.getIsSignedUp() == 1 ? View.VISIBLE : View.GONE);
                courseTimeText.setText(DateUtils.formatWithPattern(session.getCurrentSessionStartTime(), "HH:mm") + " ~ " + DateUtils.formatWithPattern(session.getCurrentSessionEndTime(), "HH:mm"));
                // Shows the session position within the course, for example session 3 of 10 gives
                // "3/10节".
                courseOrderText.setText(session.getCurrentSessionNo() + "/" + session.getTotalSessionCount() + "节");
                courseItem.setTag(i);
                PeriodCoursesDetail.SessionsBean clickSession = sessions.get(i);
                // Overwrites the plain course name set above with tagged text that puts the
                // subject in front of the name.
                setCourseTag(clickSession.getSubject(), session.getCourseName(), courseNameText);
                courseItem.setOnClickListener(v -> {
                    // Uses the server timestamp, not the device clock, to decide the session
                    // state, so a wrong phone time does not change the result.
                    long serviceTime = YxServerAPI.getServerTimestamp();
                    CourseInfo courseInfo = new CourseInfo();
                    courseInfo.setCourseId(clickSession.getCourseId());
                    courseInfo.setMtgKey(clickSession.getMtgKey());
                    courseInfo.setName(clickSession.getCourseName());
                    // Start and end times split the click into three cases; with start 1000, end
                    // 2000 and server time 1500 the first test fails and the second passes, so the
                    // live room opens.
                    if (clickSession.getCurrentSessionStartTime() > serviceTime) {//没开始
                        new YxAlertDialog.Builder(getActivity()).setMessage("课程尚未开始，请注意上课时间")
                                .setNegativeButton(R.string.cancle, (dialog, which) -> UmengEvent.onEvent(getContext(), "course_kczy_kjwkst_Bqx")
                                )
                                .setPositiveButton("课程主页", (dialog, which) -> {
                                    UmengEvent.onEvent(getContext(), "course_kczy_kjwkstk_Bkczy");
                                    Intent intent = new Intent(getContext(), CourseHomePageActivity.class);
                                    intent.putExtra("extra_courseid", clickSession.getCourseId());
                                    startActivity(intent);
                                }).create().show();
                    } else if (clickSession.getCurrentSessionEndTime() > serviceTime) {//正在直播
                        liveHelper.enterLive(getActivity(), courseInfo, null);
                    } else {//已结束
                        liveHelper.playback(getActivity(), courseInfo);
                    }
                });
                courseContainer.addView(courseItem);
            }
        }
    }

    /**
     * 展示每月的课程
     */
    private void showMonthCounts(List<EverydaySession> days) {
        // Labels the counts with currentYear/currentMonth, which the month-change callbacks
        // update, so the sub-texts attach to the month those fields name.
        YearMonth month = new YearMonth(currentYear, currentMonth);
        HashMap<String, String> subTextMap = new HashMap<>();
        for (int i = 0; i < days.size(); i++) {
            String sessionCount = "";
            // A zero count maps to an empty string, so that cell shows no sub-text; a count of 2
            // becomes "2节".
            if (days.get(i).getCount() != 0) {
                sessionCount = days.get(i).getCount() + "节";
            }
            subTextMap.put(days.get(i).getDate(), sessionCount);
        }
        calendarView.setMonthSubTexts(month, subTextMap);
    }

    @Override
    public void onClickNextMonth(YearMonth month) {
        loadMonthSessions(month.getYear(), month.getMonth());
        this.currentYear = month.getYear();
        this.currentMonth = month.getMonth();
        this.displayedMonth = month;
    }

    public void refreshCalendar() {
        calendarView.refresh();
    }

    @Override
    public void showLoadError() {
        dailyLessonText.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        noCourseText.setVisibility(View.VISIBLE);
        updateNoCourseText();
    }

    @Override
    public void showEverydaySessions(List<EverydaySession> days) {
        showMonthCounts(days);
        //初次加载此月的时候请求当天的数据（刷新一次）取第0个
        //默认是当天，所以等第0个加载完成后再加载当天的
        if (refreshCount < 1) {
            refreshCount++;
            presenter.loadPeriodCourses(DateUtils.getStartOfDayMillis(new Date()), DateUtils.getEndOfDayMillis(new Date()));
        }
        //由日历上的事件更新 周期课程列表(其实也是展示当天包含的所有课程)
        if (needsReload) {
            presenter.loadPeriodCourses(DateUtils.getStartOfDayMillis(CurriculumTimeUtil.toDateString(selectedDay)), DateUtils.getEndOfDayMillis(CurriculumTimeUtil.toDateString(selectedDay)));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is recreated, so isMember is
        // read only on the first pass while the child views are looked up again each time.
        if (rootView == null) {
            isMember = getArguments().getBoolean("isMember", false);
            rootView = inflater.inflate(R.layout.fragment_curriculum, container, false);
        }
        calendarView = (CurriculumView) rootView.findViewById(R.id.calendarView);
        dailyLessonText = (TextView) rootView.findViewById(R.id.dailyLessonTv);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        Calendar date = Calendar.getInstance();
        currentYear = date.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, hence the +1 to match the 1-based month used everywhere else
        // here.
        currentMonth = date.get(Calendar.MONTH) + 1;
        currentDay = date.get(Calendar.DATE);

        selectedDay = new YearMonthDay(currentYear, currentMonth, currentDay);
        // Shares the same object as selectedDay, which stays correct because later selections
        // replace selectedDay rather than change this object.
        todayDate = selectedDay;

        // The month request is issued before the listeners are attached, so the first load always
        // covers the current month.
        loadMonthSessions(currentYear, currentMonth);
        calendarView.setOnMonthChangedListenter(this);
        calendarView.setmOnSelectedDayChanged(this);
        calendarView.setOnClickPreMonthListener(this);
        calendarView.setOnClickNextMonthListener(this);

        liveHelper = new LiveHelper(getActivity());

        //课程内容布局
        courseContainer = (LinearLayout) rootView.findViewById(R.id.ll_course_content);
        //显示“今日没课”布局
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.empty);
        noCourseText = (TextView) rootView.findViewById(R.id.tv_no_course);
        return rootView;
    }

    @Override
    public void showPeriodCourses(List<PeriodCoursesDetail> periodCourses) {
        // Toggles between the header-and-list state and the empty state, filling the "no course"
        // text in the second case.
        showCourses(periodCourses);
        if (periodCourses.size() > 0) {
            dailyLessonText.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            noCourseText.setVisibility(View.GONE);
        } else {
            dailyLessonText.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            noCourseText.setVisibility(View.VISIBLE);
            updateNoCourseText();
        }
    }

    @Override
    public void onClickPreMonth(YearMonth month) {
        loadMonthSessions(month.getYear(), month.getMonth());
        this.currentYear = month.getYear();
        this.currentMonth = month.getMonth();
        this.displayedMonth = month;
    }

    /**
     * 日历上的事件
     */
    @Override
    public void onSelectedDayChanged(YearMonthDay selectDate) {
        // Stores the tapped day first, because the empty-state text and the course header both
        // read selectedDay when the reply arrives.
        this.selectedDay = selectDate;
        presenter.loadPeriodCourses(DateUtils.getStartOfDayMillis(CurriculumTimeUtil.toDateString(selectedDay)), DateUtils.getEndOfDayMillis(CurriculumTimeUtil.toDateString(selectedDay)));
    }

    @Override
    public void onMonthChanged(YearMonth month) {
        loadMonthSessions(month.getYear(), month.getMonth());
        this.currentYear = month.getYear();
        this.currentMonth = month.getMonth();
        this.displayedMonth = month;
    }

    /**
     * 课程标签显示
     */
    private void setCourseTag(String subject, String courseName, TextView itemTextView) {
        Truss truss = new Truss();
        TextTagSpan courseTagSpan = new TextTagSpan(getActivity(), CommonUtils.dp2px(26.0F), CommonUtils.dp2px(15.0F));
        courseTagSpan.setTagPadding(CommonUtils.dp2px(8.0F)).setTagTextColor(getActivity().getResources().getColor(R.color.r25))
                .setTagTextSize((float) CommonUtils.sp2px(9.0F))
                .setTagBackground(R.drawable.live_rl_tab_kc);
        TextTagSpan subjectTagSpan = courseTagSpan;
        truss.pushSpan(subjectTagSpan).append(subject).popSpan().append(courseName);
        itemTextView.setText(truss.build());
    }
}
