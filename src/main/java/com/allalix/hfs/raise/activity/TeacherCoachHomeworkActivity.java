/*
 * Hosts the homework list fragment under a title bar whose back button closes the screen. initView
 * sets up the title bar first, then adds the fragment only when the container is empty, so a
 * recreated activity reuses the fragment the manager restores instead of stacking a second one.
 */
package com.allalix.hfs.raise.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.fragment.TeacherCoachHomeworkFragment;
import com.allalix.ui.titlebarfactory.TitleBarClickListener;
import com.allalix.ui.titlebarfactory.YxTitleContainer;

public class TeacherCoachHomeworkActivity extends BaseActivity {

    public YxTitleContainer titleContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setEventId("lx_zy_self_in");
        setContentView(R.layout.activity_teacher_coach_homework);
        initView();
    }

    private void setupTitleBar() {
        titleContainer = (YxTitleContainer) this.findViewById(R.id.title);
        // The back click runs the listener's default behaviour first and then finishes this
        // activity.
        titleContainer.setOnTitleBarClickListener(new TitleBarClickListener() {
            @Override
            public void onBackClick() {
                TitleBarClickListener.super.onBackClick();
                TeacherCoachHomeworkActivity.this.finish();
            }
        });
    }

    private void initView() {
        setupTitleBar();
        FragmentManager manager = getSupportFragmentManager();
        if (manager.findFragmentById(R.id.fragment_container_ll) == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.fragment_container_ll, TeacherCoachHomeworkFragment.newInstance());
            transaction.commit();
        }
    }


}
