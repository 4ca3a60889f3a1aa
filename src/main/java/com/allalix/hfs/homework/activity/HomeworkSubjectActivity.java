/*
 * Home screen that lists homework subjects in a two-column grid. onCreate logs a page event, asks
 * GradeSetUtils to show its grade notice, builds the title bar and the grid, and then creates the
 * presenter and asks it to load subjects. The presenter answers with showSubjects, which passes on
 * only the entries whose isExist is true, or with onLoadError, which lets the result show its own
 * message. The title bar's right icon opens the introduction screen flagged as coming from here,
 * so that screen hides its start button and only closes.
 */
package com.allalix.hfs.homework.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.homework.adapter.HomeworkSubjectAdapter;
import com.allalix.hfs.homework.contract.HomeworkSubjectContract;
import com.allalix.hfs.homework.presenter.HomeworkSubjectPresenter;
import com.allalix.hfs.knowledge.R;
import com.allalix.hfs.utils.GradeSetUtils;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.networkmodule.request.YxHttpResult;
import com.allalix.yxdnaui.YxTitleBar1;
import com.allalix.yxdnaui.YxTitleBar1a;
import com.allalix.yxrequest.homeworkApi.entity.HomeworkSubject;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/knowledge/HomeworkSubjectActivity")
public class HomeworkSubjectActivity extends BaseActivity implements HomeworkSubjectContract.HomeworkSubjectView {

    private HomeworkSubjectContract.HomeworkSubjectBasePresenter presenter;
    private RecyclerView recyclerView;
    private HomeworkSubjectAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logPageEvent("zyds_home_self_in");
        setContentView(R.layout.activity_home_work_subject);
        GradeSetUtils.showGradeNotice(this, "zyds");
        initView();
        initData();
    }

    private void initData() {
        presenter = new HomeworkSubjectPresenter(this);
        presenter.loadSubjects();
    }

    private void initView() {
        initTitleBar();
        initRecyclerView();
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setNestedScrollingEnabled(false);
        // This tells RecyclerView that adapter content changes do not alter the view's own size,
        // so it can skip a full layout request on each change.
        recyclerView.setHasFixedSize(true);
        GridLayoutManager layoutMgr = new GridLayoutManager(this, 2);
        layoutMgr.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutMgr);
        adapter = new HomeworkSubjectAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    private void initTitleBar() {
        YxTitleBar1 titleBar = (YxTitleBar1a) findViewById(R.id.title);
        titleBar.getTitleView().setText("作业大师");
        titleBar.getRightIconView().setOnClickListener((View v) -> {
            UmengEvent.onEvent(HomeworkSubjectActivity.this, "kb_zyds_Bsm");
            Intent intent = new Intent(HomeworkSubjectActivity.this, HomeworkIntroductionActivity.class);
            // With this flag the introduction screen hides its start button, and its close button
            // just finishes, returning here.
            intent.putExtra(HomeworkIntroductionActivity.KEY_FROM_SUBJECT, true);
            startActivity(intent);
        });
    }

    @Override
    public void onLoadError(YxHttpResult e) {
        e.showMessage(this);
    }

    @Override
    public void showSubjects(List<HomeworkSubject> items) {
        // A null or empty list returns early and leaves the adapter's current data in place.
        if (items == null || items.size() == 0) {
            return;
        }
        // Only show subjects that exist
        List<HomeworkSubject> list = new ArrayList<>();
        for (int i = 0; i < items.size(); i ++) {
            HomeworkSubject item = items.get(i);
            // Example: with five subjects of which two report isExist false, three are shown. If
            // every item fails the check, an empty list is still passed to the adapter.
            if (item.isExist()) {
                list.add(item);
            }
        }
        adapter.setData(list);
    }
}
