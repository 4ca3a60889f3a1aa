/*
 * Shows the question analysis of one exam, with one tab and one ViewPager page per paper. onCreate
 * reads the exam and paper ids from the intent and builds the views and pager adapter. It then
 * asks ExamPresenter to load the exam and separately fetches join counts. When the presenter calls
 * showExamBrief, each paper gets the exam's time, name and type and is added to papers. setupTabs
 * then hands that list to the adapter, selects the tab whose paper id matches paperId and styles
 * the tab views. The title bar's right action opens the wrong-question export screen for the exam.
 */
package com.allalix.exam.paperAnalysis.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.exam.ExamContract;
import com.allalix.exam.ExamPresenter;
import com.allalix.exam.R;
import com.allalix.exam.paperAnalysis.fragment.QuestionAnalyzeFragment;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.h5.export.WrongExportActivity;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.nodata.NoDataView;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxdnaui.TabLayout;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.networkmodule.rx.YxSchedulers;
import com.allalix.networkmodule.rx.YxSubscriber;
import com.allalix.yxdnaui.YxTitleBar3a;
import com.allalix.yxrequest.ServiceCreator;
import com.allalix.yxrequest.raise.PracticesService;
import com.allalix.yxrequest.raise.entity.ExamJoinNum;
import com.allalix.yxrequest.v3.exam.entity.ExamBrief;
import com.allalix.yxrequest.v3.exam.entity.PaperBrief;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Route(path = "/exam/paperAnalysis/activity/PaperAnalysisActivity")
public class PaperAnalysisActivity extends BaseActivity implements ExamContract.View {
    public YxTitleBar3a titleBar21;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public String examId;
    /**
     * Filled by showExamBrief, which appends without clearing. The adapter receives this same list
     * object in setupTabs.
     */
    public List<PaperBrief> papers = new ArrayList<>();
    /**
     * The papers whose sub paper type is 2, gathered in showExamBrief.
     */
    public List<PaperBrief> specialPapers = new ArrayList<>();
    public ExamContract.Presenter presenter;
    public MyPagerAdapter pagerAdapter;
    /**
     * Tab shown first; stays 0 when no paper matches paperId.
     */
    public int currentIndex = 0;
    public static final String EXTRA_EXAM_ID = "extra_examId";
    public static final String EXTRA_PAPER_ID = "extra_paperId";

