/*
 * Lists past intelligent-practice records, one pager page per subject tab. onCreate reads whether
 * unfinished practices are wanted, builds the pager and tabs, then gives a PracticeRecordPresenter
 * this activity as its view and asks it to refresh. The presenter answers through showHistory,
 * which hands the list to the pager adapter, or through showError, which shows a short toast.
 */
package com.allalix.hfs.raise.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.adapter.PracticeHistoryPaperAdapter;
import com.allalix.hfs.raise.contract.IntelligentPracticeHistoryContract;
import com.allalix.hfs.raise.presenter.PracticeRecordPresenter;
import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.tablayout.TabLayout;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.raise.entity.SubjectPractice;

import java.util.List;

@Route(path = "/raise/IntelligentPracticeHistoryActivity")
public class IntelligentPracticeHistoryActivity extends BaseActivity
        implements IntelligentPracticeHistoryContract.View {
    /**
     * Intent extra key for the unfinished flag; a missing extra reads as false.
     */
    public static final String SHOW_UNFINISHED_KEY = "KEY_SHOW_UNFINISHED";

    public boolean showUnfinished;

    /**
     * Assigned in initView and kept as a field because showHistory feeds presenter results into
     * it.
     */
    public PracticeHistoryPaperAdapter paperAdapter;

    private void initView() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(paperAdapter =
                new PracticeHistoryPaperAdapter(
                        getSupportFragmentManager(), showUnfinished));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.subject_tabs);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Logs an analytics event on every tab selection; reselecting and unselecting do
                // nothing.
                UmengEvent.onEvent(getContext(), "kb_znlxjl_Bqhxk");
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEventId("lx_lxjlytfbg_self_click");
        setContentViewWithTitleBar(R.layout.activity_intelligent_history, R.id.title);
        Intent intent = getIntent();
        showUnfinished = intent
                .getBooleanExtra(SHOW_UNFINISHED_KEY, false);

        // initView must run before the presenter refresh, since showHistory writes to
        // paperAdapter, which initView creates.
        initView();

        PracticeRecordPresenter presenter = new PracticeRecordPresenter(new RaiseTask());
        presenter.setView(this);
        presenter.refresh(showUnfinished);
    }

    @Override
    public void showHistory(List<SubjectPractice> practices) {
        paperAdapter.setData(practices);
    }

    @Override
    public void showError(String msg) {
        ToastUtils.showShortText(this, msg);
    }
}
