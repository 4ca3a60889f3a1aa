/*
 * Shows an exam's report as tabs. onCreate reads the exam id and mode from the intent and asks
 * GossipHomePresenter for the exam brief. showExamBrief then builds a pager whose first page
 * covers all subjects and whose other pages each cover one paper. Every page is a GossipFragment
 * built from the paper id, exam id, subject title and exam mode, so examId and examMode must be
 * set before the brief arrives. The tab strip is tied to the pager, so tab titles come from
 * getPageTitle.
 */
package com.allalix.exam.gossip.view;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.exam.R;
import com.allalix.exam.gossip.contract.GossipContract;
import com.allalix.exam.gossip.presenter.GossipHomePresenter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.yxdnaui.TabLayout;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.v3.enums.ExamMode;
import com.allalix.yxrequest.v3.exam.entity.ExamBrief;
import com.allalix.yxrequest.v3.exam.entity.PaperBrief;

import java.io.Serializable;

@Route(path = "/exam/gossip/view/GossipActivity")
public class GossipActivity extends BaseActivity implements GossipContract.GossipHomeView {

    /**
     * These are intent extra keys. EXTRA_EXAM_MODE must carry a Serializable ExamMode, because
     * onCreate casts it.
     */
    public static final String EXTRA_EXAM_ID = "examId";
    public static final String EXTRA_EXAM_MODE = "examMode";

    @BindView(R.id.titleBar)
    YxTitleBar1b mTitleBar;
    @BindView(R.id.tabs)
    TabLayout mTabs;
    @BindView(R.id.pager)
    ViewPager mPager;
    public GossipHomePresenter presenter = new GossipHomePresenter(this);
    public MyPagerAdapter pagerAdapter;
    public String examId;
    public ExamMode examMode;

    public long resumeTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gossip);
        ButterKnife.bind(this);
        examId = getIntent().getStringExtra(EXTRA_EXAM_ID);
        Serializable serializableExtra = getIntent().getSerializableExtra(EXTRA_EXAM_MODE);
        // A missing mode leaves examMode null. Fragments then receive a null mode and use rank
        // type 0.
        examMode = serializableExtra != null ? (ExamMode) serializableExtra : null;
        presenter = new GossipHomePresenter(this);
        presenter.loadExamBrief(examId);
        mTitleBar.getBottomView().setVisibility(View.GONE);

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void showExamBrief(ExamBrief data) {
        // A new adapter is built for each brief, so a repeated showExamBrief replaces the pages
        // rather than adding to them.
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        pagerAdapter.setBrief(data);
        mPager.setAdapter(pagerAdapter);
        mTabs.setupWithViewPager(mPager);
        mTabs.setTabMode(0);
        mTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Forwards the selected tab's title text to the private onTabSelected.
                GossipActivity.this.onTabSelected(tab.getText().toString());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void onTabSelected(String subject) {


    }

    /**
     * Page 0 is the all-subjects page, and page n for n ≥ 1 maps to papers.get(n - 1). For
     * example, a brief with three papers gives getCount 4, and position 2 shows the second paper.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {
        public ExamBrief brief;

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public ExamBrief getBrief() {
            return brief;
        }

        public void setBrief(ExamBrief brief) {
            this.brief = brief;
        }

        @Override
        public int getCount() {
            // setBrief must run before the pager asks for the count. The extra 1 is the
            // all-subjects page.
            return brief.getPapers().size() + 1;
        }

        @Override
        public Fragment getItem(int position) {
            // The all-subjects page gets an empty paperId and the title "全科". GossipFragment
            // compares against this title to choose whole-exam requests.
            return GossipFragment.newInstance(position == 0 ? "" : ((PaperBrief) brief.getPapers().get(position - 1)).getPaperId(),
                    examId,
                    position == 0 ? "全科" : ((PaperBrief) brief.getPapers().get(position - 1)).getSubject(),
                    examMode);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "全科";
            }
            return ((PaperBrief) brief.getPapers().get(position - 1)).getSubject();
        }
    }

}
