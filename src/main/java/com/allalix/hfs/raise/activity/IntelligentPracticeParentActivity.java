/*
 * Hosts IntelligentPracticeParentFragment under a title bar whose right icon opens an introduction
 * dialog. The subject code comes from the launching intent, defaults to 0 when the extra is
 * missing, and is passed to the fragment's factory. The ARouter route lets other modules open this
 * screen by its path.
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
import com.allalix.hfs.raise.fragment.IntelligentPracticeParentFragment;
import com.allalix.ui.dialog.DialogUtil;
import com.allalix.ui.dialog.YxAlertDialog;
import com.allalix.yxdnaui.YxTitleBar1a;

@Route(path = "/raise/practice_parent_activity")
public class IntelligentPracticeParentActivity extends BaseActivity {

    /**
     * Intent extra key for the subject code read in onCreate.
     */
    public static final String EXTRA_SUBJECT_CODE = "subject_code";

    private void initTitleBar() {
        YxTitleBar1a titleBar1a = findViewById(R.id.title);
        titleBar1a.getBottomView().setVisibility(View.GONE);
        titleBar1a.getRightIconView().setOnClickListener(view -> showIntroDialog());
    }

    /**
     * Builds a text dialog with the introduction title and body. The positive button has no
     * listener of its own, and button 1 is hidden before the dialog is shown.
     */
    private void showIntroDialog() {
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
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logPageEvent("lx_home_defalut_in");
        // Must precede initView, which looks up the title bar by id in this layout.
        setContentView(R.layout.activity_intelligent_practice_parent);
        initView();
        Intent intent = getIntent();
        final int subjectCode = intent.getIntExtra(EXTRA_SUBJECT_CODE, 0);

        // Only on a fresh start: after recreation the FragmentManager restores the fragment it
        // already holds, so adding again would stack a second copy in the container.
        if (savedInstanceState == null) {
            IntelligentPracticeParentFragment fragment =
                    IntelligentPracticeParentFragment.newInstance(subjectCode);

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, fragment).commit();
        }
    }
}
