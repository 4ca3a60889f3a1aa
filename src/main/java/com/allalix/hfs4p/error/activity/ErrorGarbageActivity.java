/*
 * Shows a subject's recycle bin of wrong questions. They are loaded with the same WrongDetailImpl
 * query as the wrong-question list, but with 1 as the second argument instead of 0. The subject
 * name comes from the launching intent under SUBJECT_NAME_KEY and feeds the title, the query and
 * the adapter. A help dialog explains the bin on the first visit, and a stored flag then keeps it
 * from showing again.
 */
package com.allalix.hfs4p.error.activity;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.busness.impl.WrongDetailImpl;
import com.allalix.hfs4p.error.adapter.GarbageAdapter;
import com.allalix.hfs4p.error.entity.WrongDetail;
import com.allalix.hfs4p.utils.UserSession;
import com.allalix.hfs4p.utils.Utils;
import com.allalix.hfs4p.view.TitleView;

import java.util.List;

public class ErrorGarbageActivity extends BaseActivity {
    private final String TAG = ErrorGarbageActivity.class.getSimpleName();
    public static final String SUBJECT_NAME_KEY = "subject_name";

    private String subjectName;
    private TitleView titleView;

    private RecyclerView recyclerView;

    private GarbageAdapter garbageAdapter;

    private List<WrongDetail> garbageDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_garbage);
        // Null when the intent lacks the extra; string concatenation would then start the title
        // with "null".
        subjectName = getIntent().getStringExtra(SUBJECT_NAME_KEY);

        titleView = (TitleView) findViewById(R.id.title);
        titleView.setIconButton(R.drawable.nav_button_back2_selector, new GarbageBackClickListener(this));
        titleView.setStyle(1);
        titleView.setTitle(subjectName + "错题回收站");
        titleView.setIconButton(R.drawable.nav_button_help2_selector, new HelpClickListener(this));

        // Loaded before initViews, so the data is ready when the adapter is bound.
        garbageDetails = WrongDetailImpl.getInstance()
                .getWrongDetails(subjectName, 1);
        initViews();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.lv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        garbageAdapter = new GarbageAdapter(this, subjectName);
        recyclerView.setAdapter(garbageAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());


        // The no-data view is added to the content frame and registered as the adapter's empty
        // view before the data is set.
        final View nodateView = LayoutInflater.from(ErrorGarbageActivity.this)
                .inflate(R.layout.layout_nodata_text, null);
        ((FrameLayout) findViewById(R.id.fl_content)).addView(nodateView);
        ((TextView) nodateView.findViewById(R.id.tv_no_data)).setText("还没有标记过错题哦！");
        garbageAdapter.setEmptyView(nodateView);


        garbageAdapter.setData(garbageDetails);


        if (UserSession.isShowGarbageHelp()) {
            Utils.showTipDialog(this, "帮助提醒",
                    "错题回收站里边装的是那些孩子认为已经完全掌握的,不需要复习的题目。\n" +
                            "孩子可以进行操作将错题放入回收站,也可以恢复到错题本。"
            );
            // Cleared right after showing, so the help appears once rather than on every visit.
            UserSession.setShowGarbageHelp(false);
        }
    }





}
