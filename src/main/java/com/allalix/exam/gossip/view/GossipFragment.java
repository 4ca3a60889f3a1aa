/*
 * Shows one report page: either the all-subjects overview or one paper's overview, with a
 * progress-rank list in a RecyclerView. onCreateView reads the paper id, exam id, subject and mode
 * from the arguments. It then starts an overview request and a rank request through
 * GossipReportPresenter and installs a GoassipAdapter. The show callbacks push results into that
 * adapter. The inflated root view is kept and returned on later calls, so the requests and adapter
 * setup run once per fragment instance.
 */
package com.allalix.exam.gossip.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allalix.exam.R;
import com.allalix.exam.gossip.contract.GossipContract;
import com.allalix.exam.gossip.presenter.GossipReportPresenter;
import com.allalix.exam.gossip.view.adapter.GoassipAdapter;
import com.allalix.hfs.base.BaseFragment;
import com.allalix.yxdnaui.AfdDialogsKt;
import com.allalix.yxrequest.v3.enums.ExamMode;
import com.allalix.yxrequest.v3.exam.entity.GossipReportsOverview;
import com.allalix.yxrequest.v3.exam.entity.GossipReportsProgressRank;

import java.io.Serializable;

import kotlin.Unit;

public class GossipFragment extends BaseFragment implements GossipContract.GossipReportView {
    public GoassipAdapter adapter;

    @BindView(R.id.studentScoreRv)
    RecyclerView mStudentScoreRv;
    public View rootView;
    public GossipReportPresenter presenter;
    public String paperId;
    public String examId;
    public String subject;
    public ExamMode examMode;


    /**
     * The keys written here are the ones onCreateView reads back. paperId is empty for the
     * all-subjects page.
     */
    public static GossipFragment newInstance(String paperId, String examId, String subject, ExamMode examMode) {
        GossipFragment fragment = new GossipFragment();
        Bundle args = new Bundle();
        args.putString("paperId", paperId);
        args.putString("examId", examId);
        args.putString("subject", subject);
        args.putSerializable("examMode", examMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        // Reuses the first inflated view. Binding, argument reading and loading are all skipped
        // when the pager recreates this fragment's view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_gossip, container, false);
            ButterKnife.bind(this, rootView);
            presenter = new GossipReportPresenter(this);

            paperId = getArguments().getString("paperId");
            examId = getArguments().getString("examId");
            subject = getArguments().getString("subject");
            Serializable serializableExtra = getArguments().getSerializable("examMode");
            examMode = serializableExtra != null ? (ExamMode) serializableExtra : null;

            // Rank type is 1 for the THREE_ONE_TWO and WEN_LI modes, and 0 for any other mode,
            // including a null mode.
            int rankType = examMode == ExamMode.THREE_ONE_TWO || examMode == ExamMode
                    .WEN_LI ? 1 : 0;

            // subject equals "全科" only on the all-subjects page set up by GossipActivity, which
            // loads whole-exam data. Any other subject loads per-paper data by paperId.
            if (TextUtils.equals(subject, "全科")) {
                hideLoading();
                presenter.loadOverview(examId);
                presenter.loadProgressRank(examId, rankType);
            } else {
                presenter.loadClassOverview(examId, paperId);
                presenter.loadClassProgressRank(examId, paperId, rankType);
            }


            // The callback given to the adapter opens an info dialog whose text states the
            // progress-star rule. Both dialog lambdas return Unit.INSTANCE, as the Kotlin builder
            // expects.
            adapter = new GoassipAdapter(getContext(), examId, subject, () -> {
                AfdDialogsKt.buildDialog1b(this, dialog -> {
                    dialog.setDialogTitle("年级进步之星");
                    dialog.setContent("进步之星显示规则：每提升10个名次，则显示一颗星星");
                    dialog.setPositiveButton("知道了", true, d -> {
                        return Unit.INSTANCE;
                    });
                    return Unit.INSTANCE;
                }).show();
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            mStudentScoreRv.setLayoutManager(layoutManager);
            mStudentScoreRv.setAdapter(adapter);

        }

        return rootView;
    }

    @Override
    public void showOverview(GossipReportsOverview data) {
        String className = "";
        // Joins the class numbers, each followed by "班" and separated by commas. For example,
        // improveClass [3, 5] gives "3班,5班", and an empty list gives an empty string.
        for (int i = 0; i < data.getImproveClass().size(); i++) {
            if (i < data.getImproveClass().size() - 1) {
                className += data.getImproveClass().get(i) + "班,";
            } else {
                className += data.getImproveClass().get(i) + "班";
            }
        }
        adapter.updateFullScores(data.getClassHighestScore(), data.getGradeHighestScore(), className);
    }

    @Override
    public void showClassOverview(GossipReportsOverview data) {

        String className = "";
        for (int i = 0; i < data.getImproveClass().size(); i++) {
            if (i < data.getImproveClass().size() - 1) {
                className += data.getImproveClass().get(i) + "班,";
            } else {
                className += data.getImproveClass().get(i) + "班";
            }
        }
        // The per-paper version also passes the subject and the excellent and pass rates.
        adapter.updatePaperScores(data.getClassHighestScore(), data.getGradeHighestScore(), subject, className, data.getExcellentRate(), data.getPassRate());
    }

    @Override
    public void showRank(GossipReportsProgressRank data) {
        // Both rank callbacks fill the same adapter list, whichever scope the page loaded.
        adapter.setData(data.getRankList());
    }

    @Override
    public void showClassRank(GossipReportsProgressRank data) {
        adapter.setData(data.getRankList());
    }
}
