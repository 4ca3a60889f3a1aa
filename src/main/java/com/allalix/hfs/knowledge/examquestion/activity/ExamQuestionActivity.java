/*
 * Starts a statistics load for the textbook version id kept in KnowledgePref and passes the result
 * into the grid adapter, whose empty view is the layout's not-data view. The outcome arrives
 * through the two view methods: showExamQuestion on success, onStatisticsError otherwise.
 */
package com.allalix.hfs.knowledge.examquestion.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allalix.hfs.KnowledgePref;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.knowledge.examquestion.adapter.ExamQuestionAdapter;
import com.allalix.hfs.knowledge.examquestion.contract.ExamQuestionContract;
import com.allalix.hfs.knowledge.examquestion.presenter.ExamQuestionPresenter;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.ui.NotDataView;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.tikuApi.entity.ExamQuestion;

/**
 * Home screen of the question bank. It loads statistics for the textbook version stored in KnowledgePref
 * and shows them in a two-column grid.
 */
public class ExamQuestionActivity extends BaseActivity implements ExamQuestionContract.ExamQuestionView {
    private RecyclerView recyclerView;
    private ExamQuestionAdapter adapter;
    private ExamQuestion examQuestion;
    private ExamQuestionPresenter presenter;

    /**
     * The stored version id is sent as the subject argument of the load.
     */
    private void initData() {
        String subject = KnowledgePref.getVersionId();
        presenter.loadQuestion(subject);
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new ExamQuestionAdapter(this);
        NotDataView notDataView = (NotDataView) findViewById(R.id.not_data_view);
        adapter.setEmptyView(notDataView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A null result shows nothing; otherwise a toast reports the numeric error code.
     */
    @Override
    public void onStatisticsError(YxHttpResult result) {
        if (result != null) {
            ToastUtils.showShortText(this,
                    "获取学科试题统计信息错误 code == " + result.getCode());
        }
    }

    /**
     * A null result is ignored, so the grid keeps whatever it showed before; otherwise the object
     * is kept and handed to the adapter.
     */
    @Override
    public void showExamQuestion(ExamQuestion examQuestion) {
        if (examQuestion != null) {
            this.examQuestion = examQuestion;
            adapter.setExamQuestion(this.examQuestion);
        }
    }

    /**
     * The presenter must have its view, and the adapter must exist, before initData starts the
     * load, so that either callback has somewhere to deliver.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_question);
        presenter = new ExamQuestionPresenter();
        presenter.setView(this);
        initView();
        initData();
        setEventId("zsk_stk_home_in");
    }
}
