/*
 * Hosts a calendar of live courses in a single content frame, keeping the shown year and month in
 * fields that start at the current date. Fragments report back through a listener registered on
 * the shared CalendarManager. Month changes update the fields, and course taps open either the
 * course home page or the introduction screen, whose OK result is forwarded to the calendar and
 * list fragments. The title bar's right button goes back to the month of the Calendar read in
 * onCreate. onDestroy removes the listener.
 */
package com.allalix.live.gensee.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.base.LivePref;
import com.allalix.live.gensee.fragment.LiveCalendarFragment;
import com.allalix.live.gensee.fragment.LiveListFragment;
import com.allalix.live.gensee.utils.CalendarManager;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;

import java.util.Calendar;

/**
 * 点播日历表【包括日历/直播】
 */
public class LiveCalendarActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    /**
     * Holds the most recent transaction. Every method that uses it begins a new one first.
     */
    private FragmentTransaction transaction;
    private YxTitleContainer titleContainer;
    private ImageView leftArrowView;
    private ImageView rightArrowView;
    private TextView monthTextView;
    private LiveCalendarFragment calendarFragment;
    private LiveListFragment listFragment;

    private int year;
    private int month;

    /**
     * Request code for the course introduction screen, matched in onActivityResult.
     */
    private static final int REQUEST_COURSE_INTRO = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_calendar);

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts January as 0, so adding 1 stores months as 1 to 12. For example,
        // March gives 2 + 1 = 3.
        month = calendar.get(Calendar.MONTH) + 1;

        fragmentManager = getSupportFragmentManager();

        titleContainer = (YxTitleContainer) findViewById(R.id.title);
        titleContainer.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onLeftButtonClick() {
                finish();
            }

            @Override
            public void onRightButtonClick() {
                UmengEvent.onEvent(LiveCalendarActivity.this, "");

                MobclickAgent.onEvent(LiveCalendarActivity.this, "");
                // Reads the Calendar captured in onCreate, so the reset goes to the year and month
                // current when the screen was created, not at the time of the click.
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH) + 1;

                if (calendarFragment != null && calendarFragment.isVisible()) {
                    fragmentManager.beginTransaction().remove(calendarFragment);
                    // Builds a new calendar fragment for the reset month. Its replace call swaps
                    // out whatever the content frame holds.
                    showCalendarFragment();
                }

                if (listFragment != null && listFragment.isVisible()) {
                    // The list fragment moves to today itself rather than being rebuilt.
                    listFragment.goToToday();
                }
            }
        });

        // The commit runs asynchronously, so the listener below is registered before this
        // fragment's views are created.
        showCalendarFragment();

        CalendarManager.getInstance().setCalendarChangeListener(new CalendarManager.CalendarChangeListener() {
            @Override
            public void onEnterCourse(String idx) {
                Intent intent = new Intent(LiveCalendarActivity.this, CourseHomePageActivity.class);
                intent.putExtra("extra_courseid", idx);
                startActivity(intent);
            }

            @Override
            public void onBookCourse(String idx) {
                UmengEvent.onEvent(LiveCalendarActivity.this, "");
                Intent intent = new Intent(LiveCalendarActivity.this, CourseIntroductionActivity.class);
                intent.putExtra("extra_courseid", idx);
                // Started for a result so that an OK result can be passed on to the fragments in
                // onActivityResult.
                startActivityForResult(intent, REQUEST_COURSE_INTRO);
            }

            @Override
            public void onMonthChanged(int month, int year) {
                MobclickAgent.onEvent(LiveCalendarActivity.this, "");
                setMonthYear(month, year);
            }

            @Override
            public void onNextWeekVisibleChanged(boolean isNextWeekVisible) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_COURSE_INTRO && resultCode == RESULT_OK) {
            // Each fragment field stays null until its show method runs, so only fragments that
            // have been created receive the result.
            if (calendarFragment != null) {
                calendarFragment.onActivityResult(requestCode, resultCode, data);
            }

            if (listFragment != null) {
                listFragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private void showCalendarFragment() {
        // The flag is true for teachers and for anyone who is not a student. The fragment is built
        // from the current month and year fields, so callers must set those first.
        calendarFragment = LiveCalendarFragment.newInstance(LivePref.isTeacher()
                || !LivePref.isStudent(), month, year);
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, calendarFragment).commit();
    }

    private void showListFragment() {
        listFragment = LiveListFragment.newInstance(month, year);
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_frame, listFragment).commit();
    }

    /**
     * Hides from, then adds to if it is not yet attached, or otherwise just shows it. Both
     * fragments therefore stay attached, whereas replace would destroy the current one.
     */
    public void switchFragment(Fragment from, Fragment to) {
        transaction = fragmentManager.beginTransaction();
        if (!to.isAdded()) {
            transaction.hide(from)
                    .add(R.id.content_frame, to)
                    .commit();
        } else {
            transaction.hide(from)
                    .show(to)
                    .commit();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the listener so that the shared manager no longer calls into this finished
        // activity.
        CalendarManager.getInstance().removeCalendarChangeListener();
    }

    /**
     * Only stores the values, without redrawing anything. They take effect the next time a
     * fragment is created.
     */
    public void setMonthYear(int month, int year) {
        this.month = month;
        this.year = year;
    }

}
