/*
 * Shows one month of scheduled courses as a list under a month title, with arrows that step
 * between months. Creating the view, changing month and any activity result each ask the presenter
 * for the courses from the start of the month's first day to the end of its last day. The
 * presenter answers through showPeriodCourses or showLoadError, which switch between the list and
 * the empty view. Month changes are also reported to the listener held by CalendarManager, which
 * the adapter is given too. goToToday sets pendingToday so that the next list delivered ends in a
 * toast about today's or the next course.
 */
package com.allalix.live.gensee.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allalix.hfs.base.BaseFragment;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.R2;
import com.allalix.live.gensee.presenter.LiveCalenderContract;
import com.allalix.live.gensee.presenter.LiveCalenderPresenter;
import com.allalix.live.gensee.adapter.LiveCalendarAdapter;
import com.allalix.live.gensee.utils.CalendarManager;
import com.allalix.utils.DateUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.lives.entity.EverydaySession;
import com.allalix.yxrequest.lives.entity.PeriodCoursesDetail;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class LiveListFragment extends BaseFragment implements LiveCalenderContract.CalenderView {

    /**
     * Built at field initialisation with this fragment as its view, so load results come back
     * through showPeriodCourses, showEverydaySessions and showLoadError.
     */
    private LiveCalenderPresenter presenter = new LiveCalenderPresenter(this);

    @BindView(R2.id.calendar_left_arrow)
    LinearLayout mCalendarLeftArrow;
    @BindView(R2.id.calendar_month_year_textview)
    TextView mCalendarMonthYearTextview;
    @BindView(R2.id.calendar_right_arrow)
    LinearLayout mCalendarRightArrow;
    @BindView(R2.id.calendar_title_view)
    LinearLayout mCalendarTitleView;
    @BindView(R2.id.view_left_line)
    View mViewLeftLine;
    @BindView(R2.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R2.id.empty)
    LinearLayout mEmpty;
    Unbinder unbinder;

    /**
     * Holds months 1 to 12, not Calendar's 0-based months; nextMonth, previousMonth and goToToday
     * keep it in that range.
     */
    private int currentMonth;
    private int currentYear;
    private LiveCalendarAdapter calendarAdapter;
    private LinearLayoutManager layoutManager;
    private boolean hasTodayCourse = false;//定位到今天是否有课程
    private boolean pendingToday = false;//回到今天后，数据加载完是否需要提示
    private List<PeriodCoursesDetail> courses;
    /**
     * Index of the last course found on today's date in the latest list, or 0; goToToday scrolls
     * here before its own load returns.
     */
    private int scrollPosition;

    /**
     * Month and year are read back from these argument keys only once, in onCreateView; the title
     * and the load use the month as 1 to 12.
     */
    public static LiveListFragment newInstance(int mMonth, int mYear) {
        LiveListFragment fragment = new LiveListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("mMonth", mMonth);
        bundle.putInt("mYear", mYear);
        fragment.setArguments(bundle);
        return fragment;
    }

    private View rootView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflation and wiring happen only on first creation; a reused rootView keeps the month
        // the user navigated to instead of reloading the arguments' month.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live_list, container, false);
            ButterKnife.bind(this, rootView);
            layoutManager = new LinearLayoutManager(getContext());
            mRecyclerView.setLayoutManager(layoutManager);
            calendarAdapter = new LiveCalendarAdapter(getContext());
            // The listener is read from CalendarManager once, here, and is the same one nextMonth
            // and previousMonth notify.
            calendarAdapter.setListener(CalendarManager.getInstance().getCalendarChangeListener());
            mRecyclerView.setAdapter(calendarAdapter);
            mCalendarLeftArrow.setOnClickListener(v -> previousMonth());
            mCalendarRightArrow.setOnClickListener(v -> nextMonth());
            currentYear = getArguments().getInt("mYear");
            currentMonth = getArguments().getInt("mMonth");
            updateTitle(currentYear, currentMonth);
            loadCalendarData(currentYear, currentMonth);
        }
        // Binds on every call so that unbinder is set for onDestroyView even when the cached
        // rootView is reused.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the current month for any result, whatever the request or result code.
        loadCalendarData(currentYear, currentMonth);
    }

    @Override
    public void showPeriodCourses(List<PeriodCoursesDetail> courses) {
        hasTodayCourse = false;
        this.courses = courses;
        // courses must not be null; an empty list shows the empty view and hides the left line.
        mEmpty.setVisibility(courses.size() > 0 ? View.GONE : View.VISIBLE);
        mViewLeftLine.setVisibility(courses.size() > 0 ? View.VISIBLE : View.GONE);

        if (calendarAdapter != null) {
            int position = 0;
            // The loop does not break, so position ends at the last course whose formatted day
            // equals today's; with today's courses at indexes 2 and 3, position is 3, and with
            // none it stays 0, the top.
            for (int i = 0; i < courses.size(); i++) {
                if (TextUtils.equals(DateUtils.formatDay(courses.get(i).getDateBeginTimestamp()),
                        DateUtils.formatDay(new Date().getTime()))) {
                    hasTodayCourse = true;
                    position = i;
                }
            }
            calendarAdapter.setCourses(courses);
            scrollPosition = position;
            scrollToCourse(layoutManager, mRecyclerView, position);
        }

        // pendingToday is cleared once the load after goToToday is shown, or by month navigation.
        if (pendingToday) {
            // Cleared before the toast so each goToToday produces at most one toast.
            pendingToday = false;
            showNoCourseToast();
        }
    }

    @Override
    public void showEverydaySessions(List<EverydaySession> list) {
    }

    @Override
    public void showLoadError() {
        // The adapter is not touched, so courses from an earlier load stay in it behind the empty
        // view.
        mViewLeftLine.setVisibility(View.GONE);
        mEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; unbinding twice throws in the binding class.
        unbinder.unbind();
    }

    final void nextMonth() {
        // Cancels a pending goToToday toast so the new month's list does not trigger it.
        pendingToday = false;
        currentMonth++;
        // Month 12 of year Y becomes month 1 of year Y+1.
        if (currentMonth > 12) {
            currentYear++;
            currentMonth = 1;
        }
        CalendarManager.CalendarChangeListener calendarChangeListener =
                CalendarManager.getInstance().getCalendarChangeListener();
        // The listener may be null, in which case only the title and data change.
        if (calendarChangeListener != null) {
            calendarChangeListener.onMonthChanged(currentMonth, currentYear);
        }

        updateTitle(currentYear, currentMonth);
        loadCalendarData(currentYear, currentMonth);
    }

    final void previousMonth() {
        pendingToday = false;
        currentMonth--;
        // Month 1 of year Y becomes month 12 of year Y-1.
        if (currentMonth <= 0) {
            currentYear--;
            currentMonth = 12;
        }
        CalendarManager.CalendarChangeListener calendarChangeListener =
                CalendarManager.getInstance().getCalendarChangeListener();
        if (calendarChangeListener != null) {
            calendarChangeListener.onMonthChanged(currentMonth, currentYear);
        }
        updateTitle(currentYear, currentMonth);
        loadCalendarData(currentYear, currentMonth);
    }

    private void updateTitle(int year, int month) {
        // For month 3 the title ends in "3月", with no zero padding.
        mCalendarMonthYearTextview.setText(year + "年" + month + "月");
    }

    private void loadCalendarData(int year, int month) {
        // Builds the start from "year/month/01" and the end from getMonthEndDate, both as millis,
        // so the query covers the whole calendar month.
        presenter.loadPeriodCourses(DateUtils.getStartOfDayMillis(year + "/" + month + "/01"),
                DateUtils.getEndOfDayMillis(DateUtils.getMonthEndDate(year, month)));
    }

    public void goToToday() {
        pendingToday = true;
        Calendar calendar = Calendar.getInstance();
        currentYear = calendar.get(Calendar.YEAR);
        // Only the month number is compared; when it differs the old month's courses are cleared
        // so they don't show under the new title while loading.
        if (currentMonth != calendar.get(Calendar.MONTH) + 1) {
            calendarAdapter.setCourses(null);
        }
        currentMonth = calendar.get(Calendar.MONTH) + 1;
        updateTitle(currentYear, currentMonth);
        loadCalendarData(currentYear, currentMonth);
        // Uses the position from the list shown before this call; when the new load arrives,
        // showPeriodCourses scrolls again.
        scrollToCourse(layoutManager, mRecyclerView, scrollPosition);
    }

    /**
     * 滑动到指定位置
     */
    private void scrollToCourse(LinearLayoutManager linearLayoutManager, RecyclerView recyclerView, int position) {
        // A target at or above the first visible item, or below the last, is brought into view
        // with scrollToPosition; one already on screen is scrolled up by its child's top so it
        // lands at the top, e.g. first visible 4 and target 6 takes child 2.
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            recyclerView.scrollToPosition(position);
        }
    }

    private void showNoCourseToast() {
        // Gives no toast when today has a course or no list has arrived yet.
        if (hasTodayCourse) return;
        if (courses == null) return;

        String nextCourseDate;
        long nextCourseTimestamp = 0;
        int position = 0;
        // Stops at the first course in list order that starts after the current time.
        for (int i = 0; i < courses.size(); i++) {
            if (courses.get(i).getDateBeginTimestamp() > new Date().getTime()) {
                nextCourseTimestamp = courses.get(i).getDateBeginTimestamp();
                position = i;
                break;
            }
        }

        // A timestamp of 0 means no later course was found; the toast then only says there is no
        // course today and position 0 scrolls to the top.
        if (nextCourseTimestamp != 0) {
            nextCourseDate = "今天没课，最近" + DateUtils.formatWithPattern(nextCourseTimestamp, "MM月dd日") + "有课";
        } else {
            nextCourseDate = "今天没课";
        }
        ToastUtils.showShortText(getActivity(), nextCourseDate);
        scrollToCourse(layoutManager, mRecyclerView, position);
    }
}
