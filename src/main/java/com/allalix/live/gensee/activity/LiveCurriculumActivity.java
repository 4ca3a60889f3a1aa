/*
 * Hosts the course calendar fragment for the current month and year, taken from the device clock
 * at creation. The title bar's right view triggers a calendar refresh.
 */
package com.allalix.live.gensee.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.live.gensee.R;
import com.allalix.live.gensee.base.LivePref;
import com.allalix.live.gensee.fragment.LiveCurriculumFragment;
import com.allalix.yxdnaui.YxTitleBar3a;

import java.util.Calendar;

/**
 * 课程日历
 */
public class LiveCurriculumActivity extends BaseActivity {

    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private LiveCurriculumFragment curriculumFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_curriculum);

        initFragment();
    }

    private void initFragment() {
        //初始化当前时间
        Calendar currentTime = Calendar.getInstance();
        int year = currentTime.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to pass a value from 1 to 12; for example,
        // March gives 2 + 1 = 3.
        int month = currentTime.get(Calendar.MONTH) + 1;
        // The first flag is true for teachers and for anyone LivePref does not mark as a student.
        curriculumFragment = LiveCurriculumFragment.newInstance(LivePref.isTeacher() || !LivePref.isStudent(), month, year);
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // replace removes whatever the container holds, so after recreation any restored fragment
        // is swapped for a fresh one built for the current month.
        transaction.replace(R.id.fragmentContainer, curriculumFragment).commit();
        YxTitleBar3a title = (YxTitleBar3a) findViewById(R.id.title);
        title.getBottomView().setVisibility(View.GONE);
        // The click goes to the fragment kept in the field, which is the one committed just above.
        title.getRightTitleView().setOnClickListener(view -> curriculumFragment.refreshCalendar());
    }

}
