/*
 * Lists per-question scores for one paper at a time, with a tab for each paper of an exam. The
 * paper list arrives as a JSON string extra and is parsed in onCreate; setupTabs then adds the
 * tabs and loads the starting tab's paper. Every selection goes through selectPaper, which takes
 * scores from a per-paper map or asks PaperAnalyzePresenter to load them. showScores then puts the
 * chosen paper's scores into the list adapter. selectedPaperId is the shared state that stops a
 * late reply, for a paper the user has left, from replacing what is shown.
 */
package com.allalix.exam.paperAnalysis.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.allalix.exam.R;
import com.allalix.exam.paperAnalysis.contract.PaperAnalysisContract;
import com.allalix.exam.paperAnalysis.presenter.PaperAnalyzePresenter;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.networkmodule.utils.JsonUtils;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.ListUtils;
import com.allalix.yxdnaui.TabLayout;
import com.allalix.yxrequest.exam.entity.PaperAnswer;
import com.allalix.yxrequest.v3.exam.entity.ItemQuesScore;
import com.allalix.yxrequest.v3.exam.entity.PaperBrief;
import com.allalix.yxrequest.v3.exam.entity.PaperQuestionDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Unit;

public class PaperItemQuestionActivity extends BaseActivity implements PaperAnalysisContract.PaperAnalyzeView {

    public static final String TAB_INDEX = "tab_index";
    public static final String EXTRA_PAPER_BRIEFS = "extra_paper_briefs";
    public static final String EXAM_ID = "exam_id";

    public PaperAnalyzePresenter presenter;
    public String examId;

    public RecyclerView recyclerView;
    public ItemQuesAdapter adapter;
    public TabLayout tabLayout;

    /**
     * Empty until the first selection.
     */
    public String selectedPaperId = "";
    /**
     * Cache keyed by paper id. Only non-null replies are stored, so a paper whose reply was null
     * is requested again the next time it is selected.
     */
    public HashMap<String, List<ItemQuesScore>> scoresByPaper = new HashMap<>();
    public List<PaperBrief> paperBriefs = new ArrayList<>();

    /**
     * The map check avoids a second request when the user returns to a tab that is already loaded.
     */
    public final void selectPaper(String paperId) {
        selectedPaperId = paperId;
        if (scoresByPaper.containsKey(paperId)) {
            showScores(paperId);
        } else {
            // The callback receives the paper id it was asked for, which is what the check below
            // compares against.
            presenter.loadItemScores(examId, paperId, (loadedPaperId, itemQuesScores) -> {
                if (itemQuesScores != null) {
                    scoresByPaper.put(loadedPaperId, itemQuesScores);
                }
                // Only show the result if that paper is still the selected one
                if (selectedPaperId.equals(loadedPaperId)) {
                    showScores(loadedPaperId);
                }
                return Unit.INSTANCE;
            });
        }
    }

    /**
     * paperBriefs is a JSON array of PaperBrief, parsed in onCreate. With clearTop, the intent
     * also allows starting from a non-activity context, and any activities above an existing
     * instance in its task are closed.
     */
    public static void start(Context context, int tabIndex, String paperBriefs, String examId,
            boolean clearTop) {
        Intent intent = new Intent(context, PaperItemQuestionActivity.class);
        intent.putExtra(TAB_INDEX, tabIndex);
        intent.putExtra(EXTRA_PAPER_BRIEFS, paperBriefs);
        intent.putExtra(EXAM_ID, examId);
        if (clearTop) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        context.startActivity(intent);
    }

    public final void setupTabs() {
        // Defaults to the first tab when the extra is missing.
        int tabIndex = getIntent().getIntExtra(TAB_INDEX, 0);
        for (int i = 0; i < paperBriefs.size(); i++) {
            PaperBrief paper = paperBriefs.get(i);
            tabLayout.addTab(tabLayout.newTab().setTag(paper).setText(paper.getSubject()));
            // The starting paper is loaded here by its id; an index outside the list loads
            // nothing.
            if (tabIndex == i) {
                selectPaper(paper.getPaperId());
            }
        }
        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        if (tab != null) {
            tab.select();
        }
        // The listener is added after the starting tab is selected, so that selection does not
        // trigger a second load.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getTag() instanceof PaperBrief) {
                    PaperBrief paperBrief = (PaperBrief) tab.getTag();
                    selectPaper(paperBrief.getPaperId());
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paper_item_ques);

        tabLayout = findViewById(R.id.tabs);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ItemQuesAdapter();
        recyclerView.setAdapter(adapter);
        // The empty view shows whenever the adapter has no rows, including before the first scores
        // arrive.
        adapter.setEmptyView(
                LayoutInflater.from(this).inflate(R.layout.adapter_no_data_view, null));

        presenter = new PaperAnalyzePresenter(this);
        examId = getIntent().getStringExtra(EXAM_ID);
        try {
            paperBriefs = JsonUtils
                    .fromJson(getIntent().getStringExtra(EXTRA_PAPER_BRIEFS),
                            new TypeToken<List<PaperBrief>>() {
                            }.getType());
            if (!ListUtils.isEmpty(paperBriefs)) {
                setupTabs();
            }
        } catch (Exception e) {
            // malformed paper list: no tabs are shown
        }
    }

    public static class ItemQuesAdapter extends BaseQuickAdapter<ItemQuesScore, BaseViewHolder> {

        public ItemQuesAdapter() {
            super(R.layout.item_ques_score);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, ItemQuesScore item) {
            TextView tvQuesNum = helper.getView(R.id.tvQuesNum);
            tvQuesNum.setText(item.getName());
            tvQuesNum.setTypeface(Typeface.DEFAULT);
            TextView tvTotalScore = helper.getView(R.id.tvTotalScore);
            tvTotalScore.setText(CommonUtils.formatScore(item.getManfen()));
            tvTotalScore.setTypeface(Typeface.DEFAULT);

            TextView tvMineScore = helper.getView(R.id.tvMineScore);
            TextView tvMineAnswer = helper.getView(R.id.tvMineAnswer);
            tvMineScore.setText(item.getScoreS());
            tvMineAnswer.setText(item.getMyAnswer());

            tvMineScore.setTypeface(Typeface.DEFAULT);
            tvMineAnswer.setTypeface(Typeface.DEFAULT);
        }
    }

    public final void showScores(String paperId) {
        // A paper with no stored scores gets an empty list, which brings up the adapter's empty
        // view.
        if (scoresByPaper.containsKey(paperId)) {
            List<ItemQuesScore> scores = scoresByPaper.get(paperId);
            adapter.setNewData(scores == null ? new ArrayList<>() : scores);
        } else {
            adapter.setNewData(new ArrayList<>());
        }
    }

    @Override
    public void showQuestionDetail(PaperQuestionDetail questionDetail) {

    }

    @Override
    public void showPaperAnswer(PaperAnswer paperAnswer) {

    }
}
