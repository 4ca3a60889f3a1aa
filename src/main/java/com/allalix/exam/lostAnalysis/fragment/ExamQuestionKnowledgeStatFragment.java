/*
 * Lists per-knowledge-point statistics in a RecyclerView and offers a tip dialog explaining them.
 * The parent fragment creates it with a subject argument and later pushes the states through
 * setKnowledgeStates, which hands them straight to the adapter. The adapter is built in initViews
 * during the first onCreateView, so data can only be set once the view exists.
 */
package com.allalix.exam.lostAnalysis.fragment;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.allalix.exam.R;
import com.allalix.exam.lostAnalysis.adapter.ExamQuestionKnowledgeAdapter;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.yxrequest.v3.exam.entity.ExamKnowledgeContentBean;
import com.allalix.yxrequest.v3.exam.entity.ExamPaperKnowledgeState;

import java.util.List;

public class ExamQuestionKnowledgeStatFragment extends BaseFragment {

    public static final String TAG = "ExamQuestionKnowledgeStatFragment";
    private View rootView;
    private RecyclerView recyclerView;
    private ExamQuestionKnowledgeAdapter adapter;
    private ImageView tipIcon;
    private LinearLayout emptyView;

    public static ExamQuestionKnowledgeStatFragment newInstance(String subject) {
        ExamQuestionKnowledgeStatFragment fragment = new ExamQuestionKnowledgeStatFragment();
        Bundle args = new Bundle();
        args.putString("subject", subject);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is cached, so the views and the adapter are built once and data set earlier
        // survives the view being requested again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_exam_question_knowledge_stat, container, false);
            initViews();
        }
        return rootView;
    }

    private void initViews() {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        emptyView = rootView.findViewById(R.id.ll_empty_knowledge);
        // Nested scrolling is turned off so the list does not scroll on its own inside a scrolling
        // parent.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        adapter = new ExamQuestionKnowledgeAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        tipIcon = rootView.findViewById(R.id.tip_iv);
        tipIcon.setOnClickListener((v) ->
                showTipDialog(R.string.lost_analysis_tip_03,
                        getResources().getString(R.string.lost_analysis_title_03)));
    }

    /**
     * Replaces the adapter data. The parent calls this only with non-empty lists and hides the
     * container instead.
     */
    public void setKnowledgeStates(List<ExamPaperKnowledgeState> states) {
        adapter.setData(states);
    }

    private void showTipDialog(@StringRes int id, String title) {
        DialogUtil.createMessageAlertBuilder(getContext(), id, title).setPositiveButton(R.string.i_know,
                null).create().show();
    }

    /**
     * Shows the empty placeholder when there is no stat or its chapter list is empty, and hides it
     * otherwise; getChapters must not return null when stat is non-null.
     */
    public void updateEmptyState(ExamKnowledgeContentBean stat) {
        if (stat == null || stat.getChapters().isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }
}