    /**
     * Optional; when non-empty it picks the first tab and makes every page get a show flag of 1.
     */
    public String paperId;
    /** How many students sat the exam and how many started a practice; null until the answer arrives. */
    public ExamJoinNum examJoinNum;


    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        titleBar21 = findViewById(R.id.titleBar);
        titleBar21.getRightTitleView().setOnClickListener(v -> {
            // A tap that follows another too quickly is dropped, so only one export screen opens.
            if (CommonUtils.isFastDoubleClick()) {
                return;
            }
            Intent intent = new Intent(this, WrongExportActivity.class);
            intent.putExtra("examId", examId);
            startActivity(intent);
        });
        // examId is copied into the adapter here, which is why onCreate reads it from the intent
        // before calling initView.
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager(), examId);
        viewPager.setAdapter(pagerAdapter);
    }

    public ExamJoinNum getExamJoinNum() {
        return examJoinNum;
    }

    public List<PaperBrief> getPapers() {
        // Never returns null.
        return papers == null ? new ArrayList<>() : papers;
    }

    /**
     * Called with the selected tab's text; does nothing here.
     */
    public void onTabTitleChanged(String tabTitle) {
    }

    /**
     * Gives each tab a custom view with a title and a red dot. The first tab starts bold in c12
     * and the others regular in c25, the same styles the selection listener applies. Runs after
     * setupWithViewPager, which creates the tabs.
     */
    public final void initTabViews() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            boolean isWithCtb = false;
            String tabTitle = "";
            // Tabs past the adapter's count get an empty title and no red dot.
            if (pagerAdapter.getCount() - 1 >= i) {
                PaperBrief paperBrief = pagerAdapter.getPaperBrief(i);
                isWithCtb = (paperBrief != null && paperBrief.isWithCtb());
                tabTitle = pagerAdapter.getPageTitle(i).toString();
            }
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View view = LayoutInflater.from(this).inflate(R.layout.view_wrong_ti_book_tab,
                        null);
                TextView tvTab = (TextView) view.findViewById(R.id.tvTab);
                ImageView ivRedNotice = (ImageView) view.findViewById(R.id.ivRedNotice);

                tvTab.setText(tabTitle);
                tab.setCustomView(view);
                if (i == 0) {
                    tvTab.setTypeface(Typeface.DEFAULT_BOLD);
                    tvTab.setTextColor(ContextCompat.getColor(this, R.color.c12));
                } else {
                    tvTab.setTypeface(Typeface.DEFAULT);
                    tvTab.setTextColor(ContextCompat.getColor(this, R.color.c25));
                }
                // The red dot shows only for papers that report isWithCtb.
                if (isWithCtb) {
                    ivRedNotice.setVisibility(View.VISIBLE);
                } else {
                    ivRedNotice.setVisibility(View.GONE);
                }
            }
        }
    }

    public final void setupTabs() {
        pagerAdapter.setPapers(papers, paperId);
        // If several papers match, the last one wins. getPaperId is called without a null check,
        // so it must not be null.
        for (int i = 0; i < papers.size(); i++) {
            if (papers.get(i).getPaperId().equals(paperId)) {
                currentIndex = i;
            }
        }
        // Builds the tabs from the adapter's page titles, so setPapers must run first.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                UmengEvent.onEvent(PaperAnalysisActivity.this, "exam_stjx_Bxkqh");
                viewPager.setCurrentItem(tab.getPosition());
                onTabTitleChanged(tab.getText().toString());

                View view = tab.getCustomView();
                if (view != null) {
                    TextView textView = (TextView) view.findViewById(R.id.tvTab);
                    if (textView != null) {
                        textView.setTypeface(Typeface.DEFAULT_BOLD);
                        textView.setTextColor(ContextCompat.getColor(PaperAnalysisActivity.this,
                                R.color.c12));
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    TextView textView = (TextView) view.findViewById(R.id.tvTab);
                    if (textView != null) {
                        textView.setTypeface(Typeface.DEFAULT);
                        textView.setTextColor(ContextCompat.getColor(PaperAnalysisActivity.this,
                                R.color.c25));
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }


        });
        initTabViews();
        viewPager.setCurrentItem(currentIndex);
    }


    @Override
    public void showLockState(boolean lock) {
        // Shows or hides the progress overlay as the presenter requests.
        findViewById(R.id.rl_progress_pager).setVisibility(lock ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result that carries a non-empty SUC extra closes this screen, whatever the request
        // or result code.
        if (data != null) {
            String suc = data.getStringExtra("SUC");
            if (!TextUtils.isEmpty(suc)) {
                finish();
            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.startPageTimer("ks_stjx_self_in");
        setContentView(R.layout.activity_subject_analysis);
        examId = getIntent().getStringExtra(EXTRA_EXAM_ID);
        paperId = getIntent().getStringExtra(EXTRA_PAPER_ID);
        initView();
        ExamPresenter examPresenter = new ExamPresenter(this);
        presenter = examPresenter;
        // The page number is set before loadExam so the request uses page 1.
        examPresenter.setPageNum(1);
        presenter.loadExam(examId);
        // Runs alongside loadExam and only stores the answer in examJoinNum, which getExamJoinNum
        // returns. The subscription is registered through addDisposable.
        addDisposable(ServiceCreator.create(PracticesService.class).getJoinNum(examId)
                .compose(YxSchedulers.applySchedulers())
                .subscribeWith(new YxSubscriber<YxHttpResult<ExamJoinNum>>() {
                    @Override
                    public void onValue(YxHttpResult<ExamJoinNum> result) {
                        examJoinNum = result.getData();
                    }
                }));
    }

    @Override
    public void showEntranceEnabled(boolean enabled) {
        // Every call, whatever the flag, shows the network-error no-data view.
        new NoDataView().attachTo(this).showNetworkError();
    }

    @Override
    public void showExamBrief(ExamBrief examBrief) {
        // A null paper list adds nothing, but setupTabs still runs and the pager then has no
        // pages.
        List<PaperBrief> papList = examBrief.getPapers();
        if (papList != null) {
            Iterator paperIterator = papList.iterator();
            while (paperIterator.hasNext()) {
                PaperBrief paper = (PaperBrief) paperIterator.next();
                paper.setTime(examBrief.getTime());
                paper.setName(examBrief.getName());
                paper.setType(examBrief.getType());
                papers.add(paper);
                // Only sub paper type 2 also goes into specialPapers; every paper goes into
                // papers.
                if (paper.getSubPaperType() != 2) {
                    continue;
                }
                specialPapers.add(paper);
            }

        }
        setupTabs();
    }

    /**
     * Builds one QuestionAnalyzeFragment per paper, titled by its subject, and keeps the pages it
     * has created in a map keyed by position.
     */
    public static class MyPagerAdapter extends FragmentPagerAdapter {
        public String examId;
        public List<PaperBrief> papers;
        public String paperId;
        public Map<Integer, QuestionAnalyzeFragment> fragments = new HashMap<>();

        public MyPagerAdapter(FragmentManager fm, String examId) {
            super(fm);
            this.examId = examId;
        }


        public PaperBrief getPaperBrief(int position) {
            // Returns null for an empty list or a position past the end; with 3 papers, position 3
            // gives null.
            if (ListUtils.isEmpty(papers) || papers.size() - 1 < position) {
                return null;
            } else {
                return papers.get(position);
            }


        }

        public void setPapers(List<PaperBrief> papers, String paperId) {
            this.papers = papers;
            this.paperId = paperId;
            // Because getItemPosition returns POSITION_NONE, this makes the pager rebuild every
            // page.
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Keeps the map limited to pages the adapter still holds.
            fragments.remove(position);
        }

        @Override
        public int getCount() {
            return papers == null ? 0 : papers.size();
        }

        @Override
        public Fragment getItem(int position) {
            // The flag is 1 when paperId is non-empty and 0 otherwise, the same for every page.
            int isShowCtb = 0;
            if (!TextUtils.isEmpty(paperId)) {
                isShowCtb = 1;
            }
            QuestionAnalyzeFragment fragment = QuestionAnalyzeFragment.newInstance(examId, papers.get(position), isShowCtb);
            fragments.put(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            return papers.get(position).getSubject();
        }

        // Recreate pages whenever the paper list changes
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
