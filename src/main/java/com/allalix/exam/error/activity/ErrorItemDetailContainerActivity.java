/*
 * Hosts the wrong-question detail fragment. On first creation it picks the parent-client or
 * student variant from HfsApp and passes the subject name and question id from the intent; the
 * student variant also gets a mode. The activity stays registered with EventBus for its lifetime.
 * On a recharge event of type "vip" it asks the current fragment to reload its data.
 */
package com.allalix.exam.error.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.exam.R;
import com.allalix.exam.error.fragment.ErrorItemDetailBaseFragment;
import com.allalix.exam.error.fragment.ErrorItemDetailParentFragment;
import com.allalix.exam.error.fragment.ErrorItemDetailStudentFragment;
import com.allalix.hfs.HfsApp;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.event.ReChargeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 错题详情页的容器，包括两种类型的fragment，家长的和学生的
 */
@Route(path = "/error/ErrorItemDetailContainerActivity")
public class ErrorItemDetailContainerActivity extends BaseActivity {

    /**
     * 科目Key
     */
    public final static String EXTRA_SUBJECT_NAME_KEY = "extra_subject_name_key";

    /**
     * 题目ID的Key
     */
    public final static String EXTRA_QUESTION_ID_KEY = "extra_question_id_key";

    /**
     * 模式key
     */
    public final static String EXTRA_MODE_KEY = "extra_mode_key";

    /**
     * Kept so recharge events can reach the hosted fragment; it is set in initFragment both on a
     * fresh start and when an existing fragment is restored.
     */
    private ErrorItemDetailBaseFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_item_detail_container);
        initFragment();
        // Registration happens after initFragment, so any event delivered afterwards sees the
        // fragment field already set.
        EventBus.getDefault().register(this);
    }

    private void initFragment() {
        // After a configuration change or restore, the fragment manager already holds the
        // fragment, so it is reused rather than adding a second one to the same container.
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_container_fl) instanceof ErrorItemDetailBaseFragment) {
            fragment = (ErrorItemDetailBaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container_fl);
            return;
        }

        Intent intent = getIntent();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        String subjectName = intent.getStringExtra(EXTRA_SUBJECT_NAME_KEY);
        String questionId = intent.getStringExtra(EXTRA_QUESTION_ID_KEY);
        if (HfsApp.getInstance().isParentClient()) {
            fragment = ErrorItemDetailParentFragment.newInstance(subjectName, questionId);
        } else {
            // Mode defaults to -1 when the extra is absent; only the student fragment receives it.
            int mode = intent.getIntExtra(EXTRA_MODE_KEY, -1);
            fragment = ErrorItemDetailStudentFragment.newInstance(subjectName, questionId, mode);
        }
        transaction.add(R.id.fragment_container_fl, fragment);
        transaction.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReChargeEvent(ReChargeEvent event) {
        // TextUtils.equals accepts a null type and treats it as not equal to "vip".
        if (TextUtils.equals(event.getType(), "vip")) {
            if (fragment != null) {
                fragment.loadData();
            }
        }
    }
}
