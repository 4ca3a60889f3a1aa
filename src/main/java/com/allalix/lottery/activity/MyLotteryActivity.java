/*
 * Shows three LotteryFragment pages in a ViewPager, with a linked TabLayout whose tabs read
 * pending, drawn and won. onCreate reads the start tab from the intent extra
 * "activity_my_lottery_index" (default 0) and finds the views. setupPages then builds the page
 * lists once, attaches the adapter, links the tabs and selects the start page.
 */
package com.allalix.lottery.activity;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.lottery.R;
import com.allalix.lottery.fragment.LotteryFragment;
import com.allalix.yxdnaui.TabLayout;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/lottery/activity/MyLotteryActivity")
public class MyLotteryActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyPagerAdapter pagerAdapter;
    private List<LotteryFragment> fragments;
    private List<String> titles;
    private int initialIndex;

    private void initViews() {
        tabLayout = findViewById(R.id.lottery_tabs);
        viewPager = findViewById(R.id.viewpager);
    }

    private void setupPages() {
        if (fragments == null) {
            fragments = new ArrayList<>();
            titles = new ArrayList<>();
            titles.add("待开奖");
            titles.add("已开奖");
            titles.add("中奖");

            // Each page gets its own integer argument; list order must match titles index for
            // index.
            fragments.add(LotteryFragment.newInstance(2));
            fragments.add(LotteryFragment.newInstance(3));
            fragments.add(LotteryFragment.newInstance(4));
        }
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        // Selected after the adapter is set and the tabs are linked, so the tab row shows the same
        // page.
        viewPager.setCurrentItem(initialIndex);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_lottery);
        initialIndex = getIntent().getIntExtra("activity_my_lottery_index", 0);
        initViews();
        setupPages();
    }

    /**
     * getCount comes from titles while getItem indexes fragments, so the two lists must stay the
     * same length.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {
        List<LotteryFragment> fragments;
        List<String> titles;

        public MyPagerAdapter(FragmentManager supportFragmentManager, List<LotteryFragment> fragments, List<String> titles) {
            super(supportFragmentManager);
            this.fragments = fragments;
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
