/*
 * Hosts IntelligentPracticeStudentFragment for a subject code taken from the launching intent,
 * under a title bar whose right icon shows an introduction dialog. Each tap on that icon also logs
 * an analytics event. Unlike the parent screen, it decides whether to add the fragment by checking
 * the container rather than the saved state.
 */
package com.allalix.hfs.raise.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.allalix.hfs.base.BaseActivity;
import com.allalix.hfs.raise.R;
import com.allalix.hfs.raise.fragment.IntelligentPracticeStudentFragment;
import com.allalix.hfs.utils.UmengEvent;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.yxdnaui.YxTitleBar1a;

@Route(path = "/raise/practice_student_activity")
public class IntelligentPracticeStudentActivity extends BaseActivity {
    public static final String EXTRA_SUBJECT_CODE = "subject_code";

    /**
     * Read from the intent in onCreate and passed to the fragment factory; 0 when the extra is
     * absent.
     */
    private int subjectCode;

    private void initTitleBar() {
        YxTitleBar1a titleBar1a = findViewById(R.id.title);
        titleBar1a.getBottomView().setVisibility(View.GONE);
        titleBar1a.getRightIconView().setOnClickListener(view -> showIntroDialog());
    }

    private void showIntroDialog() {
        // Logged on each tap of the intro icon, before the dialog is built.
        UmengEvent.onEvent(this, "kb_znlx_Bsm");
        YxAlertDialog yxAlertDialog = DialogUtil.createTextAlertBuilder(this,
                getString(R.string.intelligent_practice_introduction),
                getString(R.string.intelligent_practice_is_what))
                .setPositiveButton(getResources().getString(R.string.i_know), null)
                .create();
        yxAlertDialog.getButton(1).setVisibility(View.GONE);
        yxAlertDialog.show();
    }


    private void initView() {
        initTitleBar();
        // The fragment is built on every call but only added while the container is empty. After
        // recreation the restored fragment is kept and this new instance is discarded.
        IntelligentPracticeStudentFragment fragment =
                IntelligentPracticeStudentFragment.newInstance(subjectCode);

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.findFragmentById(R.id.fragment_container_ll) == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container_ll, fragment);
            transaction.commit();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logPageEvent("lx_home_defalut_in");
        setContentView(R.layout.activity_intelligent_practice_student);

        Intent intent = this.getIntent();
        // Must be assigned before initView, otherwise the fragment would be created with the
        // field's default 0.
        subjectCode = intent.getIntExtra(EXTRA_SUBJECT_CODE, 0);
        initView();
    }
}
