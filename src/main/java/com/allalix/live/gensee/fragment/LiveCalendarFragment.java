/*
 * Shows a month calendar in a child calendar fragment above a list of one day's sessions, loading
 * both through a presenter that answers through the CalenderView methods. Creating the view sets
 * up the calendar for the month and year in the arguments and requests that month's per-day
 * sessions. showEverydaySessions then marks the days, attaches the date and month listener, and
 * asks for today's courses once. Picking a date or changing month sends new requests, and
 * showPeriodCourses or showLoadError fill or empty the list. Tapping a session opens a dialog, the
 * live class or playback, depending on server time.
 */
package com.allalix.live.gensee.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.roomorama.caldroid.CaldroidListener;
import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.entity.CourseInfo;
import com.allalix.live.gensee.presenter.LiveCalenderContract;
import com.allalix.live.gensee.presenter.LiveCalenderPresenter;
import com.allalix.live.gensee.utils.CalendarManager;
import com.allalix.live.gensee.utils.LiveHelper;
import com.allalix.ui.dialog.DialogUtils;
import com.allalix.utils.DateUtils;
import com.allalix.yxrequest.YxServerAPI;
import com.allalix.yxrequest.lives.entity.EverydaySession;
import com.allalix.yxrequest.lives.entity.PeriodCoursesDetail;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class LiveCalendarFragment extends BaseFragment implements LiveCalenderContract.CalenderView, CourseCalendarFragment.RangeChangeListener {


    @BindView(R.id.calendar_content)
    FrameLayout mCalendarContent;
    @BindView(R.id.tv_current_des)
    TextView mTvCurrentDes;
    /**
     * Created together with the fragment, before any view exists; replies arrive through the
     * CalenderView methods below.
     */
    LiveCalenderPresenter presenter = new LiveCalenderPresenter(this);
    @BindView(R.id.ll_course_content)
    LinearLayout mLlCourseContent;
    Unbinder unbinder;
    @BindView(R.id.tv_no_course)
    TextView mTvNoCourse;
    @BindView(R.id.empty)
    RelativeLayout mEmpty;
    /**
     * Child calendar fragment placed in calendar_content; it holds the selected date and the
     * per-day extra data.
     */
    private CourseCalendarFragment calendarAdapter;
    private boolean isMember;
    //科目标签
    private TextView subjectTag;
    private int selectedIndex = -1;
    private View rootView;
    /**
     * Counts requests for today's courses made after month data arrived; the check in
     * showEverydaySessions keeps it below 1, so this happens only on the first month load.
     */
    private int refreshCount = 0;
    LiveHelper courseJumper;
    /**
     * Becomes true on the first date tap and never resets; after that, each month load also
     * reloads the selected day's courses.
     */
    private boolean dateSelected = false;
    /**
     * Starts at the moment of creation, so today is the selected day for headings and reloads
     * until a date is tapped.
     */
    private Date selectedDate = new Date();

    private int year;
    private int month;

    private CaldroidListener caldroidListener = new CaldroidListener() {
        @Override
        public void onSelectDate(Date date, View view) {
            // 事件统计
            MobclickAgent.onEvent(getActivity(), "course_zbkkcb_Bmyt");
            dateSelected = true;
            selectedDate = date;
            calendarAdapter.clearSelectedDates();
            // The old selection is cleared before the new one is set, so only one date stays
            // highlighted; refreshView redraws the cells.
            calendarAdapter.setSelectedDate(date);
            calendarAdapter.refreshView();

            // Asks for courses from the start to the end of the tapped day, in milliseconds; the
            // reply lands in showPeriodCourses.
            presenter.loadPeriodCourses(DateUtils.getStartOfDayMillis(date), DateUtils.getEndOfDayMillis
                    (date));
        }

        @Override
        public void onChangeMonth(int month, int year) {
            // Stores the new month so the fields match what the calendar shows, tells the shared
            // listener if one is registered, then loads that month's per-day sessions.
            LiveCalendarFragment.this.year = year;
            LiveCalendarFragment.this.month = month;
            CalendarManager.CalendarChangeListener listener = CalendarManager.getInstance().getCalendarChangeListener();
            if (listener != null) {
                listener.onMonthChanged(month, year);
            }
            requestMonth(year, month);
        }
    };

    /**
     * Member status and start month go into the argument bundle, which onCreateView reads back
     * under the same keys.
     */
    public static LiveCalendarFragment newInstance(boolean isMember, int month, int year) {

        LiveCalendarFragment calendarFragment = new LiveCalendarFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMember", isMember);
        bundle.putInt("mMonth", month);
        bundle.putInt("mYear", year);
        calendarFragment.setArguments(bundle);
        return calendarFragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // The root view is kept across view destruction, so this setup runs only on the first
        // call. Later calls reuse the same views and child calendar and only rebind the fields.
        if (rootView == null) {
            isMember = getArguments().getBoolean("isMember", false);
            rootView = inflater.inflate(R.layout.fragment_live_calendar, container, false);
            ButterKnife.bind(this, rootView);

            calendarAdapter = new CourseCalendarFragment();
            year = getArguments().getInt("mYear");
            month = getArguments().getInt("mMonth");
            Bundle args = new Bundle();
            args.putInt("month", month);
            args.putInt("year", year);

            calendarAdapter.setArguments(args);
            calendarAdapter.setRangeChangeListener(this);
            // Today starts selected, matching the initial value of selectedDate.
            calendarAdapter.setSelectedDate(new Date());
            calendarAdapter.refreshView();
            FragmentTransaction t = getChildFragmentManager().beginTransaction();
            t.replace(R.id.calendar_content, calendarAdapter).commit();
            t.addToBackStack(null);
            // Month data is requested at once. caldroidListener is attached only when that reply
            // reaches showEverydaySessions, so date taps before then produce no callback.
            requestMonth(year, month);
            courseJumper = new LiveHelper(getActivity());
        }

        // Binding on every call refreshes unbinder, which onDestroyView then uses to clear the
        // fields.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }



    /**
     * Only the first element of courses is read; its sessions fill the list below the calendar.
     */
    private void showCourses(final List<PeriodCoursesDetail> courses) {
        mLlCourseContent.removeAllViews();
        if (courses != null && courses.size() > 0) {
            final List<PeriodCoursesDetail.SessionsBean> sessions = courses.get(0).getSessions();
            // Two headings are built: one phrased for today, and one starting with the selected
            // date as MM月dd日. Non-members get a membership note appended to either.
            String currentDate = isMember ? "今天共" + sessions.size() + "节课" : "今天共" + sessions.size() +
                    "节课,成为会员免费上所有课程";
            String selectedDateStr = isMember ? DateUtils.formatDate(selectedDate
                    .getTime(),
                    "MM月dd日") + " 共" + sessions.size() + "节课" : DateUtils.formatDate(selectedDate.getTime(),
                    "MM月dd日") + "共" + sessions
                    .size() + "节课,成为会员免费上所有课程";

            // Comparing formatted days means any time on today's date picks the today heading.
            if (TextUtils.equals(DateUtils.formatDay(selectedDate.getTime()), DateUtils.formatDay(new Date()
                    .getTime()))) {
                mTvCurrentDes.setText(currentDate);
            } else {
                mTvCurrentDes.setText(selectedDateStr);
            }
            for (int i = 0; i < sessions.size(); i++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout
                        .item_list_calender_for_date, null);
                // subjectTag is a field that is overwritten for each row, so after the loop it
                // holds the last row's tag view.
                subjectTag = (TextView) view.findViewById(R.id.tv_live_gradle);
                TextView tvName = (TextView) view.findViewById(R.id.tv_live_course_name);
                TextView tvTime = (TextView) view.findViewById(R.id.tv_live_course_time_range);
                TextView tvCount = (TextView) view.findViewById(R.id.tv_live_course_count);
                View viewBottom = view.findViewById(R.id.view_bottom);

                viewBottom.setVisibility(i == sessions.size() - 1 ? View.GONE : View.VISIBLE);
                final PeriodCoursesDetail.SessionsBean session = sessions.get(i);

                tvName.setText(session.getCourseName());
                tvName.setVisibility(session.getIsSignedUp() == 1 ? View.VISIBLE : View.GONE);
                tvTime.setText(DateUtils.formatWithPattern(session
                        .getCurrentSessionStartTime(), "HH:mm") + " ~ " + DateUtils
                        .formatWithPattern(session
                        .getCurrentSessionEndTime(), "HH:mm"));
                tvCount.setText("   " + session.getCurrentSessionNo() + "/共" + session
                        .getTotalSessionCount() + "节");

                view.setTag(i);
                final PeriodCoursesDetail.SessionsBean subject = sessions.get(i);
                String subjectName = subject.getSubject();
                // 除“其他”外只显示科目首字
                if (!subjectName.equals("其他")) {
                    subjectTag.setText(subjectName.substring(0, 1));
                } else {
                    subjectTag.setText(subjectName);
                }
                view.setOnClickListener(v -> {
                    CalendarManager.CalendarChangeListener listener = CalendarManager.getInstance().getCalendarChangeListener();

                    // Times are compared with server time, not the device clock. Before the start,
                    // a not-started dialog appears; before the end, the live class opens;
                    // otherwise playback opens. With a start of 10:00, an end of 11:00 and a
                    // server time of 10:30, enterLive runs.
                    long time = YxServerAPI.getServerTimestamp();
                    CourseInfo info = new CourseInfo();
                    info.setCourseId(subject.getCourseId());
                    info.setMtgKey(subject.getMtgKey());
                    info.setName(subject.getCourseName());

                    if (subject.getCurrentSessionStartTime() > time)
                    {
                        DialogUtils.buildMessageDialog(getActivity(), "课程尚未开始，请注意上课时间")
                                .setNegativeButton(R.string.cancle, (dialogInterface, which) -> {
                                    MobclickAgent.onEvent(getContext(), "course_kczy_kjwkst_Bqx");
                                })
                                .setPositiveButton("课程主页", (dialogInterface, which) -> {
                                    //事件统计
                                    MobclickAgent.onEvent(getContext(), "course_kczy_kjwkstk_Bkczy");
                                    listener.onEnterCourse(subject.getCourseId());
                                })
                                .create().show();
                    } else if (subject.getCurrentSessionEndTime() > time)//结束时间还没到
                    {
                        courseJumper.enterLive((Activity) getActivity(), info, null);
                    } else {
                        courseJumper.playback(getActivity(), info);
                    }

                });
                mLlCourseContent.addView(view);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return from any started activity, whatever the request or result code, the selected
        // day's courses are loaded again.
        super.onActivityResult(requestCode, resultCode, data);
        presenter.loadPeriodCourses(DateUtils.getStartOfDayMillis(selectedDate), DateUtils.getEndOfDayMillis
                (selectedDate));
    }

    @Override
    public void showEverydaySessions(List<EverydaySession> sessions) {
        dismissProgress();
            // Old per-day data is cleared before the new month's map goes in, so days from the
            // previous month lose their marks.
            this.calendarAdapter.getExtraData().clear();
            HashMap<String, Object> extraData = new HashMap<String, Object>();
            HashMap<Object, EverydaySession> map = new HashMap<>();
            // Keys the map by each session's date value, so a later entry with the same date
            // replaces an earlier one. The map is stored under the key "extraData" for the
            // calendar to read.
            for (int i = 0; i < sessions.size(); i++) {
                map.put(sessions.get(i).getDate(), sessions.get(i));
            }
            extraData.put("extraData", map);
            calendarAdapter.setExtraData(extraData);
            calendarAdapter.refreshView();
            calendarAdapter.setCaldroidListener(caldroidListener);

            // Only on the first month load does today's course list get requested; later month
            // changes skip this.
            if (refreshCount < 1) {
                refreshCount++;
                presenter.loadPeriodCourses(DateUtils.getStartOfDayMillis(new Date()),
                        DateUtils.getEndOfDayMillis(new Date()));
            }

            // After a tap, every month load also reloads the selected day. Before any tap, only
            // the first load fills the list.
            if (dateSelected) {
                presenter.loadPeriodCourses(DateUtils.getStartOfDayMillis(selectedDate), DateUtils.getEndOfDayMillis
                        (selectedDate));
            }
    }

    @Override
    public void showPeriodCourses(List<PeriodCoursesDetail> list) {

        showCourses(list);
        // A non-empty list shows the heading. An empty one hides it and shows the empty state with
        // a date-specific message.
        if (list.size() > 0) {
            mTvCurrentDes.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
            mTvNoCourse.setVisibility(View.GONE);
        } else {
            mTvCurrentDes.setVisibility(View.GONE);
            mEmpty.setVisibility(View.VISIBLE);
            mTvNoCourse.setVisibility(View.VISIBLE);
            showNoCourse();
        }
    }

    @Override
    public void showLoadError() {
        mTvCurrentDes.setVisibility(View.GONE);
        mEmpty.setVisibility(View.VISIBLE);
        mTvNoCourse.setVisibility(View.VISIBLE);
        showNoCourse();
    }

    @Override
    public void onRangeChanged(long startTime, long endTime) {

    }

    private void requestMonth(int year, int month) {
        // The range runs from the start of day one to the end of the month's last day. The month
        // is used as given, so month 3 becomes the string year/3/01.
        presenter.loadEverydaySessions(DateUtils.getStartOfDayMillis(year + "/" + month + "/01"),
                DateUtils.getEndOfDayMillis(DateUtils.getMonthEndDate(year, month)));
    }

    private void showNoCourse() {
        // Today gets a fixed message; any other day is prefixed with its date as MM月dd日.
        if (TextUtils.equals(DateUtils.formatDay(selectedDate.getTime()), DateUtils.formatDay(new Date()
                .getTime()))) {
            mTvNoCourse.setText("今天没有课哦～");
        } else {
            mTvNoCourse.setText(DateUtils.formatDate(selectedDate.getTime(), "MM月dd日") + "没有课哦～");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is replaced on each onCreateView, so each view destruction clears the field
        // bindings while rootView itself is kept for reuse.
        unbinder.unbind();
    }
}
