/*
 * Opens the student practice area through its route path, showing a report fragment beneath a
 * titled header with two entries that open the homework and score-plan screens.
 */
package com.allalix.hfs.raise.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.mentionfen.activity.MentionFenActivity;
import com.allalix.hfs.raise.raiseReport.RaiseReportFragment;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.yxdnaui.YxTitleBar1b;

/**
 * Registers the screen under this path so the router can open it by string rather than by class.
 */
@Route(path = "/raise/RaiseStudentActivity")
public class RaiseStudentActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEventId("lx_lxjlytfbg_self_in");
        setContentView(R.layout.activity_raise_report);
        initView();
    }

    private void initView() {
        setupTitleBar();
        findViewById(R.id.item_home_work_rl).setOnClickListener(this);
        findViewById(R.id.item_raise_score_plan).setOnClickListener(this);
        FragmentManager manager = getSupportFragmentManager();
        // Adding only when the container is empty avoids a second report fragment when the
        // activity is recreated and the manager restores the old one.
        if (manager.findFragmentById(R.id.fragment_container_ll) == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.fragment_container_ll, RaiseReportFragment.newInstance());
            transaction.commit();
        }
    }

    public final void setupTitleBar() {
        YxTitleBar1b yxTitleBar1b = (YxTitleBar1b) findViewById(R.id.fragment_raise_score_title);
        yxTitleBar1b.getTitleView().setText("提升");

    }

    public final void openHomework() {
        startActivity(new Intent(this, TeacherCoachHomeworkActivity.class));
    }

    public final void openScorePlan() {
        // Only the score-plan entry logs an analytics event before opening its screen.
        UmengEvent.onEvent(this, "kb_lxjltfbg_Btfjhh");
        startActivity(new Intent(this, MentionFenActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; any other id is ignored.
        final int id = v.getId();
        if (id == R.id.item_raise_score_plan) {
            openScorePlan();
        } else if (id == R.id.item_home_work_rl) {
            openHomework();
        }
    }
}
