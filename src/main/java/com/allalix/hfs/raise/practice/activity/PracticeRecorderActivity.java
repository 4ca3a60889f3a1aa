/*
 * Shows the signed-in user's practice records for one exam as a single flat table and opens a
 * report for a chosen row. start puts the exam id into the Intent. onCreate builds the list, wires
 * a PracticeRecordPresenter to this view and asks it for that exam's history. The presenter calls
 * showHistory with records grouped by subject. showHistory flattens the groups into one list for
 * RecorderAdapter and sets the click handler. Tapping a row's report button starts
 * TeacherCoachReportActivity with that record's practice id and subject name.
 */
package com.allalix.hfs.raise.practice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.activity.TeacherCoachReportActivity;
import com.allalix.hfs.raise.contract.IntelligentPracticeHistoryContract;
import com.allalix.hfs.raise.presenter.PracticeRecordPresenter;
import com.allalix.hfs.raise.task.RaiseTask;
import com.allalix.utils.CommonUtils;
import com.allalix.utils.DateUtils;
import com.allalix.utils.ListUtils;
import com.allalix.utils.ToastUtils;
import com.allalix.yxrequest.enums.Subject;
import com.allalix.yxrequest.raise.entity.PractiseRecord;
import com.allalix.yxrequest.raise.entity.SubjectPractice;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的练习记录
 *
 */

@Route(path = "/raise/PracticeRecorderActivity")
public class PracticeRecorderActivity extends BaseActivity implements IntelligentPracticeHistoryContract.View {

    public RecyclerView recyclerView;
    public PracticeRecordPresenter presenter;

    /**
     * A null context does nothing. A null examId is still put as an extra, and onCreate then skips
     * loading, so the page shows only the empty layout.
     */
    public static void start(Context context, String examId) {
        if (context != null) {
            Intent starter = new Intent(context, PracticeRecorderActivity.class);
            starter.putExtra("examId", examId);
            context.startActivity(starter);
        }
    }

    @Override
    public void showError(String errMessage) {
        ToastUtils.showShortText(this, errMessage);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithTitleBar(R.layout.activity_practice_recorder, R.id.title);

        recyclerView = (RecyclerView) findViewById(R.id.recycleView);
        // The empty view is set after setAdapter, using the RecyclerView as its parent, so the
        // empty layout is shown until the first non-empty setNewData.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recorderAdapter = new RecorderAdapter();
        recyclerView.setAdapter(recorderAdapter);
        recorderAdapter.setEmptyView(R.layout.common_empty_layout, recyclerView);
        // setView must run before loadHistory, because the presenter calls view methods without a
        // null check when results arrive.
        presenter = new PracticeRecordPresenter(new RaiseTask());
        presenter.setView(this);
        Intent intent = getIntent();
        if (intent != null) {
            String examId = intent.getStringExtra("examId");
            // Loading needs an "examId" extra. Without one the presenter is never asked and the
            // list stays empty.
            if (examId != null) {
                presenter.loadHistory(examId);
            }
        }
    }

    /**
     * Assigned in onCreate and used again in showHistory, so showHistory must not run before
     * onCreate.
     */
    public RecorderAdapter recorderAdapter;

    @Override
    public void showHistory(List<SubjectPractice> historyList) {
        recorderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PractiseRecord item = null;

                // instanceof is false for null, so a click on a position with no PractiseRecord
                // leaves item null and no report is opened.
                if (adapter.getItem(position) instanceof PractiseRecord) {
                    item = (PractiseRecord) adapter.getItem(position);
                }

                if (view.getId() == R.id.tvLookReport && item != null) {
                    Intent intent = new Intent(
                            PracticeRecorderActivity.this, TeacherCoachReportActivity.class);
                    // The three extra keys and the constant 1 are what this screen passes to
                    // TeacherCoachReportActivity, together with the practice id and the readable
                    // subject name.
                    intent.putExtra("report_from_key", 1);
                    intent.putExtra("practise_id_key", item.getPracticeId());
                    intent.putExtra("subject_name_key", Subject.getSubjectName(item.getSubject()));
                    startActivity(intent);
                }
            }
        });
        // Subject groups are concatenated in order. For example, groups holding [r1, r2], null and
        // [r3] become [r1, r2, r3]. A null or empty history gives an empty list, which brings the
        // empty view back.
        List<PractiseRecord> recordList = new ArrayList<>();
        if (!ListUtils.isEmpty(historyList)) {
            for (int i = 0; i < historyList.size(); i++) {
                List<PractiseRecord> list = historyList.get(i).getList();
                if (!ListUtils.isEmpty(list)) {
                    for (PractiseRecord record : list) {
                        recordList.add(record);
                    }
                }
            }
        }
        recorderAdapter.setNewData(recordList);
    }

    /**
     * One row per PractiseRecord, inflated from item_table_my_prac_recorder_view. Static, so it
     * holds no reference to the activity.
     */
    public static class RecorderAdapter extends BaseQuickAdapter<PractiseRecord, BaseViewHolder> {

        public RecorderAdapter() {
            super(R.layout.item_table_my_prac_recorder_view);
        }

        @Override
        public void convert(@NonNull BaseViewHolder helper, PractiseRecord item) {
            if (item != null) {
                // The pattern contains a newline, so the date and the time appear on two lines in
                // the first column.
                helper.setText(R.id.tv0Column1Row, DateUtils.formatDate(item.getTime(), "yyyy-MM-dd \n HH:mm:ss"));

                helper.setText(R.id.tv1Column1Row, Subject.getSubjectName(item.getSubject()));
                // Multiplying by 1.0f forces float division. For example, 7 right out of 10 total
                // gives 0.7 * 100 = 70.0, which is passed to CommonUtils.formatFloat with "%"
                // appended.
                final float average = (item.getRightCount() * 1.0f) / item.getTotalCount() * 100;
                helper.setText(R.id.tv2Column1Row, CommonUtils.formatFloat(average) + "%");
                // Registers the report button as a child view, so clicks on it reach the
                // OnItemChildClickListener set in showHistory.
                helper.addOnClickListener(R.id.tvLookReport);
            }
        }
    }
}
