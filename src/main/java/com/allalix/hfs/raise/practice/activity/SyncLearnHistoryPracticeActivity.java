/*
 * Shows the user's practice history, split into subject tabs backed by a pager of fragments.
 * onCreate lays out the views, then builds a SyncLearnPracticeRecordPresenter on a SyncLearnTask,
 * attaches this screen and asks for the history. The presenter answers through showHistoryList,
 * which fills the pager adapter, or through showEmptyView, which swaps the content for the empty
 * page. initView must run before the load, because both callbacks use the fields it sets.
 */
package com.allalix.hfs.raise.practice.activity;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.practice.adapter.SyncLearnPracticeHistoryPagerAdapter;
import com.allalix.hfs.raise.practice.contract.SyncLearnPracticeHistoryContract;
import com.allalix.hfs.raise.practice.presenter.SyncLearnPracticeRecordPresenter;
import com.allalix.hfs.raise.practice.task.SyncLearnTask;
import com.allalix.page.YxPage1A;
import com.allalix.ui.tablayout.TabLayout;
import com.allalix.yxrequest.raise.entity.SubjectPractice;

import java.util.List;

/**
 * 同步学日记
 */

public class SyncLearnHistoryPracticeActivity extends BaseActivity implements SyncLearnPracticeHistoryContract.View {

    /**
     * Receives the subject list from the presenter.
     */
    private SyncLearnPracticeHistoryPagerAdapter historyAdapter;
    private LinearLayout contentLayout;
    private YxPage1A emptyView;

    private void initView() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        historyAdapter = new SyncLearnPracticeHistoryPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(historyAdapter);
        TabLayout subjectTabs = (TabLayout) findViewById(R.id.subject_tabs);
        // The tab listener does nothing for any event. Tab changes come only from
        // setupWithViewPager.
        subjectTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        subjectTabs.setupWithViewPager(viewPager);
        contentLayout = (LinearLayout) findViewById(R.id.content_ll);
        emptyView = (YxPage1A) findViewById(R.id.not_data_view);

    }

    @Override
    public void showEmptyView() {
        // Hides the whole content block, tabs included, and shows the empty page in its place.
        contentLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showHistoryList(List<SubjectPractice> titles) {
        // Only the adapter is updated. The tabs follow because they are bound to the pager.
        historyAdapter.setData(titles);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synclearn_practice_history);
        initView();
        SyncLearnPracticeRecordPresenter recordPresenter = new SyncLearnPracticeRecordPresenter(new SyncLearnTask());
        // Attached before the load call, so a result can reach this view.
        recordPresenter.attachView(this);
        recordPresenter.loadPracticeHistory();
    }
}
