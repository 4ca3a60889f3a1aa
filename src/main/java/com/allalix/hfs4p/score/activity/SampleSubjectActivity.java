package com.allalix.hfs4p.score.activity;

import android.os.Bundle;
import android.support.v4.app.bc;

import com.allalix.hfs4p.R;
import com.allalix.hfs4p.base.BaseActivity;
import com.allalix.hfs4p.score.fragment.SampleSubjectFragment;
import com.allalix.ui.YxTitleBar;

/**
 * 成绩单示例：年级单科排名
 */

public class SampleSubjectActivity extends BaseActivity {

    private YxTitleBar titleBar;
    private SampleSubjectFragment subjectFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        titleBar = (YxTitleBar) findViewById(R.id.title);
        titleBar.setOnLeftButtonClickListener(new SampleSubjectBackListener(this));
        titleBar.setTitle(R.string.single_subject_example);

        bc ft = i().a();
        // A fragment is created and added only when the field holds none and no saved state is
        // being restored; otherwise any existing instance goes to the transaction instead of a
        // second one being added.
        if (subjectFragment == null && savedInstanceState == null) {
            subjectFragment = SampleSubjectFragment.newInstance();
            ft.a(R.id.fl_container, subjectFragment);
        } else if (subjectFragment != null) {
            ft.c(subjectFragment);
        }
        ft.h();
    }

}
