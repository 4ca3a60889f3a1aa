/*
 * Shows an exam-paper home screen with two lists: a horizontal strip of recently updated papers
 * and a two-column grid of subjects. onCreate creates the presenter and attaches this activity as
 * its view. It then wires both RecyclerViews and their adapters before initData sends the two
 * requests, so the presenter callbacks find the adapters already in place. The subject id and
 * period come from KnowledgePref: the subject overview request uses both, the last-update request
 * only the subject id. Each request shows progress and each success or error callback dismisses
 * it; a null entity leaves the views unchanged.
 */
package com.allalix.hfs.knowledge.exampaper.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.allalix.hfs.KnowledgePref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.exampaper.adapter.ExamPaperLastUpdateAdapter;
import com.allalix.hfs.knowledge.exampaper.adapter.ExamPaperSubjectAdapter;
import com.allalix.hfs.knowledge.exampaper.contract.ExamPaperContract;
import com.allalix.hfs.knowledge.exampaper.presenter.ExamPaperPresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxdnaui.YxTitleBar1b;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperLastUpdateInfo;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperOverView;
import com.allalix.yxrequest.tikuApi.entity.ExamPaperSubjectOverView;

import java.util.List;

public class ExamPaperActivity extends BaseActivity implements ExamPaperContract.ExamPaperView {
    private YxTitleBar1b titleBar;
    private TextView lastUpdateSizeTv;
    private RecyclerView lastUpdateRecyclerView;
    private TextView examPaperSizeTv;
    private RecyclerView subjectRecyclerView;
    private ExamPaperPresenter presenter;
    private String subjectId;
    private String periodId;
    private List<ExamPaperSubjectOverView.ExamPaperSubject> subjectList;
    private List<ExamPaperOverView> lastUpdateList;
    private ExamPaperLastUpdateAdapter lastUpdateAdapter;
    private ExamPaperSubjectAdapter subjectAdapter;

    private void initTitleBar() {
        titleBar = (YxTitleBar1b) findViewById(R.id.title);
    }

    private void initLastUpdateView() {
        lastUpdateSizeTv = (TextView) findViewById(R.id.last_update_size_tv);
        lastUpdateRecyclerView = (RecyclerView) findViewById(R.id.last_update_recycler_view);
        LinearLayoutManager mgr = new LinearLayoutManager(this);
        // Horizontal orientation makes the recently updated papers scroll sideways as a single
        // row.
        mgr.setOrientation(LinearLayoutManager.HORIZONTAL);
        lastUpdateRecyclerView.setLayoutManager(mgr);
        lastUpdateAdapter = new ExamPaperLastUpdateAdapter(this);
        lastUpdateRecyclerView.setAdapter(lastUpdateAdapter);

    }

    private void initSubjectView() {
        examPaperSizeTv = (TextView) findViewById(R.id.exam_paper_size_tv);
        subjectRecyclerView = (RecyclerView) findViewById(R.id.subject_recycler_view);
        // Two spans, so subjects are laid out two per row.
        GridLayoutManager mgr = new GridLayoutManager(this, 2);
        subjectRecyclerView.setLayoutManager(mgr);
        subjectAdapter = new ExamPaperSubjectAdapter(this);
        subjectRecyclerView.setAdapter(subjectAdapter);

    }

    private void initData() {
        // The ids are read once here and kept in fields; both requests below reuse them, and
        // nothing else in this class refreshes them.
        subjectId = KnowledgePref.getSubjectId();
        periodId = KnowledgePref.getPeriod();
        requestSubjectOverview();
        requestLastUpdate();
    }

    private void initView() {
        initTitleBar();
        initLastUpdateView();
        initSubjectView();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView must run before initView, because every findViewById there depends on the
        // inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_paper);

        presenter = new ExamPaperPresenter();
        // The view is attached before initData, because both request methods go straight through
        // the presenter.
        presenter.attachView(this);

        initView();
        initData();

        setEventId("zsk_sjk_home_in");

    }

    private void requestSubjectOverview() {
        // Both requests are sent back to back, so progress is shown twice. Each success or error
        // callback dismisses it once.
        showProgress();
        presenter.getSubjectOverview(subjectId, periodId);
    }

    private void requestLastUpdate() {
        showProgress();
        presenter.getLastUpdateInfo(subjectId);
    }

    @Override
    public void onUpdateError(YxHttpResult exception) {
        dismissProgress();
    }

    @Override
    public void onOverviewError(YxHttpResult exception) {
        dismissProgress();
    }

    @Override
    public void showSubjectOverview(ExamPaperSubjectOverView entity) {
        dismissProgress();
        if (entity != null) {
            // The count is shown with the suffix "套" (sets); a num of 12 becomes "12套".
            examPaperSizeTv.setText(entity.getNum() + "套");
            subjectList = entity.getSubjects();
            subjectAdapter.setData(subjectList);
        }
    }

    @Override
    public void showLastUpdateInfo(ExamPaperLastUpdateInfo entity) {
        dismissProgress();
        if (entity != null) {
            // The displayed count is capped at 30: a totalNum of 45 shows "30套", and 12 shows
            // "12套". The list passed to the adapter below is not trimmed here.
            if (entity.getTotalNum() >= 30) {
                lastUpdateSizeTv.setText("30套");
            } else {
                lastUpdateSizeTv.setText(entity.getTotalNum() + "套");
            }

            lastUpdateList = entity.getExampapers();
            lastUpdateAdapter.setData(lastUpdateList);

        }
    }
}
