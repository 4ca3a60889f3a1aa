/*
 * Shows one tab per paper in the list passed by start(), and the selected paper's answers in a
 * single fragment. start() packs the briefs as JSON plus the exam id, starting tab and paper type;
 * onCreate unpacks them, sets the title and attaches the fragment. The first onResume builds the
 * tabs, and the starting tab and every later selected tab go through loadAnswer. loadAnswer caches
 * answers by paper id and shows an async reply only if that paper is still current.
 */
package com.allalix.exam.paperAnalysis.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.reflect.TypeToken;
import com.allalix.exam.R;
import com.allalix.exam.R2;
import com.allalix.exam.paperAnalysis.contract.PaperAnalysisContract;
import com.allalix.exam.paperAnalysis.presenter.PaperAnalyzePresenter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxdnaui.TabLayout;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.exam.entity.PaperAnswer;
import com.allalix.yxrequest.v3.exam.entity.PaperBrief;
import com.allalix.yxrequest.v3.exam.entity.PaperQuestionDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

public class PaperOverViewActivity extends BaseActivity implements PaperAnalysisContract.PaperAnalyzeView {

    /**
     * 0 selects PaperFragment and the answer-sheet title; any other value selects
     * OriginPaperFragment and the original-paper title.
     */
    public int paperType = 0;

    /**
     * Answers already fetched, keyed by paper id; loadAnswer serves a tab from here before asking
     * the presenter.
     */
    public HashMap<String, PaperAnswer> answers = new HashMap<>();

    @BindView(R2.id.yxTitle)
    YxTitleBar1b yxTitle;
    @BindView(R2.id.tabs)
    TabLayout tabs;

    public String examId;

    public BasePaperFragment paperFragment;
    public PaperAnalyzePresenter presenter;

    public List<PaperBrief> paperBriefs = new ArrayList<>();

    /**
     * Extra keys shared by start() and the readers in onCreate and initTabs; the briefs travel as
     * one JSON string rather than as objects.
     */
    public static final String PAPER_BRIEFS_KEY = "extra_paper_briefs";
    public static final String EXAM_ID_KEY = "exam_id";
    public static final String TAB_INDEX_KEY = "tab_index";
    public static final String TYPE_PAPER_KEY = "type_paper";

    /**
     * Tabs are built on the first onResume only, so later resumes do not add a second set of tabs.
     */
    public boolean needTabInit = true;

    private void initTabs() {
        // The starting tab's answer is requested directly in the loop because its selection below
        // happens before any listener is registered.
        int index = getIntent().getIntExtra(TAB_INDEX_KEY, 0);
        for (int i = 0; i < paperBriefs.size(); i++) {
            final PaperBrief brief = paperBriefs.get(i);
            if (index == i) {
                loadAnswer(brief.getPaperId(), brief.getPid());
            }
            tabs.addTab(tabs.newTab().setTag(brief).setText(brief.getSubject()));
        }
        TabLayout.Tab tab = tabs.getTabAt(index);
        if (tab != null) {
            tab.select();
        }
        // Registered after the initial select(), so the starting tab is loaded once rather than
        // twice.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Object tag = tab.getTag();
                if (tag instanceof PaperBrief) {
                    PaperBrief brief = (PaperBrief) tag;
                    loadAnswer(brief.getPaperId(), brief.getPid());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * With clearTask, NEW_TASK and CLEAR_TOP are set, so activities above an existing instance in
     * the task are closed instead of stacking another copy.
     */
    public static void start(Context context, List<PaperBrief> paperBriefs,
                             String examId,
                             int paperIndex, int paperType, boolean clearTask) {
        Intent intent = new Intent(context, PaperOverViewActivity.class);
        intent.putExtra(PAPER_BRIEFS_KEY, JsonUtils.toJson3(paperBriefs));
        intent.putExtra(EXAM_ID_KEY, examId);
        intent.putExtra(TAB_INDEX_KEY, paperIndex);
        intent.putExtra(TYPE_PAPER_KEY, paperType);
        if (clearTask) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    public final void showPaperFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Reuses a fragment already sitting in the container, such as one restored after
        // recreation, so a second one is not added over it.
        if (paperFragment == null && fm.findFragmentById(R.id.content) instanceof BasePaperFragment) {
            paperFragment = (BasePaperFragment) fm.findFragmentById(R.id.content);
        }
        if (paperFragment == null) {
            if (paperType == 0) {
                paperFragment = new PaperFragment();
            } else {
                paperFragment = new OriginPaperFragment();
            }
        }
        if (!paperFragment.isAdded()) {
            ft.add(R.id.content, paperFragment);
        }
        ft.show(paperFragment);
        // Allowing state loss lets the commit go through even after the activity state has been
        // saved.
        ft.commitAllowingStateLoss();
    }

    public String currentPaperId = "";

    /**
     * The brief's pid is passed to the presenter as the subject id. Needs paperFragment, which
     * onCreate creates only when the brief list is non-empty.
     */
    public final void loadAnswer(String paperId, String subjectId) {
        if (presenter == null) {
            presenter = new PaperAnalyzePresenter(this);
        }
        // Set before the request so the callback can tell whether its paper is still the one on
        // screen.
        currentPaperId = paperId;
        if (answers.containsKey(paperId)) {
            PaperAnswer answer = answers.get(paperId);
            paperFragment.showPaperAnswer(answer);
            return;
        }

        // Example: tab A requests, the user switches to B, then A's reply arrives; A is cached but
        // not shown, since currentPaperId now holds B's id. A null answer is not cached, so
        // reselecting that tab asks again, but it is still passed on when current.
        presenter.loadPaperAnswer(examId, paperId, subjectId, (paperId1, answer) -> {
            if (answer != null) {
                answers.put(paperId1, answer);
            }
            if (currentPaperId.equals(paperId1)) {
                paperFragment.showPaperAnswer(answer);
            }
            return Unit.INSTANCE;

        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startPageTimer("ks_dtk_self_in");
        setContentView(R.layout.activity_paper_overview);

        ButterKnife.bind(this);
        try {
            String briefsJson = getIntent().getStringExtra(PAPER_BRIEFS_KEY);
            paperBriefs = JsonUtils.fromJson(briefsJson, new TypeToken<List<PaperBrief>>() {}.getType());
            if (!ListUtils.isEmpty(paperBriefs)) {
                examId = getIntent().getStringExtra(EXAM_ID_KEY);
                paperType = getIntent().getIntExtra(TYPE_PAPER_KEY, 0);
                yxTitle.getTitleView().setText(paperType == 0
                        ? "查看答题卡" : "查看原卷");
                // Only reached with a non-empty brief list; with none, no fragment is created.
                showPaperFragment();
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needTabInit) {
            initTabs();
            needTabInit = false;
        }
    }

    @Override
    public void showPaperAnswer(PaperAnswer answer) {

    }

    @Override
    public void showQuestionDetail(PaperQuestionDetail questionDetail) {

    }
}
